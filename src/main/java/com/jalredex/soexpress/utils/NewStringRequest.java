package com.jalredex.soexpress.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.ErroEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.weight.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Like MyStringRequest, but the body is the given text as it is (UTF-8 plain text) and the raw
 * response text is delivered. Every error reaches the error listener as a MyError with a
 * non-null message. context must be an Activity when isShowLoading is true.
 */
public class NewStringRequest extends Request<String> {

    private Response.Listener<String> listener;
    private String body;
    private Context context;
    private boolean isShowLoading;
    private ProgressDialog progressDialog;

    public NewStringRequest(int method, String url, String body,
                            Response.Listener<String> listener, Response.ErrorListener errorListener,
                            Context context, boolean isShowLoading) {
        super(method, url, errorListener);
        this.body = body;
        this.listener = listener;
        this.context = context;
        if (isShowLoading && context != null) {
            this.isShowLoading = true;
            showLoading(true);
        }
        setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = new HashMap<>();
        map.put("Accept", "application/json");
        map.put("userId", String.valueOf(UserUtils.getUserId()));
        map.put("token", String.valueOf(UserUtils.getUserToken()));
        map.put("platform", "1");
        map.put("version", DeviceUtils.getAppVersionCode(TheApplication.getInstance()
                .getApplicationContext()));
        map.put("lang", LanguageUtil.getHeaderLan());
        return map;
    }

    @Override
    public String getBodyContentType() {
        return "text/plain; charset=UTF-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        showLoading(false);
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new MyError(MyError.NETWORKERROR, networkError()));
        }
    }

    @Override
    protected VolleyError parseNetworkError(VolleyError volleyError) {
        showLoading(false);
        if (volleyError instanceof MyError) {
            return volleyError;
        }
        if (volleyError.networkResponse == null) {
            return new MyError(MyError.NETWORKERROR, networkError());
        }
        return paseError(volleyError);
    }

    /**
     * The status mapping of MyStringRequest.paseError. A reply without a message gives
     * NETWORKERROR with the local message.
     */
    public MyError paseError(VolleyError volleyError) {
        try {
            int code = volleyError.networkResponse.statusCode;
            ErroEntity erroEntity = new Gson().fromJson(new String(volleyError.networkResponse.data,
                    StandardCharsets.UTF_8), ErroEntity.class);
            String msg = erroEntity.getMessage();
            if (msg == null) {
                return new MyError(MyError.NETWORKERROR, networkError());
            }
            switch (code) {
                case 400:
                    return new MyError(MyError.LOGICERROR, msg);
                case 401:
                    logOut();
                    return new MyError(MyError.TOKENERROR, msg);
                case 404:
                    return new MyError(MyError.NORESOURCE, msg);
                case 405:
                case 406:
                    return new MyError(MyError.BINDUSER, msg);
                case 408:
                    return new MyError(MyError.COUPON, msg);
                case 409:
                    return new MyError(MyError.QUANERROR, msg);
                case 411:
                    return new MyError(MyError.REGISTED, msg);
                default:
                    return new MyError(MyError.NETWORKERROR, networkError());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new MyError(MyError.NETWORKERROR, networkError());
        }
    }

    private String networkError() {
        Context c = context != null ? context : TheApplication.getInstance();
        return c.getString(R.string.network_error);
    }

    private void showLoading(final boolean isShow) {
        if (context == null || !isShowLoading) {
            return;
        }
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(context);
                }
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    if (isShow) {
                        progressDialog.show();
                    } else {
                        progressDialog.cancel();
                    }
                }
            }
        });
    }

    /**
     * Same as MyStringRequest.logOut: clears the login and opens LoginCheckActivity.
     */
    private void logOut() {
        try {
            UserUtils.exit();
            TheApplication.getInstance().setIsLoginActivity(false);
            if (!TheApplication.getInstance().isIsLoginActivity()) {
                EventBus.getDefault().post(new MessageEvent(13));
                Activity activity = (Activity) context;
                activity.startActivity(new Intent(activity, LoginCheckActivity.class));
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
