package com.jalredex.soexpress.utils;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A MyStringRequest whose body is the given text as it is (UTF-8 plain text), not JSON params:
 * same headers, loading dialog, raw response text and MyError mapping.
 */
public class NewStringRequest extends MyStringRequest {

    private final String body;

    public NewStringRequest(int method, String url, String body,
                            Response.Listener<? super String> listener, Response.ErrorListener errorListener,
                            Context context, boolean isShowLoading) {
        super(method, url, null, listener, errorListener, context, isShowLoading);
        this.body = body;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> map = super.getHeaders();
        map.remove("Content-Type");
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
}
