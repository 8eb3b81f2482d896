/*
 * Takes a phone number and a dial code and moves the user to the next step of login, registration,
 * binding or change. The dial code starts from the saved country code or 86 and can be changed
 * through CountryListActivity. It goes with every request and onward intent. In register mode
 * checkUser chooses between the password login and a register code; other modes send a bind code
 * at once. Errors show as top toasts, and a type 2 MessageEvent closes the screen.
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
 * 输入手机号: login or register (regType 1), bind (2 after WeChat login, 3 from settings) or change (4)
 */
public class StartLoginOrRegistByPhoneActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code for CountryListActivity; onActivityResult only accepts results tagged with it.
     */
    private static final int SELECTCOUNTRY = 1001;

    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvAreaCode;
    private EditText etPhone;
    private Button btnNext;

    /**
     * The app-wide Volley queue, read from TheApplication.queue after getInstance() in onCreate.
     */
    private RequestQueue myQueue;
    private int regType = StartLoginActivity.REGISTTYPE_REGIST;
    /**
     * Dial code without "+".
     */
    private String code = "86";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startlogin_or_regist_by_phone);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        // Guards against double registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);
        tvAreaCode = findViewById(R.id.tv_area_code);
        etPhone = findViewById(R.id.et_phone);
        btnNext = findViewById(R.id.btn_next);
        ivBack.setOnClickListener(this);
        tvTitle.setOnClickListener(this);
        tvAreaCode.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // A missing extra means register; an unknown value gets the login title but, not being 1,
        // takes the bind path in next.
        regType = getIntent().getIntExtra("regType", StartLoginActivity.REGISTTYPE_REGIST);
        switch (regType) {
            case StartLoginActivity.REGISTTYPE_BINDBYWX:
            case StartLoginActivity.REGISTTYPE_BINDBYSET:
                tvTitle.setText(getString(R.string.bind_text_only) + getString(R.string.phone_number));
                break;
            case StartLoginActivity.REGISTTYPE_CHANGE:
                tvTitle.setText(getString(R.string.change_text_only) + getString(R.string.phone_number));
                break;
            default:
                tvTitle.setText(R.string.login_or_register);
                break;
        }
        // Only a non-blank saved code replaces 86; the label then shows it with a plus, so "44"
        // appears as +44.
        String savedCode = UserUtils.getCountryCode();
        if (savedCode != null && !TextUtils.isEmpty(savedCode.trim())) {
            code = savedCode;
        }
        tvAreaCode.setText("+" + code);
    }

    @Override
    public void onClick(View view) {
        // The back icon and the title finish without a result; the area code label opens the
        // picker.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.tv_area_code:
                // The result arrives in onActivityResult under SELECTCOUNTRY.
                startActivityForResult(new Intent(this, CountryListActivity.class), SELECTCOUNTRY);
                break;
            case R.id.btn_next:
                next();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass; Back in the picker returns no data and leaves the code
        // unchanged.
        if (requestCode == SELECTCOUNTRY && resultCode == CountryListActivity.RESULT_SELECTED && data != null) {
            // Stored bare, so requests get for example "81" while the label adds the plus.
            code = data.getStringExtra("code");
            tvAreaCode.setText("+" + code);
        }
    }

    private void next() {
        // The number is trimmed and must pass RegexUtils.isOnlyNumber; a failure shows a toast and
        // sends nothing.
        String phone = etPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !RegexUtils.isOnlyNumber(phone)) {
            ToastUtils.showTopToast(getWindow().getDecorView(), this, R.string.please_enter_the_correct_phone_number);
            return;
        }
        // Every non-register mode, change included, sends the bind msgType without checking the
        // account.
        if (regType == StartLoginActivity.REGISTTYPE_REGIST) {
            checkUser(phone);
        } else {
            sendCode(phone, "accelerator_bind_phone_msg_code:");
        }
    }

    /**
     * An existing account goes to the password login, a new one gets a register code.
     */
    private void checkUser(final String phone) {
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", code);
        params.put("phone", phone);
        myQueue.add(new GsonRequest<ApiResponse<Integer>>(Request.Method.POST, Config.checkUserByPhoneOrMail,
                new TypeToken<ApiResponse<Integer>>() {
                }.getType(), params, new Response.Listener<ApiResponse<Integer>>() {
            @Override
            public void onResponse(ApiResponse<Integer> response) {
                // Non-null, non-zero data sends the user to the password login with phone and dial
                // code; null or 0 requests a register code.
                if (response.getData() != null && response.getData() != 0) {
                    Intent intent = new Intent(StartLoginOrRegistByPhoneActivity.this, LoginByPwdActivity.class);
                    intent.putExtra("type", LoginByPwdActivity.PHONE);
                    intent.putExtra("phone", phone);
                    intent.putExtra("code", code);
                    startActivity(intent);
                } else {
                    // This register msgType matches the one the e-mail screen uses.
                    sendCode(phone, "accelerator_regist_msg_code:");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are expected as MyError, and their message is shown in a top toast.
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), StartLoginOrRegistByPhoneActivity.this, errorMsg);
            }
        }, this, true));
    }

    /**
     * Sends the first code; CheckVerfyCodeActivity (mType = regType) starts its resend countdown on open.
     */
    private void sendCode(final String phone, String msgType) {
        Map<String, String> params = new HashMap<>();
        params.put("countryCode", code);
        params.put("msgType", msgType);
        // email goes empty, the reverse of the e-mail screen's request.
        params.put("email", "");
        params.put("phone", phone);
        // The reply body is unused, and any success response opens the code screen.
        myQueue.add(new MyStringRequest(Request.Method.POST, Config.sendCode, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Runs only after a successful send, and passes the phone together with its dial
                // code.
                Intent intent = new Intent(StartLoginOrRegistByPhoneActivity.this, CheckVerfyCodeActivity.class);
                intent.putExtra("mType", regType);
                intent.putExtra("tType", CheckVerfyCodeActivity.T_PHONE);
                intent.putExtra("phone", phone);
                intent.putExtra("code", code);
                startActivity(intent);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), StartLoginOrRegistByPhoneActivity.this, errorMsg);
            }
        }, this, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type 2 follows a phone login, register or bind, so this step is done.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent event) {
        // Type 1, the e-mail flow's event, is ignored here.
        if (event.getType() == 2) {
            finish();
        }
    }
}
