/*
 * Shows the user agreement screen, choosing its content from the language code returned by
 * LanguageUtil.getHeaderLan(). For "RU" or "EN" it hides the text view, shows the web view, sets a
 * matching title and loads the agreement page for that language. Any other code shows the text
 * view and hides the web view. Tapping the title or the back icon closes the screen.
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

public class ProtocolActivity extends BaseActivity {
     public static   final String TAG= ProtocolActivity.class.getSimpleName();
    @BindView(R.id.tv_title)
    TextView Titletv;
    @BindView(R.id.iv_back)
    ImageView Backiv;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.wv_protocol)
    WebView mWvProtocol;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_protocol);
        ButterKnife.bind(this);
        // getHeaderLan() is called again for each comparison. A code such as "ZH" takes the else
        // branch, which never sets the title, so the layout's own title text stays.
        if (LanguageUtil.getHeaderLan().equals("RU") || LanguageUtil.getHeaderLan().equals("EN")){
            mTvProtocol.setVisibility(View.GONE);
            mWvProtocol.setVisibility(View.VISIBLE);
            if (LanguageUtil.getHeaderLan().equals("RU")) {
                Titletv.setText("Соглашение");
                mWvProtocol.loadUrl("http://www.app-vendor.example/app/userPrivacySpeed_ru.html");
            }else{
                Titletv.setText("User Agreement");
                mWvProtocol.loadUrl("http://www.app-vendor.example/app/userPrivacySpeed_en.html");
            }
        }else{
            mTvProtocol.setVisibility(View.VISIBLE);
            mWvProtocol.setVisibility(View.GONE);

        }
    }


    @OnClick({R.id.tv_title, R.id.iv_back})
    public void onBackivClicked() {
        this.finish();
    }
}
