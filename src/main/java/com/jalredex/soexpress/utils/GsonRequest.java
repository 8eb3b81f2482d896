/*
 * Sends a Volley request with the params map as a JSON body and with session, version and language
 * headers, then parses the reply into an object of the given Type using the application's Gson.
 * Error replies are sorted by HTTP status into MyError codes, and a 401 also clears the session
 * and leaves for the login screen through logOut. When loading is asked for, the constructor posts
 * a ProgressDialog show to the context's main looper. Volley runs its parse callbacks off the main
 * thread, and whichever one it calls posts the hide.
 */
package com.jalredex.soexpress.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.ErroEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.weight.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GsonRequest<T> extends Request<T> {

    /**
     * Only successful replies are parsed with this application-built Gson; request bodies and
     * error bodies use a plain new Gson instead.
     */
    private Gson mGson = TheApplication.getInstance().buildGson();
    private Type clazz;
    private Response.Listener<T> listener;
    private Map<String, String> headers;
    /**
     * Stays null when the caller passes null, and getBody then sends the JSON text null.
     */
    private Map<String, String> params;
    private Context context;
    private boolean isShowLoading;
    /**
     * Created lazily inside the posted runnable on the main thread and then reused, so the hide
     * after a reply cancels the same dialog the constructor's show opened.
     */
    private ProgressDialog progressDialog;

    public GsonRequest(int method, String url, Type clazz, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener, Context context, boolean isShowLoading) {
        super(method, url, errorListener);
        try {
            this.clazz = clazz;
            if (params != null)
                this.params = params;
            this.listener = listener;
            headers = null;
            mGson = TheApplication.getInstance().buildGson();
            this.context = context;
            if (isShowLoading) {
                // Must be set before showLoading, because the posted runnable reads this field and
                // does nothing while it is false.
                this.isShowLoading = isShowLoading;
                showLoading(isShowLoading);
            }
            // The first timeout is 12 s with one retry; Volley grows the timeout by itself times
            // the multiplier, so the retry waits 12000 + 12000 × 1.0 = 24000 ms.
            setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json; charset=UTF-8");
        map.put("userId", String.valueOf(UserUtils.getUserId()));
        map.put("token", String.valueOf(UserUtils.getUserToken()));
        map.put("lang", LanguageUtil.getHeaderLan());
        map.put("platform", "1");
        map.put("version", DeviceUtils.getAppVersionCode(TheApplication.getInstance()
                .getApplicationContext()));
        return map;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            String json = new Gson().toJson(params);
            return json.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset named in Content-Type, which HttpHeaderParser takes as
        // ISO-8859-1 when none is given; malformed JSON becomes a ParseError for the error
        // listener.
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            showLoading(false);
            return Response.success(mGson.fromJson(jsonString, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            showLoading(false);
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            showLoading(false);
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        showLoading(false);
        if (volleyError.networkResponse == null) {
            return new MyError(MyError.NETWORKERROR, (context != null ? context : TheApplication.getInstance()).getString(R.string.network_error));
        } else {
            return paseError(volleyError);
        }
    }

    /**
     * 400 gives LOGICERROR, 401 runs logOut then gives TOKENERROR, 404 gives NORESOURCE and 405
     * gives BINDUSER, each with the server's message; other statuses get NETWORKERROR with the
     * local text. The body is parsed before the status check, so malformed JSON skips logOut even
     * on a 401. An empty body parses to null, so a 401 with no body still runs logOut, then fails
     * on getMessage and ends as NETWORKERROR.
     */
    public MyError paseError(com.android.volley.VolleyError volleyError) {
        MyError error;
        try {
            int code = volleyError.networkResponse.statusCode;
            byte[] bt = volleyError.networkResponse.data;
            String strData = new String(bt);
            ErroEntity erroEntity = new Gson().fromJson(strData, ErroEntity.class);
            if (code == 400) {
                error = new MyError(MyError.LOGICERROR, erroEntity.getMessage());
            } else if (code == 401) {
                logOut();
                error = new MyError(MyError.TOKENERROR, erroEntity.getMessage());
            }else if(code == 404){
                error = new MyError(MyError.NORESOURCE, erroEntity.getMessage());
            }else if(code == 405){
                error = new MyError(MyError.BINDUSER, erroEntity.getMessage());
            } else {
                error = new MyError(MyError.NETWORKERROR, (context != null ? context : TheApplication.getInstance()).getString(R.string.network_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new MyError(MyError.NETWORKERROR, (context != null ? context : TheApplication.getInstance()).getString(R.string.network_error));
        }
        return error;
    }

    private void showLoading(final boolean isShow) {
        // When loading is on, context must be an Activity, because the runnable casts it; the
        // finishing check keeps the dialog from being shown or cancelled on a closing activity.
        if (context != null) {
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (isShowLoading) {
                        if (progressDialog == null) {
                            progressDialog = new ProgressDialog(context);
                        }
                        Activity activity = (Activity) context;
                        if (progressDialog != null && !activity.isFinishing()) {
                            if (isShow) {
                                progressDialog.show();
                            } else {
                                progressDialog.cancel();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Clears the session and, unless the login screen is already showing, posts MessageEvent 13,
     * opens LoginCheckActivity and finishes the current activity. Any failure, including a
     * non-Activity context, is only logged.
     */
    private void logOut() {
        // One lock for every request, so 401s refused together on Volley's threads test and set
        // the mark in turn
        synchronized (TheApplication.class) {
            try {
                // Runs before the login-screen check, so the session is cleared on a 401 even when
                // the login screen is already open.
                UserUtils.exit();
                // 如果当前不是登录界面则跳转到登录页面
                if (!TheApplication.getInstance().isIsLoginActivity()) {
                    // 用来退出登录
                    EventBus.getDefault().post(new MessageEvent(13));
                    Activity activity = (Activity) context;
                    activity.startActivity(new Intent(activity, LoginCheckActivity.class));
                    // Marked at once, so requests refused together open the login screen only once
                    TheApplication.getInstance().setIsLoginActivity(true);
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
