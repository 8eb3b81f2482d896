/*
 * A VolleyError that carries an app-level code and message built by the request classes'
 * paseError; listeners read getCode and getErrorMsg rather than the HTTP status.
 */
package com.jalredex.soexpress.utils;

import com.android.volley.VolleyError;

/**
 * 描述:  用于分层次处理接口返回的错误
 */
public class MyError extends VolleyError {
    private String errorMsg;
    private int code;
    /**资源不存在*/
    public static final int NORESOURCE = 4;
    /**网络错误*/
    public static final int NETWORKERROR = 3;
    /**参数错误*/
    public static final int LOGICERROR = 1;
    /**token失效*/
    public static final int TOKENERROR = 2;
    /**优惠券请求频率过快*/
    public static final int QUANERROR = 409;
    /**该邮箱已经注册*/
    public static final int REGISTED = 411;
    /**该用户已经绑定*/
    public static final int BINDUSER = 6;
    /**该优惠券已将被抢完*/
    public static final int COUPON = 7;

    /**
     * Leaves the code at 0 and the message null.
     */
    public MyError() {
    }

    /**
     * The code is one of the constants above; QUANERROR and REGISTED equal the HTTP statuses they
     * come from, while the other constants do not.
     */
    public MyError(int code, String errorMsg) {
        this.errorMsg = errorMsg;
        this.code = code;
    }

    public String getErrorMsg() {
        return errorMsg;
    }


    public int getCode() {
        return code;
    }


}
