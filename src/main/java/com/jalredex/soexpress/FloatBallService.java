/*
 * Runs a bound service that polls every 500 ms on a Timer thread for the foreground app and this
 * app's network speed. It posts each result to a main-thread Handler, which shows or removes the
 * floating thumb window through the WindowController singleton. onBind starts the Timer once and
 * onDestroy cancels it. The task puts a foreground code in Message.what and the speed text in
 * Message.obj. curName carries the last real package from one tick to the next.
 */
package com.jalredex.soexpress;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.jalredex.soexpress.utils.NetSpeed;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.WindowManager.WindowController;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FloatBallService extends Service {

    /**
     * Last value given to setConnectStatus; the same value is forwarded to WindowController.
     */
    private boolean connected=false;//悬浮球状态

    private Timer timer;

    private NetSpeed netSpeed;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    private LocalBinder mbinder = new LocalBinder();

    /**
     * Gives clients in the same process a direct reference to the service after binding, so they
     * can call setConnectStatus.
     */
    public class LocalBinder extends Binder {
        /**
         * 获取当前Service的实例
         */
        public FloatBallService getService() {
            return FloatBallService.this;
        }
    }

    public void setConnectStatus(boolean status) {
        connected = status;
        WindowController.getInstance(FloatBallService.this).setConnect(connected);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Both are created lazily, so repeated binds reuse one NetSpeed and never start a second
        // Timer. With delay 0 the first tick runs at once, then one runs every 500 ms.
        if (netSpeed == null) {
            netSpeed = new NetSpeed();
        }
        if (timer == null) {
            timer = new Timer();
            //开启定时器
            timer.scheduleAtFixedRate(new FloatBallTask(this, netSpeed), 0, 500);
        }
        return mbinder;
    }

    /**
     * Built with the no-argument constructor while the service is constructed, so it handles
     * messages on the main looper; the Timer thread only posts here. When the float ball switch is
     * off, every message is dropped.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(UserUtils.getFloatBallSwitch()) {
                // In launch-only mode the code comes from getCur: 2 (home screen) shows the window
                // with the speed text, while 1 (this app) and 3 (other app) remove it.
                if(UserUtils.getOnlyLuanchSwitch()) {
                    if(msg.what == 2) {
                        String data = (String) msg.obj;
                        WindowController.getInstance(FloatBallService.this).showThumbWindow(data);
                    }
                    else {
                        WindowController.getInstance(FloatBallService.this).destroyThumbWindow();
                    }
                }
                else {
                    // Otherwise the code comes from isHome: 1 (not home) removes the window and 2
                    // shows it. msg.obj is cast to String, so getNetSpeed must supply one.
                    String data = (String) msg.obj;
                    if (msg.what == 1) {
                        WindowController.getInstance(FloatBallService.this).destroyThumbWindow();
                    } else {
                        WindowController.getInstance(FloatBallService.this).showThumbWindow(data);
                    }
                }
            }
        }
    };

    /**
     * Kept on the service rather than the task so it survives across ticks; it starts empty.
     */
    private String curName = "";

    //定时获取前台应用状态和网速
    class FloatBallTask extends TimerTask {
        /**
         * Bounds of the usage-stats query window, recomputed on every call to
         * getForegroundActivityName.
         */
        private long END_TIME = System.currentTimeMillis();
        private final long TIME_INTERVAL = 500;
        private long START_TIME = END_TIME - TIME_INTERVAL;

        private Context mContext;

        private NetSpeed netSpeed;

        public FloatBallTask(Context context, NetSpeed netSpeed) {
            this.mContext = context;
            this.netSpeed = netSpeed;
        }
        @Override
        public void run() {
            final Message message = mHandler.obtainMessage();
            if(UserUtils.getOnlyLuanchSwitch()) {
                message.what = getCur(mContext);
            } else {
                message.what = isHome(mContext);
            }
            message.obj = netSpeed.getNetSpeed(mContext.getApplicationInfo().uid);
            mHandler.sendMessage(message);
        }

        /**
         * 判断当前在哪个应用
         */
        private int getCur(Context context){
            // "android" replaces curName only while curName is empty. For example, "com.a"
            // followed by "android" stays "com.a", but an empty name from a missing usage record
            // does replace it.
            String newName = getForegroundActivityName(context);
            if(curName.isEmpty() || !newName.equals("android")) {
                curName = newName;
            }

            final String packageName = context.getPackageName();

            // This package gives 1. A launcher package, or any package while "android" is among
            // the home packages, gives 2. Anything else gives 3.
            return curName.equals(packageName) ? 1 : (getHomes(context).contains(curName) || getHomes(context).contains("android")) ? 2 : 3;
        }

        /**
         * Looks only at the top entry of getRunningTasks(1): 2 if its package answers the HOME
         * intent, otherwise 1.
         */
        private int isHome(Context context){
            ActivityManager mActivityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
            return getHomes(context).contains(rti.get(0).topActivity.getPackageName()) ? 2 : 1;
        }

        /**
         * Rebuilt on every call from the activities matching ACTION_MAIN with CATEGORY_HOME, so a
         * newly chosen launcher is seen on the next tick.
         */
        private List<String> getHomes(Context context) {
            List<String> names = new ArrayList<String>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> resolveInfo = packageManager.
                    queryIntentActivities(intent,
                            PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo ri : resolveInfo) {
                names.add(ri.activityInfo.packageName);
            }
            return names;
        }

        /**
         * From Lollipop on, the package used most recently within the last 500 ms of usage stats
         * is chosen, and "" is returned when no record falls in that window.
         */
        public String getForegroundActivityName(Context context) {
            String currentClassName = "";
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                ComponentName cn = am.getRunningTasks(1).get(0).topActivity;
                currentClassName = cn.getPackageName();
            } else {
                END_TIME = System.currentTimeMillis();
                START_TIME = END_TIME - TIME_INTERVAL;
                UsageStats usageStats = getForegroundUsageStats(context, START_TIME, END_TIME);
                currentClassName = usageStats==null?"":usageStats.getPackageName();
            }
            return currentClassName;
        }

        /**
         * A single linear scan keeps the largest getLastTimeUsed; because the comparison is
         * strict, the earlier entry wins a tie. Returns null when the query yields nothing.
         */
        private UsageStats getForegroundUsageStats(Context context, long START_TIME, long END_TIME) {
            UsageStatsManager manager = null;
            UsageStats usageStatsResult = null;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
                List<UsageStats> usageStats = manager.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, START_TIME, END_TIME);
                if(usageStats != null && !usageStats.isEmpty()) {
                    for(UsageStats us : usageStats) {
                        if(usageStatsResult==null || usageStatsResult.getLastTimeUsed()<us.getLastTimeUsed()) {
                            usageStatsResult = us;
                        }
                    }
                }
            }
            return usageStatsResult;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field lets the null check in onBind start a fresh Timer if the service is
        // bound again.
        if(timer != null){
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }
}
