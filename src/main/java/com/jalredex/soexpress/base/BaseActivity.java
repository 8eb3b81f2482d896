/*
 * Base activity that, once super has attached the base context, calls LanguageUtil.switchLanguage
 * with itself and LanguageUtil.getCurrentLocale(), so every subclass gets this step.
 */
package com.jalredex.soexpress.base;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.jalredex.soexpress.utils.LanguageUtil;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        LanguageUtil.switchLanguage(this, LanguageUtil.getCurrentLocale());
    }

}
