/*
 * Second step of a login. It shows the phone number or email passed in by the caller, takes a
 * verification code, and signs the user in once the code field reports that it is full. The
 * finished code is posted to the phone or email endpoint chosen by the intent's "type" extra. On
 * success the login result is stored, then user info is fetched and stored, three MessageEvents
 * are posted, MainActivity opens and this screen finishes. A 60-second countdown keeps the resend
 * button disabled, the password screen can be swapped in with the same extras, and a MessageEvent
 * of type 6 closes the screen.
 */
package com.jalredex.soexpress.main.auth;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.VerfycodeEdittext.VerificationAction;
import com.jalredex.soexpress.weight.VerfycodeEdittext.VerificationCodeEditText;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginByCodeActivity extends AppCompatActivity  {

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
    @BindView(R.id.et_verfycode)
    VerificationCodeEditText etVerfycode;
    @BindView(R.id.tv_loginbypwd)
    TextView tvLoginbypwd;
    @BindView(R.id.btn_getcode)
    Button btnGetcode;
    public int SELECTCOUNTRY = 1001;
    /**
     * Country calling code sent with phone requests. In phone mode the "code" extra replaces this
     * default, and getStringExtra returns null if that extra is absent.
     */
    private String code = "86";
    private String phone = "";
    private String email = "";
    private RequestQueue myQueue;
    /**
     * Read from the "countDown" extra, which defaults to true. The password screen passes false,
     * so returning here does not lock the resend button.
     */
    boolean countDown = true;
    /**
     * Handle to the running countdown, so onDestroy can stop its ticks from touching views after
     * the screen is gone.
     */
    private Disposable mdDisposable;
    public static final int PHONE = 1;
    public static final int EMAIL = 2;
    /**
     * Chooses which identity is shown and which login endpoint gets the finished code. A value
     * other than PHONE or EMAIL matches no switch case, so nothing is shown and a finished code
     * sends nothing.
     */
    private int loginType = PHONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginbycode);
        ButterKnife.bind(this);
        TheApplication app = TheApplication.getInstance();
        myQueue = app.queue;
        //注册事件
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        countDown = getIntent().getBooleanExtra("countDown", true);
        initView();
        // The countdown starts only after ButterKnife.bind, because it disables btnGetcode.
        if (countDown)
            countDown();
    }

    public void initView() {
        tvTitle.setText(R.string.login);
        // getIntExtra falls back to PHONE when the caller gave no "type".
        loginType = getIntent().getIntExtra("type",PHONE);
        switch (loginType){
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
        // Focus goes to the code field and the soft keyboard is forced open, so the user can type
        // at once.
        etVerfycode.setFocusable(true);
        etVerfycode.setFocusableInTouchMode(true);
        etVerfycode.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        etVerfycode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onInputCompleted(CharSequence s) {
                switch (loginType){
                    case PHONE:
                        loginByPhone(s.toString());
                        break;
                    case EMAIL:
                        loginByEmail(s.toString());
                        break;
                }
            }
        });
    }


    @OnClick({R.id.iv_back, R.id.tv_title, R.id.tv_loginbypwd, R.id.btn_getcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_getcode:
                // Resending always uses type 1, the phone-shaped parameter set, whatever loginType
                // is.
                sendVerfyCode(1);
                break;
            case R.id.tv_loginbypwd:
                // Hands the current identity to the password screen, then finishes this one so the
                // back stack does not keep both login steps.
                Intent intent = new Intent(LoginByCodeActivity.this, LoginByPwdActivity.class);
                intent.putExtra("type", loginType);
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                intent.putExtra("email", email);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * intervalRange(0, 61, 0, 1, SECONDS) emits 0 at once and then 1 to 60, one per second, so the
     * label counts from 60S down to 0S; for example, tick 15 shows "(45S)". On completion, about
     * 60 seconds in, the button is enabled again and its plain label and background come back. The
     * subscription is kept in mdDisposable.
     */
    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    private void countDown() {
        btnGetcode.setEnabled(false);
        mdDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        btnGetcode.setText(getString(R.string.re_obtain)+"("+(60 - aLong)+"S)");
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        btnGetcode.setBackgroundResource(R.drawable.shape_login11);
                        btnGetcode.setEnabled(true);
                        btnGetcode.setText(R.string.re_obtain);
                    }
                }).subscribe();
    }
    /**
     * Asks the server to send a code. Type 1 sends countryCode, msgType and phone, and any other
     * type sends msgType and email. The success listener does nothing. On error the message is
     * shown, and error code 3 sends the request again as type 2.
     */
    public void sendVerfyCode(final int type) {
        //获取验证码
        Map<String, String> params = new HashMap<>();
        if (type == 1) {
            params.clear();
            params.put("countryCode", code);
            params.put("msgType", "accelerator_login_msg_code:");
            params.put("phone", phone);
        }else {
            params.clear();
            params.put("msgType", "accelerator_login_msg_code:");
            params.put("email", email);
        }


        myQueue.add(new MyStringRequest(Request.Method.POST, Config.sendCodeNoAlert, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The cast requires every error reaching this listener to be a MyError; any other
                // VolleyError would throw ClassCastException.
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByCodeActivity.this, msg);
                int errCode = myError.getCode();
                if(errCode == 3){
                    sendVerfyCode(2);
                }
            }
        }, this, true));
    }

    /**
     * Posts the code with phone and countryCode to the phone-code endpoint. On success the
     * LoginEntity is saved before getUserInfo runs, so the user-info request goes out after the
     * login is stored.
     */
    private void loginByPhone(String verifyCode) {
        Map<String,String> param = new HashMap<>();
        param.put("verifyCode", verifyCode);
        param.put("phone", phone);
        param.put("countryCode", code);

        // 增加设备标识
        try{
            // The device ID is optional. A null or blank ID is left out, and any exception while
            // reading it is swallowed, so the login still goes out without deviceNo.
            String deviceUuid = DeviceUtils.getDeviceID(this);
            if (deviceUuid != null && !TextUtils.isEmpty(deviceUuid.trim())) {
                param.put("deviceNo", deviceUuid);
            }
        }catch (Exception e){}
        myQueue.add(new GsonRequest<LoginEntity>(Request.Method.POST, Config.LoginByPhoneCode, LoginEntity.class, param, new Response.Listener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity response) {
                UserUtils.saveLgoin(response);
                //请求用户信息
                getUserInfo();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByCodeActivity.this, msg);
            }
        }, this, true));
    }

    /**
     * Same flow as loginByPhone, but it sends the email with the code and uses the email-code
     * endpoint.
     */
    private void loginByEmail(String verifyCode) {
        Map<String,String> param = new HashMap<>();
        param.put("verifyCode", verifyCode);
        param.put("email", email);
        // 增加设备标识
        try{
            String deviceUuid = DeviceUtils.getDeviceID(this);
            if (deviceUuid != null && !TextUtils.isEmpty(deviceUuid.trim())) {
                param.put("deviceNo", deviceUuid);
            }
        }catch (Exception e){}
        myQueue.add(new GsonRequest<LoginEntity>(Request.Method.POST,Config.LoginByEmailCode, LoginEntity.class, param, new Response.Listener<LoginEntity>() {
            @Override
            public void onResponse(LoginEntity response) {
                UserUtils.saveLgoin(response);
                //请求用户信息
                getUserInfo();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByCodeActivity.this, msg);
            }
        }, this, true));
    }

    //请求用户信息
    public void getUserInfo() {
        // GET with no parameters. On success it posts MessageEvents 2, 1 and 0 in that order, then
        // saves the info, opens MainActivity and finishes, so the events go out before
        // saveUserInfo runs. On error only a toast is shown and the user stays on this screen.
        Map<String, String> params = new HashMap<>();
        myQueue.add(new GsonRequest<UserInfoEntity>(Request.Method.GET, Config.userInfoUrl, UserInfoEntity.class, params, new Response.Listener<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity response) {
                EventBus.getDefault().post(new MessageEvent(2));
                EventBus.getDefault().post(new MessageEvent(1));
                EventBus.getDefault().post(new MessageEvent(0));

                UserUtils.saveUserInfo(response);
                //跳转主页
                Intent intent = new Intent(LoginByCodeActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String msg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), LoginByCodeActivity.this, msg);
            }
        }, this, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen opened with countDown false, where no timer was started.
        if (mdDisposable != null) mdDisposable.dispose();
        // Pairs with the registration in onCreate, so a destroyed screen receives no more events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        if(event.getType() == 6){
            finish();
        }


    }
}
