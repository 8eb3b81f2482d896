/*
 * Sends a Volley request whose params map may hold values of any type, posted as a JSON body with
 * session, version and language headers, and delivers the reply body to the listener as a raw
 * string. HTTP error statuses become MyError codes, and a 401 clears the session and opens the
 * login screen. When loading is requested with a non-null context, a ProgressDialog show is posted
 * to the main looper at construction. Volley runs the parse callbacks off the main thread, and
 * they post the hide.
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
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.weight.ProgressDialog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class MyStringRequest1 extends Request<String> {

    /**
     * Raw listener type, so the listener is called unchecked with the decoded String.
     */
    private Response.Listener listener;
    private Map<String, String> headers;
    /**
     * Object values let Gson write numbers, booleans, lists and nested maps as JSON types rather
     * than strings; a null map is sent as the JSON text null.
     */
    private Map<String, Object> params;
    private Context context;
    private boolean isShowLoading;
    private ProgressDialog progressDialog;

    public MyStringRequest1(int method, String url,
                            Map<String, Object> params,
                            Response.Listener listener, Response.ErrorListener errorListener,
                            Context context, boolean isShowLoading) {
        super(method, url, errorListener);
        try {
            if (params != null)
                this.params = params;
            this.listener = listener;
            headers = null;
            this.context = context;
            // Without a context no dialog can be shown, so loading stays off and showLoading is
            // not called.
            if (isShowLoading && context != null) {
                this.isShowLoading = isShowLoading;
                showLoading(isShowLoading);
            }
            // 12000 ms first timeout and one retry; the multiplier of 1.0 doubles it to 24000 ms
            // for the retry.
            setRetryPolicy(new DefaultRetryPolicy(12 * 1000, 1, 1.0f));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // Built at each send, so the headers reflect the session and language at that moment, not
        // at construction.
        Map<String, String> map = new HashMap<>();

        map.put("Accept", "application/json");
        map.put("Content-Type", "application/json; charset=UTF-8");
        map.put("userId", String.valueOf(UserUtils.getUserId()));
        map.put("token", String.valueOf(UserUtils.getUserToken()));
        map.put("platform", "1");
        map.put("version", DeviceUtils.getAppVersionCode(TheApplication.getInstance()
                .getApplicationContext()));
        map.put("lang", LanguageUtil.getHeaderLan());
        return map;
    }


    @Override
    public byte[] getBody() throws AuthFailureError {
        try {
            // JSON replaces Volley's form encoding, matching the Content-Type header;
            // getParamsEncoding picks the bytes, and an unsupported encoding gives null, so no
            // body is sent.
            String json = new Gson().toJson(params);
            return json.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            // Decoded with the Content-Type charset, or ISO-8859-1 when none is named, and passed
            // on unparsed.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            showLoading(false);
            return Response.success(jsonString, HttpHeaderParser.parseCacheHeaders(response));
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
        // A null networkResponse means the request got no HTTP reply, as on a timeout or lost
        // connection.
        if (volleyError.networkResponse == null) {
            return new MyError(MyError.NETWORKERROR, (context != null ? context : TheApplication.getInstance()).getString(R.string.network_error));
        } else {
            return paseError(volleyError);
        }
    }

    /**
     * 400 gives LOGICERROR, 401 runs logOut then gives TOKENERROR, 404 gives NORESOURCE, and 405
     * and 406 both give BINDUSER, each with the server's message; every other status, 408 to 411
     * included, gets NETWORKERROR with the local text. Parsing comes first, so malformed JSON on a
     * 401 skips logOut. An empty body parses to null, so it fails on getMessage after logOut and
     * ends as NETWORKERROR.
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
            } else if (code == 404) {
                error = new MyError(MyError.NORESOURCE, erroEntity.getMessage());
            } else if (code == 405) {
                error = new MyError(MyError.BINDUSER, erroEntity.getMessage());
            } else if(code == 406){
                error = new MyError(MyError.BINDUSER, erroEntity.getMessage());
            }else {
                error = new MyError(MyError.NETWORKERROR, (context != null ? context : TheApplication.getInstance()).getString(R.string.network_error));
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = new MyError(MyError.NETWORKERROR, (context != null ? context : TheApplication.getInstance()).getString(R.string.network_error));
        }
        return error;
    }

    private void showLoading(final boolean isShow) {
        // Runs only when there is a context, posting to its main looper; the runnable casts the
        // context to Activity and leaves a finishing activity alone.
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
     * No logout event is posted here; only the session is cleared and the login screen started,
     * unless it is already showing.
     */
    private void logOut() {
        // One lock for every request, so 401s refused together on Volley's threads test and set
        // the mark in turn
        synchronized (TheApplication.class) {
            try {
                // Cleared first, so a 401 that reaches here ends the session even when the login
                // screen is already open.
                UserUtils.exit();
                // 如果当前不是登录界面则跳转到登录页面
                if (!TheApplication.getInstance().isIsLoginActivity()) {
                    Activity activity = (Activity) context;
                    activity.startActivity(new Intent(activity, LoginCheckActivity.class));
                    // Marked at once, so requests refused together open the login screen only once
                    TheApplication.getInstance().setIsLoginActivity(true);
                    // Finishing after the start leaves the login screen in place of the current
                    // one.
                    activity.finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
