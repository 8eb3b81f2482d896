/*
 * Wraps Umeng initialisation and push targeting behind one eagerly created singleton. init stores
 * a context and must run first: until it has, pushAgent returns null and the alias and tag methods
 * return without doing anything. setUserAlias and removeUserAlias bind or unbind the current user
 * id under a fixed alias type, while setUserTag and removeUserTag add or delete one tag. Results
 * only reach the log through the two shared callbacks. Each SDK call sits in a try block catching
 * Throwable, so SDK errors are logged rather than thrown to callers.
 */
package com.jalredex.soexpress.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalredex.soexpress.Config;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.tag.TagManager;

/**
 * Umeng statistics and push: the push alias is the user id, the push tag the country code.
 * Every call is failure-tolerant: without network, keys or the Umeng service the app carries on.
 */
public class UmengHelper {

    private static final String TAG = UmengHelper.class.getSimpleName();
    private static final String APPKEY = "soexpress_umeng";
    private static final String MESSAGE_SECRET = "soexpress_umeng_secret";
    private static final String ALIAS_TYPE = "userId";
    /**
     * Created when the class loads; every caller shares this instance and the context it stores.
     */
    private static final UmengHelper INSTANCE = new UmengHelper();

    private Context context;

    private UmengHelper() {
    }

    public static UmengHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Prefers the application context, so the long-lived singleton does not hold an Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            // preInit is called before init with the same key and Config.Type.
            UMConfigure.preInit(this.context, APPKEY, Config.Type);
            UMConfigure.init(this.context, APPKEY, Config.Type, UMConfigure.DEVICE_TYPE_PHONE, MESSAGE_SECRET);
            // Registration completes later through the callback; its outcome only reaches the log,
            // and no device token is kept.
            PushAgent.getInstance(this.context).register(new IUmengRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    Log.d(TAG, "push registered");
                }

                @Override
                public void onFailure(String code, String msg) {
                    Log.w(TAG, "push register failed: " + code + " " + msg);
                }
            });
        } catch (Throwable t) {
            // Any failure, including Umeng classes missing at run time, is logged and init returns
            // normally. The context stays set, so later calls still try to get a PushAgent.
            Log.w(TAG, "umeng init failed", t);
        }
    }

    public void setUserAlias() {
        PushAgent agent = pushAgent();
        if (agent == null) {
            return;
        }
        try {
            // String.valueOf turns the user id into the alias text, so id 42 becomes "42", filed
            // under the userId alias type.
            agent.setAlias(String.valueOf(UserUtils.getUserId()), ALIAS_TYPE, CALLBACK);
        } catch (Throwable t) {
            Log.w(TAG, "setAlias failed", t);
        }
    }

    public void removeUserAlias() {
        PushAgent agent = pushAgent();
        if (agent == null) {
            return;
        }
        try {
            // Reads the id UserUtils returns at call time, so this only matches the alias set
            // earlier if that id has not changed in between.
            agent.deleteAlias(String.valueOf(UserUtils.getUserId()), ALIAS_TYPE, CALLBACK);
        } catch (Throwable t) {
            Log.w(TAG, "deleteAlias failed", t);
        }
    }

    public void setUserTag(String countryCode) {
        PushAgent agent = pushAgent();
        // A null or empty country code is ignored rather than sent as a tag.
        if (agent == null || TextUtils.isEmpty(countryCode)) {
            return;
        }
        try {
            agent.getTagManager().addTags(TAG_CALLBACK, countryCode);
        } catch (Throwable t) {
            Log.w(TAG, "addTags failed", t);
        }
    }

    public void removeUserTag(String countryCode) {
        PushAgent agent = pushAgent();
        if (agent == null || TextUtils.isEmpty(countryCode)) {
            return;
        }
        try {
            agent.getTagManager().deleteTags(TAG_CALLBACK, countryCode);
        } catch (Throwable t) {
            Log.w(TAG, "deleteTags failed", t);
        }
    }

    /**
     * Returns null before init or when the SDK throws, so each public push method needs only one
     * null check.
     */
    private PushAgent pushAgent() {
        if (context == null) {
            return null;
        }
        try {
            return PushAgent.getInstance(context);
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * Shared by setAlias and deleteAlias; the result is only logged, so failures never reach
     * callers.
     */
    private static final UTrack.ICallBack CALLBACK = new UTrack.ICallBack() {
        @Override
        public void onMessage(boolean success, String message) {
            Log.d(TAG, "alias: " + success + " " + message);
        }
    };

    /**
     * Logs only the success flag; the Result detail is dropped.
     */
    private static final TagManager.TCallBack TAG_CALLBACK = new TagManager.TCallBack() {
        @Override
        public void onMessage(boolean success, ITagManager.Result result) {
            Log.d(TAG, "tags: " + success);
        }
    };
}
