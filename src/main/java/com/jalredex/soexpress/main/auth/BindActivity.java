/*
 * Lets the user bind a phone number or an email, or skip this step. Both bind buttons open the
 * matching login-or-register screen with regType set to StartLoginActivity.REGISTTYPE_BINDBYWX and
 * leave this screen on the back stack. Skip opens MainActivity and closes this screen, while back
 * or the title only closes it. onCreate binds the views before init runs, because init writes to
 * the bound text views.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.RequestQueue;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.main.MainActivity;

/***
 * 绑定步骤页
 */
public class BindActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.btn_bindphone)
    RelativeLayout btnBindphone;
    @BindView(R.id.btn_bindemail)
    RelativeLayout btnBindemail;
    private RequestQueue myQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_login);
        ButterKnife.bind(this);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        init();
    }

    public void init(){
        tvTitle.setText(R.string.bind_phone_number_email);
        tvCommit.setText(R.string.skip);
        tvCommit.setVisibility(View.VISIBLE);
        // The skip action in the top bar is made visible and shown in grey (#999999).
        tvCommit.setTextColor(Color.parseColor("#999999"));
    }



    @OnClick({R.id.iv_back, R.id.tv_title, R.id.tv_commit,R.id.btn_bindphone,R.id.btn_bindemail})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            // Skip starts MainActivity and then finishes this screen, so pressing back from the
            // main screen does not return here.
            case R.id.tv_commit:
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.btn_bindemail:
                Intent iemail = new Intent(BindActivity.this, StartLoginOrRegistByEmailActivity.class);
                // The phone and email buttons pass the same REGISTTYPE_BINDBYWX value under the
                // "regType" key. This screen is not finished, so it stays underneath the screen
                // that opens.
                iemail.putExtra("regType",StartLoginActivity.REGISTTYPE_BINDBYWX);
                startActivity(iemail);
                break;
            case R.id.btn_bindphone:
                Intent iphone = new Intent(BindActivity.this, StartLoginOrRegistByPhoneActivity.class);
                iphone.putExtra("regType",StartLoginActivity.REGISTTYPE_BINDBYWX);
                startActivity(iphone);
                break;
        }
    }
}
