/*
 * Receives the callbacks that the WeChat SDK delivers for share and login requests started
 * elsewhere in the app, and turns them into analytics events, a bind call or a login flow.
 * onCreate and onNewIntent both pass the current intent to the IWXAPI, which calls back onResp.
 * Share results are logged and the activity closes, while auth results carry a one-time code. When
 * the stored bind flag is "1", wechatBind posts the code; otherwise wechatLogin posts it, saves
 * the returned login, and then either opens BindActivity or chains getUserInfo before opening
 * MainActivity. Share results and every auth outcome end in finish().
 */
package com.jalredex.soexpress.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.LoginEntity;
import com.jalredex.soexpress.entity.UserInfoEntity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.auth.BindActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * The app-wide Volley queue, assigned only inside wechatBind and wechatLogin; getUserInfo
     * reads it without assigning it, so it depends on wechatLogin having run first.
     */
    private RequestQueue myQueue;
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handle is created with the app id from Config; handleIntent reads the SDK extras
        // from the launching intent and dispatches them to onReq or onResp on this handler.
        api = WXAPIFactory.createWXAPI(this, Config.WEICHATID);
        api.handleIntent(this.getIntent(), this);
    }

    // 微信发送的请求将回调到onReq方法
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so that getIntent() on the next line returns the
        // new one rather than the intent that first created this instance; without it a reused
        // instance would hand the old response to the SDK again.
        setIntent(intent);
        api.handleIntent(getIntent(), this);
    }

    // 发送到微信请求的响应结果
    @Override
    public void onResp(BaseResp baseResp) {
        // For share responses, shareType from TheApplication picks which upYouMengEvent names are
        // sent, and values other than 1 and 2 send none; the af_share tracking below still runs
        // for every share result, success or failure.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            int shareType = TheApplication.getShareType();
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    switch (shareType) {
                        case 1:
                            TheApplication.getInstance().upYouMengEvent("um_shareSuccess");
                            break;
                        case 2:
                            // Only shares of type 2 broadcast a result, with share_type set to
                            // "active", so that receivers of this action can react.
                            Intent intent = new Intent("com.sjha.vpn.SHARERESULT");
                            intent.putExtra("share_type", "active");
                            sendBroadcast(intent);
                            TheApplication.getInstance().upYouMengEvent("um_shareEventSuccess");
                            break;
                    }
                    break;
                // Every non-OK code, cancellation included, is handled as a failure.
                default:
                    switch (shareType) {
                        case 1:
                            TheApplication.getInstance().upYouMengEvent("um_shareFail");
                            break;
                        case 2:
                            TheApplication.getInstance().upYouMengEvent("um_shareEventFail");
                            break;
                    }
                    break;
            }
            // The share event is tagged with the stored phone number as the customer id.
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_customer_user_id", UserUtils.getPhone());
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "af_share", eventValue);

            finish();
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast matches the response type, since COMMAND_SENDAUTH responses arrive as
            // SendAuth.Resp.
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            switch (baseResp.errCode) {
                // A stored bind flag of "1" sends the code to the bind endpoint, and any other
                // value sends it to the login endpoint.
                case BaseResp.ErrCode.ERR_OK:
                    // 用于获取accessToken的code
                    if(UserUtils.getBindWx().equals("1")) {
                        wechatBind(resp.code);
                    }else {
                        wechatLogin(resp.code);
                    }
                    break;
                default:
                    // When auth fails in bind mode, the activity just closes; in login mode the
                    // user is sent back to LoginCheckActivity with an authorization-failed toast.
                    if(UserUtils.getBindWx().equals("1")) {
                        finish();
                    }else {
                        Intent intent = new Intent(WXEntryActivity.this, LoginCheckActivity.class);
                        ToastUtils.showTopToast(getWindow().getDecorView(), WXEntryActivity.this, R.string.authorization_failed);
                        startActivity(intent);
                        finish();
                    }
                    break;

            }
        }
    }

    /**
     * Posts the one-time auth code to the bind endpoint. A successful response closes the activity
     * without reading the body; an error shows its message and closes.
     */
    private void wechatBind(String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("channelCode", Config.Type);

        myQueue = TheApplication.getInstance().queue;

        MyStringRequest bindRequest = new MyStringRequest(Request.Method.POST, Config.wechatBind, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both case 1 and default share one branch, so every error code shows the server
                // message and closes the activity.
                MyError errorInfo = (MyError) error;
                String errorMsg = errorInfo.getErrorMsg();
                int errorCode = errorInfo.getCode();
                switch (errorCode) {
                    case 1:
                    default:
                        ToastUtils.showTopToast(getWindow().getDecorView(), WXEntryActivity.this, errorMsg);
                        finish();
                        break;
                }
            }
        }, this, true);

        myQueue.add(bindRequest);
    }

    /**
     * Exchanges the auth code for a login by posting the code and channelCode, parsing the body
     * into a LoginEntity with Gson, and saving it before the next screen is chosen. reqCode is
     * final because the response listener passes it on to BindActivity.
     */
    public void wechatLogin(final String reqCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", reqCode);
        params.put("channelCode", Config.Type);

        myQueue = TheApplication.getInstance().queue;

        MyStringRequest loginRequest = new MyStringRequest(Request.Method.POST, Config.wechatLogin, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Gson gson = new Gson();

                    LoginEntity entity = gson.fromJson(response, LoginEntity.class);

                    UserUtils.saveLgoin(entity);

                    // A login that has neither a phone nor an email goes to BindActivity with the
                    // same code, and having either one continues to getUserInfo; for example, a
                    // null phone with a set email leads to getUserInfo.
                    boolean noPhone = entity.getPhone() == null;
                    boolean noEmail = entity.getEmail() == null;

                    if (noPhone & noEmail) {
                        Intent intent = new Intent(WXEntryActivity.this, BindActivity.class);
                        intent.putExtra("code",reqCode);
                        startActivity(intent);
                        finish();
                    } else {
                        getUserInfo();
                    }
                } catch (Exception e) {
                    Toast.makeText(TheApplication.getInstance(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError errorInfo = (MyError) error;
                String errorMsg = errorInfo.getErrorMsg();
                int errorCode = errorInfo.getCode();
                ToastUtils.showTopToast(getWindow().getDecorView(), WXEntryActivity.this, errorMsg);
                finish();
            }
        }, this, true);

        myQueue.add(loginRequest);

    }

    /**
     * Fetches the profile with an empty GET parameter map, stores it, and opens MainActivity. It
     * requires myQueue to have been assigned by wechatLogin beforehand.
     */
    public void getUserInfo() {
        HashMap<String, String> params = new HashMap<>();
        myQueue.add(new GsonRequest<UserInfoEntity>(Request.Method.GET, Config.userInfoUrl, UserInfoEntity.class, params,
                new Response.Listener<UserInfoEntity>() {
                    @Override
                    public void onResponse(UserInfoEntity entity) {
                        UserUtils.saveUserInfo(entity);
                        Intent intent = new Intent(WXEntryActivity.this, MainActivity.class);
                        // A saved merchant id of 0 passes isMerchant 0, and any other id, such as
                        // 37, passes 1.
                        if (UserUtils.getMerchantId() == 0) {
                            intent.putExtra("isMerchant", 0);
                        } else {
                            intent.putExtra("isMerchant", 1);
                        }
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                MyError errorInfo = (MyError) error;
                String errorMsg = errorInfo.getErrorMsg();
                Toast.makeText(TheApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
                finish();
            }
        }, this,true));
    }
}
