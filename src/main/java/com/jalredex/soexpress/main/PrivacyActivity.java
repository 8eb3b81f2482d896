/*
 * Shows the privacy policy: for the RU and EN header languages it hides the text view and loads a
 * language-specific remote page into the WebView with a fixed title in that language; any other
 * language shows the bundled text view and hides the WebView. Back arrow and title both close the
 * screen.
 */
package com.jalredex.soexpress.main;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.utils.LanguageUtil;

public class PrivacyActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView Backiv;
    @BindView(R.id.tv_title)
    TextView Titletv;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.wv_protocol)
    WebView mWvProtocol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        ButterKnife.bind(this);
        // Default title from resources; the RU and EN branches overwrite it with literal strings.
        Titletv.setText(R.string.privacy_policy);
        // Only RU and EN switch to the WebView; equals is case-sensitive, so "ru" would take the
        // text-view path.
        if (LanguageUtil.getHeaderLan().equals("RU")||LanguageUtil.getHeaderLan().equals("EN")){
            mTvProtocol.setVisibility(View.GONE);
            mWvProtocol.setVisibility(View.VISIBLE);
            if (LanguageUtil.getHeaderLan().equals("RU")){
                Titletv.setText("Политика конфиденциальности");
                mWvProtocol.loadUrl("http://www.app-site.example/app/privacySpeed_ru.html");
            }else {
                Titletv.setText("Privacy Policy");
                mWvProtocol.loadUrl("http://www.app-site.example/app/privacySpeed_en.html");
            }

        }else {
            mTvProtocol.setVisibility(View.VISIBLE);
            mWvProtocol.setVisibility(View.GONE);
        }
    }


    /**
     * Takes no View, so both bound views call it with no argument.
     */
    @OnClick({R.id.tv_title, R.id.iv_back})
    public void onBackivClicked() {
        finish();
    }


}
