/*
 * Keeps one process-wide controller that shows one of two floating overlay windows: a small view
 * displaying a time string, and a larger menu view opened when the small one is released. Each
 * show method removes the other window before adding its own. The showing/bigShowing flags and the
 * null view fields keep a second copy from being added. The last small-window position is kept in
 * lastx/lasty, so the window reappears where it was released. Menu callbacks launch activities
 * with FLAG_ACTIVITY_NEW_TASK and send broadcasts carrying a what extra. The connect field decides
 * the menu label and which extra onConnect sends.
 */
package com.jalredex.soexpress.weight.WindowManager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.main_user.SettingActivity;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.weight.WindowManager.view.BigWindowView;
import com.jalredex.soexpress.weight.WindowManager.view.SmallWindowView;

import java.util.List;

public class WindowController {

    private Context mContext;
    private int screenWidth;
    private int screenHeight;

    private MainActivity mainActivity;
    private WindowManager windowManager;
    private SmallWindowView smallView;
    private BigWindowView bigView;
    private WindowManager.LayoutParams layoutParams;

    /**
     * The single shared instance is created lazily by getInstance and keeps the Context passed on
     * the first call; contexts given on later calls are ignored.
     */
    private static WindowController instance;

    /**
     * Record whether each overlay has been added; each flag is cleared only by its matching
     * destroy method.
     */
    private boolean showing = false;
    private boolean bigShowing = false;
    /**
     * -10 marks that no position has been stored yet, so the first small window goes to the right
     * edge at half the display height; each release of the small view overwrites these values.
     */
    private int lastx = -10;
    private int lasty = -10;
    /**
     * Connection state set from outside through setConnect; it is read when the big view is shown
     * and again when its connect button is pressed.
     */
    private boolean connect = false;

    private WindowController(Context context){
        mContext = context;

        // Display size is read once at construction; placement below measures the default display
        // again on every show.
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels; //获取屏幕宽度
        screenHeight = metrics.heightPixels; //获取屏幕高度
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from creating two controllers.
     */
    public static WindowController getInstance(Context context){
        if(instance == null){
            synchronized (WindowController.class){
                if(instance == null){
                    instance = new WindowController(context);
                }
            }
        }
        return instance;
    }

    public void setMainActivity(MainActivity activity){
        mainActivity = activity;
    }

    public void setConnect(boolean isConnect){
        connect = isConnect;
    }

    /**
     * If the small view already exists, only its text is updated; a new window is built only when
     * neither overlay is flagged as showing, so repeated calls with a changing time just refresh
     * the label.
     */
    public void showThumbWindow(String time){

        if(smallView != null){
            smallView.setText(time);
        }

        if(smallView == null && !showing && !bigShowing){

            smallView = new SmallWindowView(mContext);
            smallView.setText(time);
            // Releasing the small view saves the coordinates it reports and opens the big menu,
            // which in turn removes the small window.
            smallView.setOnUpListener(new SmallWindowView.OnUpListener() {
                @Override
                public void onUp(int lastX, int lastY) {
                    lastx = lastX;
                    lasty = lastY;
                    showBigView();
                }
            });

            windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

            if(windowManager != null){
                Point point = new Point();
                windowManager.getDefaultDisplay().getSize(point);
                int width = point.x;
                int height = point.y;
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.width = smallView.getViewWidth();
                layoutParams.height = smallView.getViewHeight();
                // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older
                // releases use TYPE_SYSTEM_ALERT.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else{
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                // The overlay never takes key focus, and touches outside it pass to the windows
                // behind, so the screen underneath stays usable; it is also shown over the lock
                // screen.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                // With START|TOP gravity, x and y are offsets from the top-left corner of the
                // display.
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                // Example: on a 1080x1920 display the first show sets x to 1080 and y to 960 and
                // stores both, so the next show reuses them.
                if(lastx == -10){
                    layoutParams.x = width;
                    lastx = width;
                }else{
                    layoutParams.x = lastx;
                }
                if(lasty == -10){
                    layoutParams.y = height / 2;
                    lasty = height / 2;
                }else{
                    layoutParams.y = lasty;
                }
                // The background variant depends on whether the stored x is exactly 0, the left
                // edge; any other x, including the initial right-edge value, gets the other
                // variant.
                if(lastx == 0){
                    smallView.setBackground(2);
                }else{
                    smallView.setBackground(3);
                }
                // Removing the big window first keeps only one overlay attached.
                destroyBigThumbWindow();
                windowManager.addView(smallView, layoutParams);
            }

            // The view receives the same params object that was used to add it.
            smallView.setParams(layoutParams);
            showing = true;

        }

    }

    /**
     * As with the small window, a repeat call only relabels the existing big view; a new one is
     * created only after destroyBigThumbWindow clears bigView and bigShowing.
     */
    public void showBigView(){

        if(bigView != null){
            bigView.setText(connect ? "断开" : "连接");
        }

        if(bigView == null && !bigShowing){

            bigView = new BigWindowView(mContext);
            bigView.setText(connect ? "断开" : "连接");
            // Every action except onEmpty first checks DeviceUtils.canBackgroundStart; if that
            // fails, a toast asks the user to enable the background pop-up permission in the app
            // settings and the menu stays open.
            bigView.setOnFloatClickListener(new BigWindowView.OnFloatClickListener() {
                @Override
                public void onChange() {
                    if(!DeviceUtils.canBackgroundStart(mContext)){
                        Toast.makeText(mContext, "请前往APP设置页面，手动开启后台弹出界面权限", Toast.LENGTH_SHORT).show();
                    }else{
                        // Closes the menu, starts MainActivity in a new task (needed when starting
                        // from a non-Activity context), then broadcasts what=1.
                        destroyBigThumbWindow();
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheApplication.getInstance().startActivity(intent);
                        Intent sent = new Intent("com.sjha.vpn.ClickNotifycation");
                        sent.putExtra("what", 1);
                        TheApplication.getInstance().sendBroadcast(sent);
                    }
                }

                @Override
                public void onLocal() {
                    if(!DeviceUtils.canBackgroundStart(mContext)){
                        Toast.makeText(mContext, "请前往APP设置页面，手动开启后台弹出界面权限", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheApplication.getInstance().startActivity(intent);
                        destroyBigThumbWindow();
                        // new Handler() binds to the Looper of the thread running this callback;
                        // the what=4 broadcast goes out 5000 ms after MainActivity is started and
                        // the menu is closed.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent("com.sjha.vpn.ClickNotifycation");
                                intent.putExtra("what", 4);
                                TheApplication.getInstance().sendBroadcast(intent);
                            }
                        }, 5000);
                    }
                }

                @Override
                public void onInvate() {
                    if(!DeviceUtils.canBackgroundStart(mContext)){
                        Toast.makeText(mContext, "请前往APP设置页面，手动开启后台弹出界面权限", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(mContext, InviteActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheApplication.getInstance().startActivity(intent);
                        destroyBigThumbWindow();
                    }
                }

                @Override
                public void onSet() {
                    if(!DeviceUtils.canBackgroundStart(mContext)){
                        Toast.makeText(mContext, "请前往APP设置页面，手动开启后台弹出界面权限", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(mContext, SettingActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheApplication.getInstance().startActivity(intent);
                        destroyBigThumbWindow();
                    }
                }

                @Override
                public void onConnect() {
                    if(!DeviceUtils.canBackgroundStart(mContext)){
                        Toast.makeText(mContext, "请前往APP设置页面，手动开启后台弹出界面权限", Toast.LENGTH_SHORT).show();
                    }else{
                        Intent intent = new Intent(mContext, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        TheApplication.getInstance().startActivity(intent);
                        Intent sent = new Intent("com.sjha.vpn.ClickNotifycation");
                        // The extra reflects the state at press time: 2 when not connected, 3 when
                        // connected; this broadcast goes through mContext, while the others use
                        // the application instance.
                        if(!connect){
                            sent.putExtra("what", 2);
                        }else{
                            sent.putExtra("what", 3);
                        }
                        mContext.sendBroadcast(sent);
                        destroyBigThumbWindow();
                    }
                }

                // Closes the menu without any permission check or launch.
                @Override
                public void onEmpty() {
                    destroyBigThumbWindow();
                }
            });

            windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);

            if(windowManager != null){
                Point point = new Point();
                windowManager.getDefaultDisplay().getSize(point);
                int width = point.x;
                int height = point.y;
                layoutParams = new WindowManager.LayoutParams();
                layoutParams.width = bigView.getViewWidth();
                layoutParams.height = bigView.getViewHeight();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                }else{
                    layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                }
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
                layoutParams.gravity = Gravity.START | Gravity.TOP;
                layoutParams.format = PixelFormat.TRANSLUCENT;
                // Centres a 284-dip-wide area horizontally and puts the top at a third of the
                // display height; for example, on 1080x1920, if dip2px returns 852, x = (1080 -
                // 852) / 2 = 114 and y = 640.
                layoutParams.x = (width - DeviceUtils.dip2px(mContext, 284f)) / 2;
                layoutParams.y = height / 3;
                // Removes the small window before adding the big one so the two never show
                // together.
                destroyThumbWindow();
                windowManager.addView(bigView, layoutParams);
            }

            bigShowing = true;

        }

    }

    /**
     * Both destroy methods do nothing when their view was not added; after removal they null the
     * view and clear its flag, so the next show call builds a fresh window.
     */
    public void destroyThumbWindow(){
        if(windowManager != null && smallView != null){
            windowManager.removeView(smallView);
            smallView = null;
            showing = false;
        }
    }

    public void destroyBigThumbWindow(){
        if(windowManager != null && bigView != null){
            windowManager.removeView(bigView);
            bigView = null;
            bigShowing = false;
        }
    }

    /**
     * Returns true when some running process has foreground importance and also carries this app's
     * process name.
     */
    public boolean isRunningForeground () {

        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();

        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(mContext.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does nothing when the app is already in the foreground; otherwise it scans at most 100
     * running tasks and moves the first one whose top activity belongs to this package to the
     * front.
     */
    protected void moveToFront() {

        if( isRunningForeground() ) return;

        ActivityManager am = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if (taskInfo.topActivity.getPackageName().equals(mContext.getPackageName())) {
                am.moveTaskToFront(taskInfo.id, 0);
                return;
            }
        }
    }

}
