/*
 * Holds app-wide keys and builds every endpoint URL as base plus "api/" plus the endpoint name.
 * The static initializer runs init(0), so the URLs are filled as soon as the class loads. A later
 * init call rewrites all of them at once. The URL fields are public and not final, so readers
 * always see what the last init wrote.
 */
package com.jalredex.soexpress;

import android.os.Environment;

/**
 * Keys and the backend's URLs. init(envType) points every URL at the base of environment 0
 * (production), 1 (test) or 2 (Hong Kong test); the system property soexpress.server, when set,
 * is the base instead, so that runs and tests reach the backend stand-in on this machine.
 */
public final class Config {

    /**
     * Indexed by envType: 0, 1 and 2 in this order.
     */
    private static final String[] BASES = {
            "https://api.soexpress.invalid/", "https://test.soexpress.invalid/", "https://hk-test.soexpress.invalid/"};

    public static final String WEICHATID = "wx_soexpress_app";
    public static final String BUGLYKEY = "soexpress_bugly";
    /** Channel key, sent as versionKey and channelCode. */
    public static String Type = "soexpress";
    /**
     * Computed once at class load from the external storage root.
     */
    public static final String MY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SoExpress";

    public static String LoginByEmailCode, LoginByEmailPwd, LoginByPhoneCode, adsUrl, bindEmail,
             bindPhone, cardPayUrl, changePwdUrl, checkGooglePay, checkGooglePayContinue,
             checkUpdate, checkUserByPhoneOrMail, checkVerfyCode, englishForgetPassword,
             englishLogin, englishLoginByVerifyCode, englishRegistByEmail, englishRegistByPhone,
             englishSendCode, englishVerifyCode, findPwdUrl, getApiSysSetting, getCheckedCouponList,
             getCoupon, getCouponList, getCurrencyList, getCurrencyPay, getIp, getNotice,
             getRegionList, getServerList, getSetting, getShortUrl, getTips, getWireGuradInfo,
             googlePayContinuePre, googlePayPre, inviteFriendsUrl, isUpper, loginByPhonePwd,
             payChannel, payListUrl, queryOrder, rechargeUrl, registByEmail, registByPhone,
             sendCode, sendCodeNoAlert, sendFindPwdCodeUrl, shareOk, unBind, userInfoUrl,
             wechatBind, wechatLogin,
            /* feedback: FeedBackActivity; delAccount: DelCountActivity */
            feedback, delAccount;

    static {
        init(0);
    }

    /**
     * No instances; everything is static.
     */
    private Config() {
    }

    public static void init(int envType) {
        // An envType out of range, e.g. 3 or -1, falls back to index 0, and a set system property
        // wins over any envType.
        String base = System.getProperty("soexpress.server", BASES[envType >= 0 && envType < BASES.length ? envType : 0]);
        String api = (base.endsWith("/") ? base : base + "/") + "api/";
        LoginByEmailCode = api + "LoginByEmailCode";
        LoginByEmailPwd = api + "LoginByEmailPwd";
        LoginByPhoneCode = api + "LoginByPhoneCode";
        adsUrl = api + "adsUrl";
        bindEmail = api + "bindEmail";
        bindPhone = api + "bindPhone";
        cardPayUrl = api + "cardPayUrl";
        changePwdUrl = api + "changePwdUrl";
        checkGooglePay = api + "checkGooglePay";
        checkGooglePayContinue = api + "checkGooglePayContinue";
        checkUpdate = api + "checkUpdate";
        checkUserByPhoneOrMail = api + "checkUserByPhoneOrMail";
        checkVerfyCode = api + "checkVerfyCode";
        englishForgetPassword = api + "englishForgetPassword";
        englishLogin = api + "englishLogin";
        englishLoginByVerifyCode = api + "englishLoginByVerifyCode";
        englishRegistByEmail = api + "englishRegistByEmail";
        englishRegistByPhone = api + "englishRegistByPhone";
        englishSendCode = api + "englishSendCode";
        englishVerifyCode = api + "englishVerifyCode";
        findPwdUrl = api + "findPwdUrl";
        // Some URLs end in "/" so that callers can append a path segment.
        getApiSysSetting = api + "getApiSysSetting/";
        getCheckedCouponList = api + "getCheckedCouponList/";
        getCoupon = api + "getCoupon";
        getCouponList = api + "getCouponList";
        getCurrencyList = api + "getCurrencyList";
        getCurrencyPay = api + "getCurrencyPay";
        getIp = api + "getIp";
        getNotice = api + "getNotice";
        getRegionList = api + "getRegionList";
        getServerList = api + "getServerList";
        getSetting = api + "getSetting/";
        // This URL ends in "?url=", so callers append the value to shorten, URL-encoded as needed.
        getShortUrl = api + "getShortUrl?url=";
        getTips = api + "getTips";
        getWireGuradInfo = api + "getWireGuradInfo";
        googlePayContinuePre = api + "googlePayContinuePre";
        googlePayPre = api + "googlePayPre";
        inviteFriendsUrl = api + "inviteFriendsUrl";
        isUpper = api + "isUpper";
        loginByPhonePwd = api + "loginByPhonePwd";
        payChannel = api + "payChannel";
        payListUrl = api + "payListUrl";
        queryOrder = api + "queryOrder";
        rechargeUrl = api + "rechargeUrl";
        registByEmail = api + "registByEmail";
        registByPhone = api + "registByPhone";
        sendCode = api + "sendCode";
        sendCodeNoAlert = api + "sendCodeNoAlert";
        sendFindPwdCodeUrl = api + "sendFindPwdCodeUrl";
        shareOk = api + "shareOk";
        unBind = api + "unBind";
        userInfoUrl = api + "userInfoUrl";
        wechatBind = api + "wechatBind";
        wechatLogin = api + "wechatLogin";
        feedback = api + "feedback";
        delAccount = api + "delAccount";
    }
}
