/*
 * Shows which sign-in methods (phone, email, WeChat) the account has linked, and starts linking,
 * changing or unlinking each one. init reads the stored values into the three rows and three bound
 * flags. Every onResume fetches user info from the server, saves it and runs init again. A tap on
 * a row branches on its flag: a linked phone or email first gets a verification code and then
 * opens the code check screen, an unlinked one opens the matching entry screen, and WeChat is
 * bound through the WeChat SDK or unbound by request. A type 7 MessageEvent closes the screen.
 */
package com.jalredex.soexpress.main_user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.UserInfoEntity;
import com.jalredex.soexpress.main.auth.CheckVerfyCodeActivity;
import com.jalredex.soexpress.main.auth.StartLoginActivity;
import com.jalredex.soexpress.main.auth.StartLoginOrRegistByEmailActivity;
import com.jalredex.soexpress.main.auth.StartLoginOrRegistByPhoneActivity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.RegexUtils;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindSettingActivity extends BaseActivity {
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
    @BindView(R.id.tv_bind1)
    TextView tvBindPhone;
    @BindView(R.id.li_bindphone)
    LinearLayout liBindphone;
    @BindView(R.id.tv_email)
    TextView tvEmail;
    @BindView(R.id.tv_bind2)
    TextView tvBindEmail;
    @BindView(R.id.li_bindemail)
    LinearLayout liBindemail;
    @BindView(R.id.tv_wx)
    TextView tvWx;
    @BindView(R.id.tv_bind3)
    TextView tvBindWx;
    @BindView(R.id.li_bindwx)
    LinearLayout liBindwx;
    /**
     * Each flag is set to true by init when its stored value is non-blank; onClick uses the flags
     * to choose between changing a method and linking it for the first time.
     */
    private boolean phoneBind;
    private boolean emailBind;
    private boolean wechatBind;
    /**
     * Country code sent with the phone in sendVerfyCode; init overwrites this default with the
     * stored code.
     */
    private String code = "86";
    /**
     * Copies of the stored phone, email and WeChat name taken by init; sendVerfyCode sends the
     * phone and email as stored, not masked.
     */
    String phone = "", email = "", wechatName = "";
    /**
     * Shared application request queue, taken from TheApplication in onCreate; every request on
     * this screen is added to it.
     */
    private RequestQueue myQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bindsetting);

        // Views must be bound before init, which writes to them.
        ButterKnife.bind(this);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;

        // The guard skips registering when this instance is already registered with the default
        // bus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Draws the rows from locally stored values right away; onResume then refreshes them from
        // the server.
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a link made elsewhere shows up once the fresh
        // user info arrives.
        getUserInfo();
    }

    /**
     * Fills each row whose stored value is non-blank: it shows the value, sets the flag and
     * changes the action label. A blank value leaves the row as it was, so nothing here clears a
     * flag or hides a row.
     */
    public void init() {
        tvTitle.setText(R.string.link_to);
        phone = UserUtils.getPhone();
        code = UserUtils.getCountryCode();
        if (phone != null && !TextUtils.isEmpty(phone.trim())) {
            String newPhone = "";
            // Masks the middle of the number. An 11-digit 13812345678 keeps its first three and
            // last four digits: 138****5678. A six-digit 123456 takes the else branch: 123 + ****
            // + 6 gives 123****6.
            if (phone.length() > 6) {
                newPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            } else {
                newPhone = phone.substring(0, 3) + "****" + phone.substring(5, phone.length());
            }
            tvPhone.setText(newPhone);
            tvPhone.setVisibility(View.VISIBLE);
            phoneBind = true;
            tvBindPhone.setText(R.string.change_phone_number);
        }
        email = UserUtils.getEmail();
        if (email != null && !TextUtils.isEmpty(email.trim())) {
            // The shown email is passed through RegexUtils.getEmail rather than displayed as
            // stored.
            tvEmail.setText(RegexUtils.getEmail(UserUtils.getEmail()));
            tvEmail.setVisibility(View.VISIBLE);
            emailBind = true;
            tvBindEmail.setText(R.string.change_email);
        }
        wechatName = UserUtils.getWechatName();
        if (wechatName != null && !TextUtils.isEmpty(wechatName.trim())) {
            tvWx.setText(wechatName);
            tvWx.setVisibility(View.VISIBLE);
            wechatBind = true;
            tvBindWx.setText(R.string.unbind);
        }

    }

    /**
     * 获取用户信息
     */

    public void getUserInfo() {
        // The map is empty, so no extra parameters are sent with this request.
        Map<String, String> map = new HashMap<>();
        GsonRequest<UserInfoEntity> userInfoRequest = new GsonRequest<>
                (Request.Method.GET, Config.userInfoUrl,
                        UserInfoEntity.class, map,
                        new Response.Listener<UserInfoEntity>() {
                            @Override
                            public void onResponse(UserInfoEntity resp) {
                                // Saving first matters: init reads back from UserUtils, not from
                                // resp.
                                UserUtils.saveUserInfo(resp);
                                init();
                            }
                        }, new Response.ErrorListener() {
                    // On failure nothing happens, so the screen keeps what init last drew from
                    // stored values.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }, this, true);
        myQueue.add(userInfoRequest);

    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.li_bindphone, R.id.li_bindemail, R.id.li_bindwx})
    public void onClick(View v) {
        // The back arrow and the title both close the screen.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
            case R.id.li_bindphone:
                // A linked phone must first receive a code at the current number before it can be
                // changed; an unlinked one opens phone entry with REGISTTYPE_BINDBYSET as regType.
                if (phoneBind) {
                    sendVerfyCode(1);
                } else {
                    Intent intent = new Intent(this, StartLoginOrRegistByPhoneActivity.class);
                    intent.putExtra("regType", StartLoginActivity.REGISTTYPE_BINDBYSET);
                    startActivity(intent);

                }
                break;
            case R.id.li_bindemail:
                if (emailBind) {
                    sendVerfyCode(2);
                } else {
                    Intent intent = new Intent(this, StartLoginOrRegistByEmailActivity.class);
                    intent.putExtra("regType", StartLoginActivity.REGISTTYPE_BINDBYSET);
                    startActivity(intent);

                }
                break;
            case R.id.li_bindwx:
                if (wechatBind) {
                    // WeChat may be unlinked only while a phone or email is still linked, so the
                    // account keeps another sign-in method; otherwise a toast explains why.
                    if (phoneBind || emailBind) {
                        unBindWx();
                    } else {
                        ToastUtils.showTopToast(getWindow().getDecorView(), this,
                                R.string.you_need_to_bind_another_method_before_unbind_your_wechat_account);
                    }
                } else {
                    bindWx();
                }
                break;
        }

    }

    /**
     * 绑定微信
     */
    private void bindWx() {
        // UserUtils.setBindWx runs before the install check, so it takes effect even when the
        // method returns early.
        UserUtils.setBindWx();
        // The state sent with the request is the package name followed directly by the current
        // time in milliseconds.
        String state = getPackageName() + String.valueOf(System.currentTimeMillis());
        // The app id is registered with the SDK before any request is sent through it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WEICHATID);
        api.registerApp(Config.WEICHATID);
        if (!api.isWXAppInstalled()) {
            ToastUtils.showTopToast(getWindow().getDecorView(), this,
                    R.string.you_have_not_installed_wechat_terminal);
            return;
        }
        // Asks the WeChat app for authorization with the snsapi_userinfo scope; nothing here waits
        // for the answer, and when the screen resumes getUserInfo reloads the data and init
        // redraws the row.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    /**
     * 解绑微信
     */
    private void unBindWx() {
        // The unbind request carries no parameters.
        Map<String, String> map = new HashMap<>();
        myQueue.add(new MyStringRequest(Request.Method.GET, Config.unBind,
                map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // On success the local WeChat data is cleared and the row is reset by hand,
                // because init never hides a row or clears a flag.
                UserUtils.setClearWxInfo();
                tvWx.setVisibility(View.GONE);
                tvBindWx.setText(R.string.bind_now);
                wechatBind = false;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is read as MyError to get the message for the toast.
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(),
                        BindSettingActivity.this, errorMsg);
            }
        }, this, true));

    }

    /**
     * 发送验证码
     */
    public void sendVerfyCode(final int type) {

        // Type 1 sends the stored country code and phone, type 2 the stored email, each with its
        // own msgType tag; any other type sends an empty map.
        Map<String, String> map = new HashMap<>();
        switch (type) {
            case 1:
                map.put("countryCode", code);
                map.put("phone", phone);
                map.put("msgType", "accelerator_bind_phone_msg_code:");
                break;
            case 2:
                map.put("email", email);
                map.put("msgType", "english_bing_email_verification_code:");
                break;
        }
        // POST to sendCodeNoAlert; only after the server accepts does the code check screen open,
        // in M_CHECK mode.
        myQueue.add(new MyStringRequest(Request.Method.POST,
                Config.sendCodeNoAlert, map, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                Intent intent = new Intent(BindSettingActivity.this,
                        CheckVerfyCodeActivity.class);
                intent.putExtra("mType", CheckVerfyCodeActivity.M_CHECK);
                // The same type picks what the check screen receives: T_PHONE with phone and
                // country code, or T_EMAIL with email.
                switch (type) {
                    case 1:
                        intent.putExtra("tType", CheckVerfyCodeActivity.T_PHONE);
                        intent.putExtra("phone", phone);
                        intent.putExtra("code", code);
                        break;
                    case 2:
                        intent.putExtra("tType", CheckVerfyCodeActivity.T_EMAIL);
                        intent.putExtra("email", email);
                        break;
                }
                startActivity(intent);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), BindSettingActivity.this,
                        errorMsg);
            }
        }, this, true));

    }

    /**
     * Delivered on the main thread; only type 7 is handled, and it closes this screen, while other
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent message) {
        switch (message.getType()) {
            case 7:
                finish();
                break;

        }
    }
}
