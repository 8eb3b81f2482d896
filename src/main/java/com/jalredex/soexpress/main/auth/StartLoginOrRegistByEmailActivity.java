/*
 * Takes an e-mail address and moves the user to the next step of login, registration, binding or
 * change. next checks the address. In register mode checkUser asks the server whether the account
 * exists, then opens either the password login or, once sendCode succeeds, the code entry screen;
 * other modes go straight to sendCode. Requests run on the app-wide Volley queue, errors appear as
 * top toasts, and a type 1 MessageEvent on the EventBus closes this screen.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.v2.ApiResponse;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.RegexUtils;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/***
 * 输入邮箱: login or register (regType 1), bind (2 after WeChat login, 3 from settings) or change (4)
 */
public class StartLoginOrRegistByEmailActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText etEmail;
    private Button btnNext;

    /**
     * Read from TheApplication.queue right after getInstance() in onCreate, and null before then.
     */
    private RequestQueue myQueue;
    /**
     * Defaults to register until onCreate reads the regType extra.
     */
    private int regType = StartLoginActivity.REGISTTYPE_REGIST;
    /**
     * Sent as countryCode with the e-mail, like CheckVerfyCodeActivity does.
     */
    private String code = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startlogin_or_regist_by_email);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        etEmail = findViewById(R.id.et_email);
        btnNext = findViewById(R.id.btn_next);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // A missing extra means register; an unknown value gets the login title but, not being 1,
        // goes through sendCode in next.
        regType = getIntent().getIntExtra("regType", StartLoginActivity.REGISTTYPE_REGIST);
        switch (regType) {
            case StartLoginActivity.REGISTTYPE_BINDBYWX:
            case StartLoginActivity.REGISTTYPE_BINDBYSET:
                tvTitle.setText(getString(R.string.bind_text_only) + getString(R.string.email));
                break;
            case StartLoginActivity.REGISTTYPE_CHANGE:
                tvTitle.setText(getString(R.string.change_text_only) + getString(R.string.email));
                break;
            default:
                tvTitle.setText(R.string.login_or_register);
                break;
        }
        // A non-blank saved code overrides the 86 default; a null, empty or whitespace-only value
        // keeps it.
        String savedCode = UserUtils.getCountryCode();
        if (savedCode != null && !TextUtils.isEmpty(savedCode.trim())) {
            code = savedCode;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                // The back icon and the title both finish without a result.
                finish();
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    private void next() {
        // Trimmed before both the check and the requests, so spaces around the address never reach
        // the server.
        String email = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(email) || !RegexUtils.checkEmail(email)) {
            ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.please_enter_the_correct_email);
            return;
        }
        // Only register mode asks whether the account exists; binding and change go straight to a
        // code, all with the same msgType.
        if (regType == StartLoginActivity.REGISTTYPE_REGIST) {
            checkUser(email);
        } else {
            sendCode(email, "english_bing_email_verification_code:");
        }
    }

    /**
     * An existing account goes to the password login, a new one gets a register code.
     */
    private void checkUser(final String email) {
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", code);
        params.put("email", email);
        // The GsonRequest parses the reply into ApiResponse<Integer>, and its data field decides
        // the branch.
        myQueue.add(new GsonRequest<ApiResponse<Integer>>(Request.Method.POST, Config.checkUserByPhoneOrMail,
                new TypeToken<ApiResponse<Integer>>() {
                }.getType(), params, new Response.Listener<ApiResponse<Integer>>() {
            @Override
            public void onResponse(ApiResponse<Integer> response) {
                // Null or 0 means no account: data 0 leads to sendCode, and data 1 leads to
                // LoginByPwdActivity with the e-mail. Unlike the phone screen, no country code is
                // passed on.
                if (response.getData() != null && response.getData() != 0) {
                    Intent intent = new Intent(StartLoginOrRegistByEmailActivity.this, LoginByPwdActivity.class);
                    intent.putExtra("type", LoginByPwdActivity.EMAIL);
                    intent.putExtra("email", email);
                    startActivity(intent);
                } else {
                    // The register mode of CheckVerfyCodeActivity checks and resends with this msgType.
                    sendCode(email, "accelerator_regist_msg_code:");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are expected as MyError, and their message is shown as is.
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), StartLoginOrRegistByEmailActivity.this, errorMsg);
            }
        }, this, true));
    }

    /**
     * Sends the first code; CheckVerfyCodeActivity (mType = regType) starts its resend countdown on open.
     */
    private void sendCode(final String email, String msgType) {
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", code);
        params.put("msgType", msgType);
        params.put("email", email);
        // phone goes as an empty string, the reverse of the phone screen's request.
        params.put("phone", "");
        // The reply body is unused, and any success response opens the code screen.
        myQueue.add(new MyStringRequest(Request.Method.POST, Config.sendCode, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The code screen opens only after the send succeeds; this screen stays underneath
                // until the login event closes it.
                Intent intent = new Intent(StartLoginOrRegistByEmailActivity.this, CheckVerfyCodeActivity.class);
                intent.putExtra("mType", regType);
                intent.putExtra("tType", CheckVerfyCodeActivity.T_EMAIL);
                intent.putExtra("email", email);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), StartLoginOrRegistByEmailActivity.this, errorMsg);
            }
        }, this, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters on every destroy, pairing with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 1 follows an e-mail login, register or bind, so this step is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Other event types are ignored here; type 2 closes the phone screen instead.
        if (event.getType() == 1) {
            finish();
        }
    }
}
