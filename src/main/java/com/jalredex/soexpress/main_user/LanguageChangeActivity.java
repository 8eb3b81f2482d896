/*
 * Language picker with four rows, each holding a check box: simplified Chinese, traditional
 * Chinese, English and Russian. The order of mCheckBoxList ties each box to a stored language
 * number, stored as list index plus one, with 0 or less meaning nothing stored. On open, initData
 * checks the stored box or, when nothing is stored, Russian if the phone default contains "ru" and
 * English otherwise. Tapping a row checks only its box, stores its number, switches the locale and
 * restarts through LanguageUtil, clears notifications and posts MessageEvent(12).
 */
package com.jalredex.soexpress.main_user;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.NotificationUtils;
import com.jalredex.soexpress.utils.UserUtils;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class LanguageChangeActivity extends AppCompatActivity {
    public static final String TAG = LanguageChangeActivity.class.getSimpleName();
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;


    @BindView(R.id.ll_simplified_chinese)
    protected LinearLayout mSimplifiedChinese;

    @BindView(R.id.ll_traditional_chinese)
    protected LinearLayout mTraditionalChinese;

    @BindView(R.id.ll_english)
    protected LinearLayout mEnglish;

    @BindView(R.id.ll_русскийязык)
    protected LinearLayout mRussian;

    @BindView(R.id.cb_select)
    protected CheckBox cbSimplifiedChinese;
    @BindView(R.id.cb_select_1)
    protected CheckBox cbTraditionalChinese;
    @BindView(R.id.cb_select_2)
    protected CheckBox cbEnglish;
    @BindView(R.id.cb_select_3)
    protected CheckBox cbRussian;
    private List<CheckBox> mCheckBoxList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_change);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.switch_language);

        initView();

        initData();

    }

    private void initView() {
        // The order here defines the stored numbers: simplified Chinese is 1, traditional 2,
        // English 3, Russian 4; changing it changes what old stored values mean.
        mCheckBoxList = Arrays.asList(cbSimplifiedChinese, cbTraditionalChinese, cbEnglish, cbRussian);
    }

    private void initData() {
        // A positive stored value picks box value-1, so it has to lie in 1 to 4 to match one of
        // the four boxes.
        int language = UserUtils.getLanguage();
        Locale.getDefault().toString();
        Log.e(TAG, "initData: " + Locale.getDefault().toString());
        Log.e(TAG, "initData: " + Locale.TRADITIONAL_CHINESE.toString());
        if (language>0){
            mCheckBoxList.get(language - 1).setChecked(true);
        }else{
            // A plain substring test, so any default string containing "ru" selects Russian; every
            // other default falls back to English (index 2).
            if(LanguageUtil.getPhoneDefault().contains("ru")){
                mCheckBoxList.get(3).setChecked(true);
            }else{
                mCheckBoxList.get(2).setChecked(true);
            }
        }

    }

    @OnClick({R.id.iv_back, R.id.tv_title, R.id.ll_simplified_chinese, R.id.ll_traditional_chinese
            , R.id.ll_english,R.id.ll_русскийязык})
    public void onViewClicked(View view) {
        // Back icon and title close the screen; each language row hands its own check box to
        // select.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_title:
                finish();
                break;
            case R.id.ll_simplified_chinese://简体
                select(cbSimplifiedChinese);
                break;
            case R.id.ll_traditional_chinese://繁体
                select(cbTraditionalChinese);
                break;
            case R.id.ll_english://English
                select(cbEnglish);
                break;
            case R.id.ll_русскийязык://русский
                select(cbRussian);
                break;
        }
    }


    /**
     * Checks only the given box and unchecks the other three, giving single-choice behaviour
     * across the list.
     */
    private void select(CheckBox checkBox) {
        for (CheckBox box : mCheckBoxList) {
            box.setChecked(checkBox == box);
        }

        // Simplified Chinese is also the fallback if the box id matches none of the cases below.
        Locale locale = Locale.SIMPLIFIED_CHINESE;
        switch (checkBox.getId()) {
            case R.id.cb_select://简体
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case R.id.cb_select_1://繁体
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case R.id.cb_select_2://English
                locale = Locale.ENGLISH;
                break;
            case R.id.cb_select_3://русский
                // Locale lowercases the language, so "RU" yields the same locale as "ru".
                locale = new  Locale("RU");
                break;
        }

        // Stores the list position plus one; e.g. cbEnglish sits at index 2, so 3 is stored and
        // initData later checks mCheckBoxList.get(2).
        UserUtils.setLanguage(mCheckBoxList.indexOf(checkBox) + 1);
        // The number is stored before switching, so whatever the switch restarts reads the new
        // choice.
        LanguageUtil.switchLanguageAndRestart(LanguageChangeActivity.this, locale);
        //清空通知栏和推送通知
        NotificationUtils mNotificationUtils = new NotificationUtils(this);
        mNotificationUtils.clearNotification();
        // Posts event code 12 on the default EventBus for any subscribers after the language
        // change.
        EventBus.getDefault().post(new MessageEvent(12));

    }



}
