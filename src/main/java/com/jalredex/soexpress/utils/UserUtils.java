/*
 * Keeps the signed-in user's session, profile and app preferences as values under string keys,
 * each written with SP.getInstance(...).put and read back with its matching get call. saveLgoin
 * and saveUserInfo store groups of keys from the login and profile entities and then register a
 * push alias or tag through UmengHelper. exit removes that alias and tag, then resets most of
 * those keys. The other methods are single-key setters and getters, some with explicit defaults.
 * The class holds no fields, and payment caches make a round trip as a JSON list through Gson.
 */
package com.jalredex.soexpress.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.LoginEntity;
import com.jalredex.soexpress.entity.PaymentCache;
import com.jalredex.soexpress.entity.UserInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only. Each key is a string literal repeated in its setter and getter, so the two
 * literals must stay identical or reads silently fall back to defaults.
 */
public class UserUtils {
    /**
     * Becomes true in saveLgoin and stays true until exit writes false.
     */
    public static boolean isLogin() {
        return SP.getInstance(TheApplication.getInstance()).getBoolean("isLogin");
    }

    public static String getUserToken() {
        return SP.getInstance(TheApplication.getInstance()).getString("token");
    }

    public static long getUserId() {
        return SP.getInstance(TheApplication.getInstance()).getLong("userId");
    }

    public static String getPhone(){
        return SP.getInstance(TheApplication.getInstance()).getString("phone");

    }

    public static String getName(){
        return SP.getInstance(TheApplication.getInstance()).getString("trueName");

    }

    public static String getCreateTime(){
        return SP.getInstance(TheApplication.getInstance()).getString("createTime");

    }

    public static int getMerchantId(){
        return SP.getInstance(TheApplication.getInstance()).getInt("merchantId");

    }

    public static String getEmail(){
        return SP.getInstance(TheApplication.getInstance()).getString("email");

    }

    public static String getWechatName(){
        return SP.getInstance(TheApplication.getInstance()).getString("wechatNickname");
    }

    /**
     * Stores the session fields first and calls setUserAlias only after every put, so the alias
     * step runs after the login values are stored. merchantId is not written here.
     */
    public static void saveLgoin(LoginEntity loginEntity){
        SP.getInstance(TheApplication.getInstance()).put("isLogin",true);
        SP.getInstance(TheApplication.getInstance()).put("token",loginEntity.getToken());
        SP.getInstance(TheApplication.getInstance()).put("phone",loginEntity.getPhone());
        SP.getInstance(TheApplication.getInstance()).put("userId",loginEntity.getUserId());
        SP.getInstance(TheApplication.getInstance()).put("trueName",loginEntity.getTrueName());
        SP.getInstance(TheApplication.getInstance()).put("createTime",loginEntity.getCreateTime());
        SP.getInstance(TheApplication.getInstance()).put("phone",loginEntity.getPhone());

        UmengHelper.getInstance().setUserAlias();
    }

    /**
     * Unregisters push state before clearing keys. removeUserTag reads getCountryCode() while
     * countryCode still holds the stored value, so moving the countryCode reset above it would
     * remove a different tag. hasPwd goes back to 2, the same default getHasPwd uses, and Mode
     * goes to "2". Keys such as limitTime, serverTime, InviteCode, BindWx, lastConnectId and the
     * per-user gift keys are left as they are.
     */
    public static void exit(){

        UmengHelper.getInstance().removeUserAlias();
        UmengHelper.getInstance().removeUserTag(getCountryCode());
        SP.getInstance(TheApplication.getInstance()).put("isLogin",false);
        SP.getInstance(TheApplication.getInstance()).put("token","");
        SP.getInstance(TheApplication.getInstance()).put("userId",0L);
        SP.getInstance(TheApplication.getInstance()).put("trueName","");
        SP.getInstance(TheApplication.getInstance()).put("merchantId",0);
        SP.getInstance(TheApplication.getInstance()).put("email","");
        SP.getInstance(TheApplication.getInstance()).put("phone","");
        SP.getInstance(TheApplication.getInstance()).put("vpnPassword","");
        SP.getInstance(TheApplication.getInstance()).put("vpnUserId","");
        SP.getInstance(TheApplication.getInstance()).put("vpnUserName","");
        SP.getInstance(TheApplication.getInstance()).put("vipLevel", 0);
        SP.getInstance(TheApplication.getInstance()).put("countryCode","");
        SP.getInstance(TheApplication.getInstance()).put("hasPwd",2);
        SP.getInstance(TheApplication.getInstance()).put("Mode","2");
        setClearWxInfo();
    }

    public static String getVpnName(){
        return SP.getInstance(TheApplication.getInstance()).getString("vpnUserName");

    }

    public static String getVpnPwd(){
        return SP.getInstance(TheApplication.getInstance()).getString("vpnPassword");

    }

    /**
     * Reads limitTime as a string, parses it as epoch milliseconds and formats it with
     * TimeUtils.millis2String. Any exception, such as an empty or non-numeric value, leaves the
     * result as "", so callers get an empty string instead of an error.
     */
    public static String getLimiTime(){
        String limitTime = "";
        try{
            limitTime =  TimeUtils.millis2String(Long.parseLong(SP.getInstance(TheApplication.getInstance()).getString("limitTime")));
        }catch (Exception e){

        }
        return limitTime;
    }

    /**
     * Same parse-and-format path as getLimiTime, applied to serverTime, with "" on any failure.
     */
    public static String getServerTime(){
        String serverTime = "";
        try{
            serverTime =  TimeUtils.millis2String(Long.parseLong(SP.getInstance(TheApplication.getInstance()).getString("serverTime")));
        }catch (Exception e){

        }
        return serverTime;
    }

    public static String getInviteCode(){
        return SP.getInstance(TheApplication.getInstance()).getString("InviteCode");
    }

    /**
     * Overwrites the profile keys, including email and phone that login may also have set. hasPwd
     * is stored as a primitive int through intValue(), so getHasPwd can read it with getInt;
     * getHasPWD must be non-null for that call to succeed. The country code is then registered as
     * a push tag, which exit later removes.
     */
    public static void saveUserInfo(UserInfoEntity userInfoEntity){

        SP.getInstance(TheApplication.getInstance()).put("limitTime",userInfoEntity.getLimitTime());
        SP.getInstance(TheApplication.getInstance()).put("serverTime",userInfoEntity.getServerTime());
        SP.getInstance(TheApplication.getInstance()).put("InviteCode",userInfoEntity.getInviteCode());
        SP.getInstance(TheApplication.getInstance()).put("email",userInfoEntity.getEmail());
        SP.getInstance(TheApplication.getInstance()).put("phone",userInfoEntity.getPhone());
        SP.getInstance(TheApplication.getInstance()).put("wechatNickname",userInfoEntity.getWechatNickname());
        SP.getInstance(TheApplication.getInstance()).put("wechatHead",userInfoEntity.getWechatHead());
        SP.getInstance(TheApplication.getInstance()).put("vpnPassword",userInfoEntity.getVpnPassword());
        SP.getInstance(TheApplication.getInstance()).put("vpnUserId",userInfoEntity.getVpnUserId());
        SP.getInstance(TheApplication.getInstance()).put("vpnUserName",userInfoEntity.getVpnUserName());
        SP.getInstance(TheApplication.getInstance()).put("vipLevel", userInfoEntity.getVipLevel());
        SP.getInstance(TheApplication.getInstance()).put("countryCode", userInfoEntity.getCountryCode());
        SP.getInstance(TheApplication.getInstance()).put("hasPwd",userInfoEntity.getHasPWD().intValue());

        UmengHelper.getInstance().setUserTag(userInfoEntity.getCountryCode());

    }

    /**
     * Returns 2 when nothing is stored, the same value exit writes. setHasPwd below writes 1.
     */
    public static int getHasPwd() {
        return SP.getInstance(TheApplication.getInstance()).getInt("hasPwd", 2);
    }

    public static void setHasPwd() {
        SP.getInstance(TheApplication.getInstance()).put("hasPwd", 1);
    }

    public static String getWechatHead(){
        return SP.getInstance(TheApplication.getInstance()).getString("wechatHead");
    }

    /**
     * Returns 0 when no level is stored, matching the value exit resets to.
     */
    public static int getVipLevel() {
        return SP.getInstance(TheApplication.getInstance()).getInt("vipLevel", 0);
    }

    public static String getEvalutionTime(){
        return SP.getInstance(TheApplication.getInstance()).getString("evalutionTime");
    }

    public static void setEvalutionTime(String time){
        SP.getInstance(TheApplication.getInstance()).put("evalutionTime",time);
    }

    /**
     * The last line id and the region id persist across logout because exit does not reset them.
     */
    public static void setLastConnectLineId(int lineId) {
        SP.getInstance(TheApplication.getInstance()).put("lastConnectId",lineId);
    }

    public static int getLastConnectLineId() {
        return SP.getInstance(TheApplication.getInstance()).getInt("lastConnectId");
    }


    public static void setRegionId(int lineId) {
        SP.getInstance(TheApplication.getInstance()).put("RegionId",lineId);
    }

    public static int getRegionId() {
        return SP.getInstance(TheApplication.getInstance()).getInt("RegionId");
    }


    /**
     * The notification, float ball and launch switches are plain booleans with no explicit default
     * passed here.
     */
    public static boolean getNotifycationSwitch(){
        return SP.getInstance(TheApplication.getInstance()).getBoolean("notifycation");
    }

    public static void setNotificationSwitch(boolean isOpen){
        SP.getInstance(TheApplication.getInstance()).put("notifycation",isOpen);
    }

    public static boolean getFloatBallSwitch(){
        return SP.getInstance(TheApplication.getInstance()).getBoolean("FloatBall");
    }

    public static void setFloatBallSwitch(boolean isOpen){
        SP.getInstance(TheApplication.getInstance()).put("FloatBall",isOpen);

    }

    public static boolean getOnlyLuanchSwitch(){
        return SP.getInstance(TheApplication.getInstance()).getBoolean("OnlyLuanch");
    }

    public static void setOnlyLuanchSwitch(boolean isOpen){
        SP.getInstance(TheApplication.getInstance()).put("OnlyLuanch",isOpen);
    }

    /**
     * Returns 0 when no environment type has been stored.
     */
    public static int getEnvType(){
        return SP.getInstance(TheApplication.getInstance()).getInt("EnvType",0);
    }

    public static void setEnvType(int type){
        SP.getInstance(TheApplication.getInstance()).put("EnvType",type);
    }

    public static String getAdUrl(){
        return SP.getInstance(TheApplication.getInstance()).getString("AdUrl");

    }

    public static void setAdUrl(String url){
        SP.getInstance(TheApplication.getInstance()).put("AdUrl",url);

    }

    /**
     * Returns 0 when no ad type has been stored.
     */
    public static int getAdType() {
        return SP.getInstance(TheApplication.getInstance()).getInt("AdType",0);
    }
    public static void setAdType(int type) {
        SP.getInstance(TheApplication.getInstance()).put("AdType",type);

    }

    public static String getAdJumpUrl(){
         return SP.getInstance(TheApplication.getInstance()).getString("AdJumpUrl");
    }

    public static void setAdJumpUrl(String url){
        SP.getInstance(TheApplication.getInstance()).put("AdJumpUrl",url);
    }

    public static String getAdFileName(){
        return SP.getInstance(TheApplication.getInstance()).getString("FileName");

    }

    public static void setAdFileName(String value){
        SP.getInstance(TheApplication.getInstance()).put("FileName",value);

    }

    /**
     * Stored as a long and read back with getLong, so the setter and getter types must stay
     * aligned.
     */
    public static void setAdEndTime(long time){
        SP.getInstance(TheApplication.getInstance()).put("adEndTime",time);

    }
    public static long getAdEndTime(){
        return SP.getInstance(TheApplication.getInstance()).getLong("adEndTime");
    }

    public static boolean getShowPro(){
        return SP.getInstance(TheApplication.getInstance()).getBoolean("protocol");

    }

    public static void setShowPro(boolean isShow){
        SP.getInstance(TheApplication.getInstance()).put("protocol",isShow);
    }

    /**
     * The key is prefixed with the current user id, so each account keeps its own timestamp. For
     * example, user 42 writes "42showNewGiftTime". After exit the id is 0, so writes go to
     * "0showNewGiftTime".
     */
    public static void setNewGiftTime(long time){
        SP.getInstance(TheApplication.getInstance()).put(UserUtils.getUserId()+"showNewGiftTime",time);
    }

    /**
     * Builds the same per-user key as setNewGiftTime, so it only finds a value saved while the
     * same user id was stored.
     */
    public static long getNewGiftTime(){
        return SP.getInstance(TheApplication.getInstance()).getLong(UserUtils.getUserId()+"showNewGiftTime");
    }

    /**
     * The caller chooses the full key, so the same string must be passed to getShowNewGiftIndex.
     */
    public static void setShowGiftIndex(String key,int index){
        SP.getInstance(TheApplication.getInstance()).put(key,index);
    }

    /**
     * Returns 0 for any key that has never been written.
     */
    public static int getShowNewGiftIndex(String key){
        return SP.getInstance(TheApplication.getInstance()).getInt(key,0);
    }

    /**
     * Blanks only the WeChat nickname and head. exit calls it after resetting the other keys, and
     * BindWx is not touched.
     */
    public static void setClearWxInfo(){
        SP.getInstance(TheApplication.getInstance()).put("wechatNickname","");
        SP.getInstance(TheApplication.getInstance()).put("wechatHead","");

    }

    /**
     * BindWx holds "1" after setBindWx and "2" after setLoginWx. getBindWx returns that raw
     * string.
     */
    public static void setBindWx(){
        SP.getInstance(TheApplication.getInstance()).put("BindWx","1");

    }
    public static void setLoginWx(){
        SP.getInstance(TheApplication.getInstance()).put("BindWx","2");

    }

    public static String getBindWx(){
        return SP.getInstance(TheApplication.getInstance()).getString("BindWx");

    }

    /**
     * Reads whatever key the caller passes, while setMode always writes "Mode". getMode("Mode")
     * returns setMode's value, or "2" after exit.
     */
    public static String getMode(String mode){
        return SP.getInstance(TheApplication.getInstance()).getString(mode);
    }

    public static void setMode(String mode){
        SP.getInstance(TheApplication.getInstance()).put("Mode",mode);

    }

    public static void setIsUpper(int isUpper){
        SP.getInstance(TheApplication.getInstance()).put("isUpper",isUpper);

    }

    public static int getIsUpper(){
        return SP.getInstance(TheApplication.getInstance()).getInt("isUpper",0);

    }

    public static void setIsFromChina(boolean from){
        SP.getInstance(TheApplication.getInstance()).put("isFromChina",from);

    }

    public static boolean isFromChina(){
        return SP.getInstance(TheApplication.getInstance()).getBoolean("isFromChina");
    }

    public static void setIsChinaOpen(boolean open){
        SP.getInstance(TheApplication.getInstance()).put("isChinaOpen",open);

    }

    public static boolean isChinaOpen(){
        return SP.getInstance(TheApplication.getInstance()).getBoolean("isChinaOpen");
    }

    public static void setLanguage(int type){
        SP.getInstance(TheApplication.getInstance()).put("language",type);

    }

    public static int getLanguage(){
        return SP.getInstance(TheApplication.getInstance()).getInt("language");
    }

    public static void saveLineRegionData(String data){
        SP.getInstance(TheApplication.getInstance()).put("lineRegion",data);
    }

    public static String getLineRegionData(){
        return SP.getInstance(TheApplication.getInstance()).getString("lineRegion");
    }

    /**
     * Removes the key instead of writing an empty string, so getLineRegionData afterwards returns
     * the store's absent-key result.
     */
    public static void clearLineRegionData(){
        SP.getInstance(TheApplication.getInstance()).remove("lineRegion");
    }

    public static void setCountryCode(String code){
        SP.getInstance(TheApplication.getInstance()).put("countryCode",code);
    }

    /**
     * Falls back to "971" only when the key is absent. After exit the key holds "", and that empty
     * value is returned.
     */
    public static String getCountryCode(){
        return SP.getInstance(TheApplication.getInstance()).getString("countryCode","971");
    }

    /**
     * Defaults to "" when nothing is stored. Gson returns null for empty input, and that null is
     * replaced with a new empty list, so callers never receive null. Malformed JSON is not caught
     * here and the Gson exception propagates.
     */
    public static List<PaymentCache> getPaymentCacheJosn(){
        String paymentCacheJosn = SP.getInstance(TheApplication.getInstance()).getString("PaymentCacheJosn", "");
        List<PaymentCache> caches = new Gson().fromJson(paymentCacheJosn, new TypeToken<List<PaymentCache>>(){}.getType());
        if (caches == null){
            caches = new ArrayList<>();
        }

        return caches;
    }

    /**
     * Serialises the whole list and replaces the previous value. A null list is stored as "null",
     * which the getter parses back to null and turns into an empty list.
     */
    public static void setPaymentCacheJosn(List<PaymentCache> caches){
        SP.getInstance(TheApplication.getInstance()).put("PaymentCacheJosn",new Gson().toJson(caches));
    }

}
