/*
 * Final registration step: the user sets a password for the phone number or email address passed
 * in the launching Intent, and the account is created. onCreate reads the login type, country code
 * and identity from the Intent. A text watcher enables the done button once the field holds at
 * least six characters. Pressing done runs regist, which posts the password and identity to the
 * phone or email registration URL. On success it stores the login result and chains getUserInfo,
 * which stores the profile, posts MessageEvents 3, 2, 1 and 0, opens MainActivity and closes this
 * screen; MessageEvent 4 also closes it.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.LoginEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.UserInfoEntity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.ProgressDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegistSetPwdActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    /**
     * Shows either the phone number or the email address, depending on loginType.
     */
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.re_eye)
    RelativeLayout reEye;
    @BindView(R.id.btn_done)
    Button btnDone;
    @BindView(R.id.et_pwd)
    EditText etPwd;


    /**
     * Only one of phone and email is filled from the Intent, chosen by loginType; the other one
     * stays empty.
     */
    private String phone = "";
    private String email = "";
    /**
     * T_PHONE (1) or T_EMAIL (2), read from the "loginType" extra; phone by default.
     */
    private int loginType = CheckVerfyCodeActivity.T_PHONE;
    /**
     * This default is replaced in onCreate by the "code" extra, and only the phone registration
     * sends it.
     */
    private String countryCode = "86";


    /**
     * Created on the first regist call and reused afterwards; the failure callbacks and the final
     * success callback dismiss it.
     */
    private ProgressDialog progressDialog;
    /**
     * Application-wide Volley queue, also used by StartLoginActivity.
     */
    private RequestQueue myQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setpwd);
        ButterKnife.bind(this);
        myQueue = TheApplication.getInstance().queue;
        // The check avoids a second register call, which EventBus rejects for a subscriber that is
        // already registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // loginType must be read before initView runs, because initView uses it to pick the phone
        // or the email extra.
        loginType = getIntent().getIntExtra("loginType", CheckVerfyCodeActivity.T_PHONE);
        countryCode = getIntent().getStringExtra("code");

        initView();


    }

    /**
     * Fills the title and identity line and wires up the length check that gates the done button;
     * a loginType other than the two known values leaves the identity line unchanged.
     */
    public void initView() {
        tvTitle.setText(R.string.register);
        switch (loginType) {
            case CheckVerfyCodeActivity.T_PHONE:
                phone = getIntent().getStringExtra("phone");
                tvPhone.setText(phone);
                break;
            case CheckVerfyCodeActivity.T_EMAIL:
                email = getIntent().getStringExtra("email");
                tvPhone.setText(email);
                break;
        }

        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A length above 5 means at least 6 characters, matching the minimum in regist.
                // With 5 characters the button stays disabled with the shape_ecc5c2 background;
                // the sixth character enables it.
                if (editable.length() > 5) {

                    btnDone.setEnabled(true);
                    btnDone.setBackgroundResource(R.drawable.shape_login11);
                } else {

                    btnDone.setEnabled(false);
                    btnDone.setBackgroundResource(R.drawable.shape_ecc5c2);
                }

            }
        });

    }


    /**
     * One handler serves the back icon, the title, the eye icon and the done button; back and
     * title both just close the screen.
     */
    @OnClick({R.id.iv_back, R.id.tv_title, R.id.iv_eye, R.id.btn_done})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;

            case R.id.iv_eye:
                // The eye icon's tag holds "0" for hidden and "1" for visible, and each tap flips
                // it together with the input type and the icon.
                if (ivEye.getTag().equals("0")) {
                    ivEye.setTag("1");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivEye.setImageDrawable(getResources().getDrawable(R.mipmap.eyeopen));
                } else {
                    ivEye.setTag("0");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Setting the password input type switches the field to a monospace typeface,
                    // so it is reset to the default to keep the text looking the same in both
                    // modes.
                    etPwd.setTypeface(Typeface.DEFAULT);
                    ivEye.setImageDrawable(getResources().getDrawable(R.mipmap.eyeclose));
                }
                break;
            case R.id.btn_done:
                regist();
                break;
        }
    }


    /**
     * 注册
     */
    public void regist() {
        HashMap<String, String> map = new HashMap<>();
        // Trimmed, so leading and trailing spaces neither count toward the length nor get sent.
        String password = etPwd.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showTopToast(getWindow().getDecorView(), RegistSetPwdActivity.this, R.string.please_input_password);
            return;
        }
        // The button counts untrimmed text, so "  abcd" enables it, but it trims to 4 characters
        // and stops here.
        if (password.length() < 6) {
            ToastUtils.showTopToast(getWindow().getDecorView(), RegistSetPwdActivity.this, R.string.please_set_password_more_6_20_characters);
            return;
        }

        // The same value fills both password and repeatPassword, since this screen has a single
        // field.
        map.put("password", password);
        map.put("repeatPassword", password);
        map.put("channelCode", Config.Type);
        String url = "";
        // loginType chooses the endpoint and the identity fields; only the phone branch sends
        // countryCode.
        switch (loginType) {
            case CheckVerfyCodeActivity.T_PHONE:
                url = Config.registByPhone;
                map.put("countryCode", countryCode);
                map.put("phone", phone);
                break;
            case CheckVerfyCodeActivity.T_EMAIL:
                url = Config.registByEmail;
                map.put("email", email);
                break;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        // The dialog stays up across both requests: it is dismissed here only on failure, and
        // otherwise at the end of getUserInfo.
        progressDialog.show();
        myQueue.add(new GsonRequest<>(Request.Method.POST, url, LoginEntity.class, map, new Response.Listener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity loginEntity) {
                // Stores the registration response first, then fetches the profile in a second
                // request.
                UserUtils.saveLgoin(loginEntity);
                getUserInfo();


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.dismiss();
                // The failure is reported as the um_registFail event before the server's message
                // is shown.
                TheApplication.getInstance().upYouMengEvent("um_registFail");
                MyError err = (MyError) volleyError;
                String errorMsg = err.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), RegistSetPwdActivity.this, errorMsg);
            }
        }, this, false));
    }


    //获取用户信息
    public void getUserInfo() {
        HashMap<String, String> map = new HashMap<>();
        myQueue.add(new GsonRequest<>(Request.Method.GET, Config.userInfoUrl, UserInfoEntity.class, map, new Response.Listener<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity userInfoEntity) {
                progressDialog.dismiss();
                UserUtils.saveUserInfo(userInfoEntity);
                // Type 0 is the one StartLoginActivity finishes on, so the login start screen
                // closes as MainActivity opens.
                EventBus.getDefault().post(new MessageEvent(3));
                EventBus.getDefault().post(new MessageEvent(2));
                EventBus.getDefault().post(new MessageEvent(1));
                EventBus.getDefault().post(new MessageEvent(0));
                // MainActivity is started before finish, so the user lands on it instead of
                // returning to an earlier screen.
                Intent intent = new Intent(RegistSetPwdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.dismiss();
                MyError err = (MyError) error;
                ToastUtils.showTopToast(getWindow().getDecorView(), RegistSetPwdActivity.this, err.getErrorMsg());
            }
        }, RegistSetPwdActivity.this, false));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate; without it EventBus would keep a reference to the
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Type 4 closes this screen; every other type is ignored.
        switch (messageEvent.getType()) {

            case 4:
                finish();
                break;
        }
    }
}
