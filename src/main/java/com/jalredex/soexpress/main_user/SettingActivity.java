/*
 * Runs the user settings screen. It shows switches for notifications, a floating ball and an
 * only-launch option, plus a password label, the current language, and links to other screens.
 * Each switch handles its own touches: on finger-up it either turns off at once and saves that, or
 * runs a permission check. The check turns the switch on and saves only when the permission is
 * already held; otherwise it shows a dialog that can open a system settings page. initView reads
 * the saved UserUtils flags on creation, onResume refreshes the password label on each return, and
 * onActivityResult re-checks the overlay permission after the page opened under REQUEST_CODE.
 */
package com.jalredex.soexpress.main_user;

import android.app.AppOpsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.NotificationUtils;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.CustomDialog;
import com.jalredex.soexpress.weight.WindowManager.WindowUtil;

import java.lang.reflect.Method;
import java.util.List;

public class SettingActivity extends AppCompatActivity {

    @BindView(R.id.backiv)
    ImageView backiv;
    @BindView(R.id.titletv)
    TextView titletv;
    @BindView(R.id.li_changepwd)
    LinearLayout liChangepwd;
    @BindView(R.id.switch1)
    Switch switchNotification;
    @BindView(R.id.li_notifycation)
    LinearLayout liNotifycation;
    @BindView(R.id.switch2)
    Switch switchFloatBall;
    @BindView(R.id.li_floatball)
    LinearLayout liFloatball;
    @BindView(R.id.switch3)
    Switch switchOnlyLaunch;
    @BindView(R.id.li_onlyluanch)
    LinearLayout liOnlyluanch;
    @BindView(R.id.tv_tips)
    TextView tvTips;
    @BindView(R.id.tv_commit)
    TextView tvCommit;
    @BindView(R.id.tv_changePassword)
    TextView tvChangePassword;
    @BindView(R.id.iv_share)
    ImageView ivShare;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    @BindView(R.id.li_changecount)
    LinearLayout liChangecount;
    @BindView(R.id.li_delcount)
    LinearLayout liDelcount;
    /**
     * Shared by every dialog this screen builds; each dialog's button listeners dismiss through
     * this field, so it must refer to the dialog that is showing when a button is pressed.
     */
    private CustomDialog customDialog;
    /**
     * Handed to WindowUtil.jump2Setting when the overlay settings page is opened; onActivityResult
     * acts only on results that carry this code.
     */
    private static final int REQUEST_CODE = 101;
    @BindView(R.id.tv_current_language)
    protected TextView mCurrentLanguage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // ButterKnife.bind fills the @BindView fields and attaches the click handlers; it must run
        // after setContentView and before the title is set and initView reads the switches, or
        // those fields are still null.
        ButterKnife.bind(this);
        titletv.setText(R.string.set);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 1 picks the change-password label and any other value picks the set-password
        // label; reading it here rather than in onCreate refreshes the label each time the screen
        // comes back, for example after ChangePwdActivity closes.
        int hasPwd = UserUtils.getHasPwd();
        if (hasPwd==1){
            tvChangePassword.setText(R.string.change_password);
        }else{
            tvChangePassword.setText(R.string.set_password);
        }

    }
    public void initView(){
        // The stored notification flag is inverted relative to switchNotification: true means
        // notifications are turned off.
        boolean notifycationSwitch = UserUtils.getNotifycationSwitch();
        switchNotification.setChecked(!notifycationSwitch);
        boolean floatBallSwitch = UserUtils.getFloatBallSwitch();
        switchFloatBall.setChecked(floatBallSwitch);
        // The only-launch row and tips are only made visible here, never hidden, so when the
        // floating ball is off they keep the visibility given by the layout.
        if (floatBallSwitch){
            liOnlyluanch.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);
        }

        boolean onlyLuanchSwitch = UserUtils.getOnlyLuanchSwitch();
        switchOnlyLaunch.setChecked(onlyLuanchSwitch);

        // Each of these listeners returns true and so consumes every touch, which stops the Switch
        // from toggling itself; its checked state changes only through setChecked in these
        // handlers. Acting only on ACTION_UP makes one tap run the logic once.
        switchNotification.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                // Because the touch is consumed, isChecked is still the state before this tap: a
                // checked switch is turned off at once and existing notifications are cleared,
                // while an unchecked one goes through the permission check in showNotifycation.
                if(switchNotification.isChecked()){
                    switchNotification.setChecked(false);
                    UserUtils.setNotificationSwitch(true);
                    closeNotifycation();
                }else{
                    showNotifycation();
                }
            }
            return true;
        });
        switchFloatBall.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                // Turning the floating ball off also hides the only-launch row and tips, but
                // leaves the saved only-launch flag and its switch as they were.
                if(switchFloatBall.isChecked()){
                    switchFloatBall.setChecked(false);
                    UserUtils.setFloatBallSwitch(false);
                    liOnlyluanch.setVisibility(View.GONE);
                    tvTips.setVisibility(View.GONE);
                }else{
                    showFloatBall();
                }
            }
            return true;
        });
        switchOnlyLaunch.setOnTouchListener((view, motionEvent) -> {
            if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                // Turning only-launch off needs no check; turning it on has to pass the
                // usage-access check in requestPacageUseageStaus.
                if(switchOnlyLaunch.isChecked()){
                    switchOnlyLaunch.setChecked(false);
                    UserUtils.setOnlyLuanchSwitch(false);
                }else{
                    requestPacageUseageStaus();
                }
            }
            return true;
        });

        // The saved language code is shown by its display name, resolved through LanguageUtil for
        // this context.
        @LanguageUtil.Language
        int language = UserUtils.getLanguage();
        mCurrentLanguage.setText(LanguageUtil.getDisplayLanguage(SettingActivity.this,language));
    }

    /**
     * Turns notifications on and saves the inverted flag as false only when the system reports
     * notifications enabled for the app. Otherwise the switch stays off and a dialog offers the
     * app's notification settings; nothing re-checks the permission on return, so the user must
     * tap the switch again.
     */
    public void showNotifycation(){
        //检查通知权限
        if (NotificationManagerCompat.from(SettingActivity.this).areNotificationsEnabled()){
            switchNotification.setChecked(true);
            UserUtils.setNotificationSwitch(false);
        }else{
            requestNotifycation();
        }
    }
    public void closeNotifycation(){
        // Clears notifications through NotificationUtils; the saved flag has already been set by
        // the touch listener before this runs.
        NotificationUtils notificationUtils = new NotificationUtils(SettingActivity.this);
        notificationUtils.clearNotification();
    }

    /**
     * Without overlay permission the switch stays off and the dialog's second button opens
     * settings with REQUEST_CODE, leaving onActivityResult to turn the switch on. With permission,
     * the switch, the saved flag and the only-launch row are all turned on at once.
     */
    public void showFloatBall(){
        //检查悬浮球权限
        if(!WindowUtil.canOverDraw(SettingActivity.this)){
            customDialog = new CustomDialog(SettingActivity.this, getString(R.string.this_function_need_floating_window_permission),"", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    customDialog.dismiss();
                    WindowUtil.jump2Setting(SettingActivity.this,REQUEST_CODE);
                }
            },getString(R.string.not_open_for_now),getString(R.string.go_to_open));
            customDialog.show();
        }else{
            switchFloatBall.setChecked(true);
            UserUtils.setFloatBallSwitch(true);
            liOnlyluanch.setVisibility(View.VISIBLE);
            tvTips.setVisibility(View.VISIBLE);
            // On devices whose brand string contains this lowercase name, a second dialog offers
            // WindowUtil.jump2Setting1; the floating ball is already on whichever button is
            // pressed.
            if (DeviceUtils.getDeviceBrand().contains("xiaomi")){
                customDialog = new CustomDialog(SettingActivity.this, getString(R.string.this_function_need_background_alert),"",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                customDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WindowUtil.jump2Setting1(SettingActivity.this);
                        customDialog.dismiss();
                    }
                },getString(R.string.already_opened),getString(R.string.go_to_open));
                customDialog.show();
            }
        }
    }

    // Checks app op 10021 through the hidden checkOpNoThrow method via reflection
    public boolean canBackgroundStart(Context context) {
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        try {
            Method method = ops.getClass().getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Integer result = (Integer) method.invoke(ops,10021, android.os.Process.myUid(), context.getPackageName());

            return result == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Infers usage access from whether a query covering time 0 up to now returns any stats; a null
     * or empty list counts as no access.
     */
    public boolean hasUsageAccess() {
        long ts = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(
                UsageStatsManager.INTERVAL_BEST, 0, ts);
        if (queryUsageStats == null || queryUsageStats.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * The settings intent depends on the API level. From 26 it uses the official package extra,
     * and from 21 to 25 the app_package and app_uid extras on the notification settings action. At
     * 19 it opens the app-details page, and from 15 to 18 it opens app details in a new task.
     */
    public void requestNotifycation(){
        customDialog = new CustomDialog(SettingActivity.this, getString(R.string.notification_permission), "",new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customDialog.dismiss();
                Intent intent = new Intent();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", SettingActivity.this.getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                }
                startActivity(intent);
            }
        },getString(R.string.not_open_for_now),getString(R.string.go_to_open));
        customDialog.show();
    }
    public void requestPacageUseageStaus(){
        // Usage access is checked only above API 21; on 21 and below the switch is turned on and
        // saved without any check.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (!hasUsageAccess()) {
                customDialog = new CustomDialog(SettingActivity.this, getString(R.string.allow_tracking_usage_permission), "", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        customDialog.dismiss();
                        // switchOnlyLaunch is not turned on after returning from this screen; a later
                        // tap that finds access granted turns it on.
                        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
                        startActivity(intent);
                    }
                }, getString(R.string.not_open_for_now), getString(R.string.go_to_open));
                customDialog.show();
            } else {
                switchOnlyLaunch.setChecked(true);
                UserUtils.setOnlyLuanchSwitch(true);
            }
        }else{
            switchOnlyLaunch.setChecked(true);
            UserUtils.setOnlyLuanchSwitch(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the overlay request is handled; resultCode is ignored and the permission itself is
        // checked again instead.
        if (requestCode == REQUEST_CODE) {
            // Below API 23 nothing is updated, so switchFloatBall stays off after returning from
            // settings.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            } else {
                // If the permission is still missing, a top toast asks the user to enable it by
                // hand and the switch stays off.
                if (!WindowUtil.canOverDraw(SettingActivity.this)) {
                    ToastUtils.showTopToast(getWindow().getDecorView(),SettingActivity.this,R.string.floating_window_permission_is_not_opened_open_it_manually_in_the_settings);
                } else {
                    switchFloatBall.setChecked(true);
                    UserUtils.setFloatBallSwitch(true);
                    liOnlyluanch.setVisibility(View.VISIBLE);
                    tvTips.setVisibility(View.VISIBLE);
                    String deviceBrand = DeviceUtils.getDeviceBrand();
                    // Unlike the check in showFloatBall, this one also matches the brand name with
                    // a capital first letter before offering the extra permission page.
                    if (deviceBrand.contains("xiaomi")||deviceBrand.contains("Xiaomi")){
                        customDialog = new CustomDialog(SettingActivity.this, getString(R.string.popup_interface_permission),"",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        customDialog.dismiss();
                                    }
                                }, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                WindowUtil.jump2Setting1(SettingActivity.this);
                                customDialog.dismiss();
                            }
                        },getString(R.string.already_opened),getString(R.string.go_to_open));
                        customDialog.show();
                    }
                }
            }
        }
    }

    /**
     * The back icon and the title both close the screen. These IDs must match the views wired in
     * SettingActivity_ViewBinding, which routes every click here; the change-password row also
     * reports an event key through TheApplication before opening ChangePwdActivity.
     */
    @OnClick({R.id.li_changepwd, R.id.ll_change_language,R.id.backiv,R.id.titletv,R.id.li_changecount, R.id.li_delcount})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.backiv:
            case R.id.titletv:
                finish();
                break;
            case R.id.li_changepwd:
                TheApplication.getInstance().upYouMengEvent("um_clickChangePwd");
                startActivity(new Intent(SettingActivity.this, ChangePwdActivity.class));
                break;
            case R.id.ll_change_language:
                startActivity(new Intent(SettingActivity.this, LanguageChangeActivity.class));
                break;
            case R.id.li_changecount:
                startActivity(new Intent(SettingActivity.this,BindSettingActivity.class));
                break;
            case R.id.li_delcount:
                startActivity(new Intent(SettingActivity.this, DelCountActivity.class));
                break;
        }
    }
}
