/*
 * Entry screen of the login flow, offering phone, email and WeChat sign-in plus links to the
 * privacy and protocol pages. Phone and email open their own screens with regType
 * REGISTTYPE_REGIST, while WeChat sign-in sends an authorization request through the WeChat SDK.
 * The activity flags itself in TheApplication as the login screen while it exists. It closes when
 * MessageEvent 0 arrives, which RegistSetPwdActivity posts after a successful registration. Ten
 * logo taps within three seconds change the stored environment type, and every resume requests the
 * is_china_open system setting again.
 */
package com.jalredex.soexpress.main.auth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.SettingEntity;
import com.jalredex.soexpress.main.PrivacyActivity;
import com.jalredex.soexpress.main.ProtocolActivity;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartLoginActivity extends AppCompatActivity {


    @BindView(R.id.loginbyemail)
    ImageView loginbyemail;
    @BindView(R.id.loginbywx)
    ImageView loginbywx;
    @BindView(R.id.loginbyphone)
    ImageView loginbyphone;
    @BindView(R.id.re_wechat_login)
    RelativeLayout reWechatLogin;
    @BindView(R.id.li_chosse)
    LinearLayout liChosse;
    /**
     * iv_logo is the tap target for changeEnv, while iv_logo1 gets a language-specific image in
     * onCreate.
     */
    @BindView(R.id.iv_logo)
    View ivLogo;
    @BindView(R.id.iv_logo1)
    View ivLogo1;
    @BindView(R.id.tv_protocol)
    TextView tvProtocol;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.li_pro)
    LinearLayout liPro;
    /**
     * Application-wide Volley queue.
     */
    private RequestQueue myQueue;
    /**
     * Both reset to 0 together.
     */
    private int logoTaps = 0;
    /**
     * Time of the first tap in the current logo-tap run, in milliseconds from
     * System.currentTimeMillis.
     */
    private long firstTapTime = 0;
    /**
     * Values for the "regType" extra; this screen only ever sends REGISTTYPE_REGIST.
     */
    public static final int REGISTTYPE_REGIST = 1;
    public static final int REGISTTYPE_BINDBYWX = 2;
    public static final int REGISTTYPE_BINDBYSET = 3;
    public static final int REGISTTYPE_CHANGE = 4;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startlogin);
        ButterKnife.bind(this);
        myQueue = TheApplication.getInstance().queue;
        // The matching false is set in onDestroy.
        TheApplication.getInstance().setIsLoginActivity(true);

        TheApplication.getInstance().upYouMengEvent("um_openlogin");
        // Header language "RU" gets its own logo image; any other language uses the default one.
        String language = LanguageUtil.getHeaderLan();
        if (language.equals("RU")) {
            ivLogo1.setBackgroundResource(R.mipmap.logo111_ru);
        } else {
            ivLogo1.setBackgroundResource(R.mipmap.log111);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    @OnClick({R.id.loginbyphone, R.id.loginbywx, R.id.tv_privacy, R.id.tv_protocol, R.id.iv_logo, R.id.loginbyemail})
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // Logo taps feed the environment-switch counter instead of opening another screen.
            case R.id.iv_logo:
                changeEnv();
                break;
            case R.id.loginbyphone:
                intent = new Intent(StartLoginActivity.this, StartLoginOrRegistByPhoneActivity.class);
                intent.putExtra("regType", REGISTTYPE_REGIST);
                startActivity(intent);
                break;
            case R.id.loginbywx:
                wechatLogin();
                break;
            case R.id.loginbyemail:
                intent = new Intent(StartLoginActivity.this, StartLoginOrRegistByEmailActivity.class);
                intent.putExtra("regType", REGISTTYPE_REGIST);
                startActivity(intent);
                break;
            case R.id.tv_privacy:
                intent = new Intent(StartLoginActivity.this, PrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_protocol:
                intent = new Intent(StartLoginActivity.this, ProtocolActivity.class);
                startActivity(intent);
                break;
        }
    }

    // Ten taps on the logo within the time window cycle the backend environment
    private void changeEnv() {
        // The first tap opens the time window and counts as tap 1.
        if (logoTaps == 0) {
            firstTapTime = System.currentTimeMillis();
            logoTaps++;
        } else {
            long now = System.currentTimeMillis();
            long elapsed = now - firstTapTime;
            // The window is measured from the first tap, not the last, so all 10 taps must land
            // within 3000 ms of tap 1. A late tap resets the count to 0 without counting itself,
            // and the tap after it starts a new run.
            if (elapsed < 3000) {
                logoTaps++;
            } else {
                logoTaps = 0;
                firstTapTime = 0;
            }
        }
        // Cycles the stored type 0 → 1 → 2 → 0, and the toast says the switch takes effect after
        // the app restarts. Any other stored value only resets the counter.
        if (logoTaps == 10) {
            switch (UserUtils.getEnvType()) {
                case 0:
                    Toast.makeText(this, "已切换到测试,重启APP生效", Toast.LENGTH_SHORT).show();
                    UserUtils.setEnvType(1);
                    break;
                case 1:
                    Toast.makeText(this, "已切换到香港测试,重启APP生效", Toast.LENGTH_SHORT).show();
                    UserUtils.setEnvType(2);
                    break;
                case 2:
                    Toast.makeText(this, "已切换到生产环境,重启APP生效", Toast.LENGTH_SHORT).show();
                    UserUtils.setEnvType(0);
                    break;
            }
            // Reset so that another ten taps are needed for the next switch.
            logoTaps = 0;
            firstTapTime = 0;
        }
    }

    //微信登录
    public void wechatLogin() {
        // Called before the installation check, so it runs even when no request is sent.
        UserUtils.setLoginWx();
        // The package name followed by the current time in milliseconds, which gives each request
        // a different state value.
        final String state = getPackageName() + String.valueOf(System.currentTimeMillis());
        IWXAPI api = WXAPIFactory.createWXAPI(this, Config.WEICHATID);
        // The app id is registered with the SDK before any request is sent.
        api.registerApp(Config.WEICHATID);
        // If the WeChat app is not installed, a toast is shown and no request is sent.
        if (!api.isWXAppInstalled()) {
            //提醒用户没有安装微信
            ToastUtils.showTopToast(getWindow().getDecorView(), StartLoginActivity.this, R.string.you_have_not_installed_qq_terminal);
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for permission to read the user's basic profile.
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clears the login-screen flag set in onCreate.
        TheApplication.getInstance().setIsLoginActivity(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Only type 0 closes this screen; RegistSetPwdActivity posts it after loading the new
        // user's profile.
        switch (messageEvent.getType()) {
            case 0:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The setting is fetched on every resume, including the first one right after
            // onCreate.
            getApiSeting();
        } catch (Exception e) {
            e.toString();
        }

    }

    private void getApiSeting() {
        HashMap<String, String> hashMap = new HashMap<>();
        // The setting key is appended directly to Config.getApiSysSetting to build the request
        // URL.
        myQueue.add(new MyStringRequest(Request.Method.GET, Config.getApiSysSetting + "is_china_open", hashMap, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // The raw response string is parsed into a SettingEntity with Gson.
                String json = (String) response;
                Type settingType = new TypeToken<SettingEntity>() {
                }.getType();
                Gson gson = new Gson();
                SettingEntity setting = gson.fromJson(json, settingType);
                setting.getCvalue().equals("1");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are shown to the user as a top toast carrying the error message.
                MyError err = (MyError) error;
                String errorMsg = err.getErrorMsg();
                ToastUtils.showTopToast(getWindow().getDecorView(), StartLoginActivity.this, errorMsg);
            }
        }, this, true));
    }


}
