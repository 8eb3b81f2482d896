/*
 * Password step of a login. It shows the phone number or email passed by the caller, enables the
 * login button once the password field holds six or more characters, and posts the trimmed
 * password to the phone or email endpoint chosen by the "type" extra. A successful login is saved,
 * then user info is fetched and saved, three MessageEvents are posted, MainActivity opens and this
 * screen finishes. An eye toggle switches the password between visible and hidden, and a link
 * swaps to the code screen with the same extras. A MessageEvent of type 5 closes the screen.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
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
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByPwdActivity extends AppCompatActivity {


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
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.iv_eye)
    ImageView ivEye;
    @BindView(R.id.re_eye)
    RelativeLayout reEye;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.tv_loginbycode)
    TextView tvLoginbycode;

    private RequestQueue myQueue;
    private String phone = "";
    /**
     * In phone mode this is taken from the "code" extra. It is passed on to the code screen but is
     * not sent by the password login.
     */
    private String code = "86";
    private String email = "";
    /**
     * Picks the identity that is shown and the endpoint used by btn_login. A value other than
     * PHONE or EMAIL leaves the field blank and makes the button do nothing.
     */
    private int loginType = PHONE;

    public static final int PHONE = 1;
    public static final int EMAIL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginbypwd);
        ButterKnife.bind(this);
        TheApplication app = TheApplication.getInstance();
        myQueue = app.queue;
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initView();
    }

    public void initView() {
        tvTitle.setText(R.string.login);
        // getIntExtra defaults to PHONE, and getStringExtra yields null for a missing extra,
        // replacing the field defaults.
        loginType = getIntent().getIntExtra("type", PHONE);
        switch (loginType) {
            case PHONE:
                phone = getIntent().getStringExtra("phone");
                code = getIntent().getStringExtra("code");
                tvPhone.setText(phone);
                break;
            case EMAIL:
                email = getIntent().getStringExtra("email");
                tvPhone.setText(email);
                break;
        }
        etPwd.requestFocus();
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Uses the raw length, before trimming. Five characters keep the button disabled
                // with the shape_ecc5c2 background, and six enable it with shape_login11. The
                // state before the first edit comes from the layout.
                if (editable.length() > 5) {
                    btnLogin.setEnabled(true);
                    btnLogin.setBackgroundResource(R.drawable.shape_login11);
                } else {
                    btnLogin.setEnabled(false);
                    btnLogin.setBackgroundResource(R.drawable.shape_ecc5c2);
                }
            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.re_eye, R.id.tv_loginbycode, R.id.btn_login})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.re_eye:
                // The eye icon's tag holds the state. "0" means hidden and switches to a
                // visible-password input type with the open-eye image, and any other tag switches
                // back to hidden. getTag() is dereferenced, so a tag must be set before the first
                // tap.
                if (ivEye.getTag().equals("0")) {
                    ivEye.setTag("1");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                    ivEye.setImageDrawable(getResources().getDrawable(R.mipmap.eyeopen));
                } else {
                    ivEye.setTag("0");
                    etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ivEye.setImageDrawable(getResources().getDrawable(R.mipmap.eyeclose));
                }
                break;
            case R.id.tv_loginbycode:
                Intent intent = new Intent(LoginByPwdActivity.this, LoginByCodeActivity.class);
                intent.putExtra("type", loginType);
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                intent.putExtra("email", email);
                // false tells the code screen not to start its timer or disable the resend button,
                // since no new code was requested here.
                intent.putExtra("countDown", false);
                startActivity(intent);
                finish();
                break;
            case R.id.btn_login:
                switch (loginType) {
                    case PHONE:
                        loginByPhone();
                        break;
                    case EMAIL:
                        loginByEmail();
                        break;
                }

                break;
        }
    }

    /**
     * Sends the trimmed password and phone; unlike the code screen, no countryCode goes with it.
     * On success the login is saved before getUserInfo runs.
     */
    private void loginByPhone() {
        String pwd = etPwd.getText().toString().trim();
        Map<String, String> param = new HashMap<>();
        param.put("password", pwd);
        param.put("phone", phone);
        // The device ID is optional. A null or blank ID is left out, and any exception while
        // reading it is swallowed, so the login request is still sent.
        try {
            String deviceUuid = DeviceUtils.getDeviceID(this);
            if (deviceUuid != null && !TextUtils.isEmpty(deviceUuid.trim())) {
                param.put("deviceNo", deviceUuid);
            }
        } catch (Exception e) {
        }

        myQueue.add(new GsonRequest<LoginEntity>(Request.Method.POST, Config.loginByPhonePwd, LoginEntity.class, param, new Response.Listener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity response) {
                UserUtils.saveLgoin(response);
                //请求用户信息
                getUserInfo(phone);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The cast requires the error to be a MyError; any other VolleyError would throw
                // ClassCastException.
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByPwdActivity.this, msg);
            }
        }, this, true));
    }

    /**
     * Email form of loginByPhone: it sends the email and trimmed password to the email-password
     * endpoint, with the same device-ID handling and success path.
     */
    private void loginByEmail() {
        String pwd = etPwd.getText().toString().trim();
        Map<String, String> param = new HashMap<>();
        param.put("password", pwd);
        param.put("email", email);
        try {
            String deviceUuid = DeviceUtils.getDeviceID(this);
            if (deviceUuid != null && !TextUtils.isEmpty(deviceUuid.trim())) {
                param.put("deviceNo", deviceUuid);
            }
        } catch (Exception e) {
        }

        myQueue.add(new GsonRequest<LoginEntity>(Request.Method.POST, Config.LoginByEmailPwd, LoginEntity.class, param, new Response.Listener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity response) {
                UserUtils.saveLgoin(response);
                //请求用户信息
                getUserInfo(phone);
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByPwdActivity.this, msg);
            }
        }, this, true));
    }

    /**
     * GET with no parameters. On success it posts MessageEvents 2, 1 and 0, then saves the info,
     * opens MainActivity and finishes. On failure only a toast appears and the screen stays open.
     */
    public void getUserInfo(final String account) {
        Map<String, String> params = new HashMap<>();
        myQueue.add(new GsonRequest<UserInfoEntity>(Request.Method.GET, Config.userInfoUrl, UserInfoEntity.class, params, new Response.Listener<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                EventBus.getDefault().post(new MessageEvent(2));
                EventBus.getDefault().post(new MessageEvent(1));
                EventBus.getDefault().post(new MessageEvent(0));
                UserUtils.saveUserInfo(response);
                //跳转主页
                Intent intent = new Intent(LoginByPwdActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByPwdActivity.this, msg);
            }
        }, this, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the EventBus registration needs undoing here, since this screen runs no timer.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if (event.getType() == 5) {
            finish();
        }


    }
}
