/*
 * Handles the verification-code step for registering, binding, changing or checking either a phone
 * number or an email. The intent extras mType and tType choose the mode and the target. Those two
 * fields decide the title, the request sent when the code field is full, the URL and message type
 * used, and where the user goes on success. A 60-second countdown starts on entry and again after
 * each successful resend, and the resend button is enabled only when it ends. The activity
 * subscribes to EventBus and finishes itself on a type 3 event, which the bind requests here also
 * post.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
import android.os.Bundle;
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
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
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

/***
 * 注册-填写验证码
 */
public class CheckVerfyCodeActivity extends AppCompatActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.et_verfycode)
    VerificationCodeEditText etVerfycode;
    @BindView(R.id.btn_getcode)
    Button btnGetcode;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    @BindView(R.id.tv_phone)
    TextView tvPhone;

    /**
     * Mode values read from the mType extra. M_BINDBYWX and M_BINDBYSET take the same path
     * everywhere except after a successful bind.
     */
    public static final int M_REGIST = 1;
    public static final int M_BINDBYWX = 2;
    public static final int M_BINDBYSET = 3;
    public static final int M_CHANGE = 4;
    public static final int M_CHECK = 5;

    /**
     * Target values read from the tType extra. Any value other than T_PHONE is handled as email in
     * initView and when building requests, but checkVerfyCode's success path acts only on T_PHONE
     * or T_EMAIL.
     */
    public static final int T_PHONE = 1;
    public static final int T_EMAIL = 2;

    /**
     * These defaults hold until initView overwrites them. In email mode code stays "86" and phone
     * stays empty, and in phone mode email stays empty. The fields are still sent as request
     * parameters in both modes.
     */
    private String code = "86";
    private String phone = "";
    private String email = "";
    private int mType = M_REGIST;
    private int tType = T_PHONE;

    private RequestQueue myQueue;
    /**
     * Holds the current countdown subscription so onDestroy can dispose of it and stop button
     * updates after the screen is gone.
     */
    private Disposable mdDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regcheckcode);
        ButterKnife.bind(this);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        // Registering lets the Event method receive the type 3 event that bindPhone and bindEmail
        // post. The check skips registering a second time.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        initView();
        // Starting the countdown on entry keeps the resend button disabled for the first 60
        // seconds.
        countDown();
    }

    public void initView() {

        etVerfycode.setFocusable(true);
        etVerfycode.setFocusableInTouchMode(true);
        etVerfycode.requestFocus();

        // Keeps the soft keyboard shown so the user can type into the focused code field straight
        // away.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        // When the extras are missing, the screen falls back to registration by phone.
        mType = getIntent().getIntExtra("mType", M_REGIST);
        tType = getIntent().getIntExtra("tType", T_PHONE);
        String typeName = "";
        if (tType == T_PHONE) {
            typeName = getString(R.string.phone_number);
            phone = getIntent().getStringExtra("phone");
            // Only phone mode reads the code extra; email mode keeps the "86" default.
            code = getIntent().getStringExtra("code");
            tvPhone.setText(phone);
        } else {
            typeName = getString(R.string.email);
            email = getIntent().getStringExtra("email");
            tvPhone.setText(email);
        }
        // Any mType outside 1 to 5 sets no title, so the layout's title text stays.
        switch (mType) {
            case M_REGIST:
                tvTitle.setText(R.string.register);
                break;
            case M_BINDBYSET:
            case M_BINDBYWX:
                // The title is built by appending the localized target name to a prefix, for
                // example the bind text followed by the phone-number text.
                tvTitle.setText(getString(R.string.bind_text_only) + typeName);
                break;
            case M_CHANGE:
                tvTitle.setText(getString(R.string.change_text_only) + typeName);
                break;
            case M_CHECK:
                tvTitle.setText(getString(R.string.verify_text_only) + typeName);
                break;
        }

        etVerfycode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void onInputCompleted(CharSequence s) {

                switch (mType) {
                    case M_REGIST:
                        checkVerfyCode(s.toString());
                        break;
                    case M_BINDBYSET:
                    case M_BINDBYWX:
                    case M_CHANGE:
                        if (tType == T_PHONE) {
                            bindPhone(s.toString());
                        } else
                            bindEmail(s.toString());
                        break;
                    case M_CHECK:
                        checkVerfyCode(s.toString());
                        break;
                }

            }
        });


    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.btn_getcode})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_getcode:
                sendVerfyCode();
                break;
            case R.id.tv_title:
            case R.id.iv_back:
                finish();
                break;
        }
    }

    /**
     * intervalRange(0, 61, 0, 1 s) emits 0 through 60, the first at once and the rest one second
     * apart. The label therefore reads 60S for the value 0 and 0S for the value 60. On completion
     * the button is re-enabled with the plain label and its normal background.
     */
    private void countDown() {
        btnGetcode.setEnabled(false);
        btnGetcode.setBackgroundResource(R.drawable.shape_ecc5c2);
        // The interval runs on a background RxJava scheduler, so observeOn moves the callbacks
        // that touch the button onto the main thread.
        mdDisposable = Flowable.intervalRange(0, 61, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        btnGetcode.setText(getString(R.string.re_obtain) + "(" + (60 - aLong) + "S)");
                    }
                })
                .doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        btnGetcode.setBackgroundResource(R.drawable.shape_login11);
                        btnGetcode.setEnabled(true);
                        btnGetcode.setText(R.string.re_obtain);
                    }
                })
                .subscribe();
    }

    /**
     * Asks the server to send a new code. M_CHECK posts to Config.sendCodeNoAlert; the other modes
     * post to Config.sendCode. The msgType value depends on both the mode and the target. On
     * success the countdown restarts; on failure the server's message appears as a toast.
     */
    public void sendVerfyCode() {

        Map<String, String> requestParams = new HashMap<>();

        String url = "";
        requestParams.put("countryCode", code);
        switch (mType) {
            case M_REGIST:
                url = Config.sendCode;
                // This msgType is the same value that checkVerfyCode sends for M_REGIST.
                requestParams.put("msgType", "accelerator_regist_msg_code:");
                break;
            case M_BINDBYWX:
            case M_BINDBYSET:
            case M_CHANGE:
                url = Config.sendCode;
                if (tType == T_PHONE) {

                    requestParams.put("msgType", "accelerator_bind_phone_msg_code:");
                } else {

                    requestParams.put("msgType", "english_bing_email_verification_code:");
                }
                break;
            case M_CHECK:
                url = Config.sendCodeNoAlert;
                if (tType == T_PHONE) {
                    requestParams.put("msgType", "accelerator_bind_phone_msg_code:");
                } else {
                    requestParams.put("msgType", "english_bing_email_verification_code:");
                }
                break;
        }

        // Both email and phone are always sent. The one not in use keeps its empty default.
        requestParams.put("email", email);
        requestParams.put("phone", phone);


        myQueue.add(new MyStringRequest(Request.Method.POST, url, requestParams,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        countDown();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The error is cast to MyError to read the message shown in the top toast.
                        String  errorMsg = ((MyError) error).getErrorMsg();

                        ToastUtils.showTopToast(getWindow().getDecorView(),CheckVerfyCodeActivity.this, errorMsg);
                    }
                }, this, true));

    }


    /**
     * Verifies the entered code and moves on when it is accepted. M_REGIST opens
     * RegistSetPwdActivity with loginType, code, phone and email. M_CHECK opens the phone or email
     * login-or-register screen with regType REGISTTYPE_CHANGE. This screen is not finished in
     * either case.
     */
    public void checkVerfyCode(String verfyCode) {

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("countryCode", code);
        // Only M_REGIST and M_CHECK call this method, so no other case sets msgType.
        switch (mType) {
            case M_REGIST:
                requestParams.put("msgType", "accelerator_regist_msg_code:");
                break;
            case M_CHECK:
                if (tType == T_PHONE) {
                    requestParams.put("msgType", "accelerator_bind_phone_msg_code:");
                } else {
                    requestParams.put("msgType", "english_bing_email_verification_code:");
                }
                break;
        }

        requestParams.put("phone", phone);
        requestParams.put("email", email);
        requestParams.put("verifyCode", verfyCode);


        myQueue.add(new MyStringRequest(Request.Method.POST, Config.checkVerfyCode, requestParams,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        switch (mType) {
                            case M_REGIST:
                                Intent intent = new Intent(CheckVerfyCodeActivity.this, RegistSetPwdActivity.class);
                                intent.putExtra("loginType", tType);
                                intent.putExtra("code", code);
                                intent.putExtra("phone", phone);
                                intent.putExtra("email", email);
                                startActivity(intent);
                                break;
                            case M_CHECK:
                                Intent intent2;
                                if (tType == T_PHONE) {
                                    intent2 = new Intent(CheckVerfyCodeActivity.this, StartLoginOrRegistByPhoneActivity.class);
                                    intent2.putExtra("regType", StartLoginActivity.REGISTTYPE_CHANGE);
                                    startActivity(intent2);

                                } else if (tType == T_EMAIL) {
                                    intent2 = new Intent(CheckVerfyCodeActivity.this, StartLoginOrRegistByEmailActivity.class);
                                    intent2.putExtra("regType", StartLoginActivity.REGISTTYPE_CHANGE);
                                    startActivity(intent2);
                                }

                                break;
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String  errorMsg = ((MyError) error).getErrorMsg();

                        ToastUtils.showTopToast(getWindow().getDecorView(),CheckVerfyCodeActivity.this, errorMsg);
                    }
                }, this, true));

    }

    /**
     * Sends the phone number, the entered code and the country code to Config.bindPhone. On
     * success, M_BINDBYWX opens MainActivity and leaves this screen open. Every other mode shows a
     * success toast and finishes.
     */
    public void bindPhone(String verifyCode) {

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("phone", phone);
        requestParams.put("verifyCode", verifyCode);
        requestParams.put("countryCode", code);


        myQueue.add(new MyStringRequest(Request.Method.POST, Config.bindPhone, requestParams,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        if(mType == M_BINDBYWX){
                            Intent intent = new Intent(CheckVerfyCodeActivity.this, MainActivity.class);
                            startActivity(intent);
                        }else {
                            // Posting type 3 also reaches this activity's own Event method on the
                            // main thread, which finishes the screen.
                            if(mType == M_BINDBYSET || mType == M_CHANGE){
//                                更新个人信息
                                EventBus.getDefault().post(new MessageEvent(3));
                                EventBus.getDefault().post(new MessageEvent(2));
                            }
                            ToastUtils.showTopToast(getWindow().getDecorView(),CheckVerfyCodeActivity.this, R.string.bind_success);
                            CheckVerfyCodeActivity.this.finish();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String  errorMsg = ((MyError) error).getErrorMsg();

                        ToastUtils.showTopToast(getWindow().getDecorView(),CheckVerfyCodeActivity.this, errorMsg);
                    }
                }, this, true));

    }

    /**
     * Follows the same flow as bindPhone, but sends only the email, the code and msgType to
     * Config.bindEmail. On success it posts event types 1 and 3 instead of 3 and 2.
     */
    public void bindEmail(String verifyCode) {

        Map<String, String> requestParams = new HashMap<>();
        requestParams.put("email",email);
        requestParams.put("verifyCode", verifyCode);
        requestParams.put("msgType", "english_bing_email_verification_code:");


        myQueue.add(new MyStringRequest(Request.Method.POST, Config.bindEmail, requestParams,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {

                        if(mType == M_BINDBYWX){
                            Intent intent = new Intent(CheckVerfyCodeActivity.this, MainActivity.class);
                            startActivity(intent);
                        }else {
                            if(mType == M_BINDBYSET || mType == M_CHANGE){
                                //更新个人信息
                                EventBus.getDefault().post(new MessageEvent(1));
                                EventBus.getDefault().post(new MessageEvent(3));
                            }
                            ToastUtils.showTopToast(getWindow().getDecorView(),CheckVerfyCodeActivity.this, R.string.bind_success);
                            CheckVerfyCodeActivity.this.finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String  errorMsg = ((MyError) error).getErrorMsg();

                        ToastUtils.showTopToast(getWindow().getDecorView(),CheckVerfyCodeActivity.this, errorMsg);
                    }
                }, this, true));

    }

    /**
     * Disposing the countdown stops its callbacks from touching the button, and unregistering
     * balances the EventBus registration made in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mdDisposable != null) {
            mdDisposable.dispose();
        }
        EventBus.getDefault().unregister(this);
    }
    /**
     * Only type 3 closes this screen; every other event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event){
        if(event.getType() == 3){
            this.finish();
        }
    }
}
