/*
 * Maps the stored language code to a Locale, a display name and the lang header the request
 * classes send; -1 follows the system and 1 to 4 pick a fixed language. Each -1 path checks
 * getPhoneDefault for "ru" and otherwise falls back to English. switchLanguage applies a Locale to
 * a context's resources, and switchLanguageAndRestart also restarts the app from SplashActivity.
 */
package com.jalredex.soexpress.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.IntDef;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.main.start.SplashActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class LanguageUtil {
    public static final String TAG = LanguageUtil.class.getSimpleName();

    /** A language code as stored by UserUtils.setLanguage. */
    @IntDef({-1, 1, 2, 3, 4})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Language {
    }

    public static void switchLanguageAndRestart(Context context, Locale local) {
        switchLanguage(context, local);
        Intent i = new Intent(context, SplashActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair drops the whole back
        // stack, so each screen is rebuilt under the new locale.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static void switchLanguage(Context context, Locale local) {
        Resources res = context.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.setLocale(local);
        res.updateConfiguration(conf, dm);
    }

    public static String getDisplayLanguage(Context context, int language) {
        if (-1 == language) {
            if(getPhoneDefault().contains("ru")){
                return context.getString(R.string.русскийязык);
            } else {
                return context.getString(R.string.english);
            }
        }
        final int[] languages = new int[]{R.string.simplified_chinese,
                R.string.traditional_chinese, R.string.english, R.string.русскийязык};
        // Codes 1 to 4 index the array at code minus one, so 3 gives index 2, English; any other
        // code besides -1 throws ArrayIndexOutOfBoundsException.
        return context.getString(languages[language - 1]);
    }


    public static Locale getCurrentLocale(int language) {
        switch (language) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE;
            case 2:
                return Locale.TRADITIONAL_CHINESE;
            case 3:
                return Locale.ENGLISH;
            case 4:
                return new Locale("RU");
            case -1:
            // Unknown codes fall through to the same system-language choice as -1.
            default:
                if(getPhoneDefault().contains("ru")){
                    return new Locale("RU");
                } else {
                    return new Locale("EN");
                }
        }
    }
    /**
     * Gives the same result as getCurrentLocale(UserUtils.getLanguage()), since that overload
     * handles -1 the same way.
     */
    public static Locale getCurrentLocale() {
        int language = UserUtils.getLanguage();
        if (language == -1){
            if(getPhoneDefault().contains("ru")){
                return new Locale("RU");
            } else {
                return new Locale("EN");
            }
        }else{
            return getCurrentLocale(language);
        }

    }

    public static String getHeaderLan() {
        int language = UserUtils.getLanguage();
        Log.e(TAG, "getHeaderLan: " + Locale.ENGLISH.getLanguage());
        //跟随系统时
        if (language == -1) {
            if(getPhoneDefault().contains("ru")){
                // Locale lowercases its language, so this yields "ru" and then "RU", or "EN" in
                // the other branch.
                return new Locale("RU").getLanguage().toUpperCase();
            } else {
                return new Locale("EN").getLanguage().toUpperCase();
            }
        } else if (3 == language) {
            return "EN";
        } else if (4 == language) {
            return "RU";
        }
        // Reached for codes 1 and 2 and for any unknown code, so both Chinese variants send "CH".
        return "CH";
    }

    /**
     * 获取系统语言环境
     */
    public static String getPhoneDefault() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Gives text such as "ru-RU" or "en-US"; because the country is upper case, the "ru"
        // checks match only the language, so "en-RU" counts as English.
        return locale.getLanguage() + "-" + locale.getCountry();
    }
}
