/*
 * Robolectric tests of the floating speed ball: before each test a paid user is logged in, a VPN
 * service and a ball service are created and made bindable, and the app's own task is put in
 * front. Tests then check the setting switch, the main screen binding the ball service on resume,
 * and the overlay windows the service adds. The service ticks on a real timer thread, so await
 * sleeps in real time and idles the main looper between checks. inFront fakes the top task the
 * service reads, and overlay finds the small ball or the big panel among the views on the
 * service's window manager. Every test calls openMain, because close tears down the screen it
 * sets.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import app.openconnect.core.OpenVpnService;
import com.jalredex.soexpress.main.LineSelectActivity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main_user.SettingActivity;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.WindowManager.WindowController;
import com.jalredex.soexpress.weight.WindowManager.view.BigWindowView;
import com.jalredex.soexpress.weight.WindowManager.view.SmallWindowView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FloatBallJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by openMain; close pauses, stops and destroys it.
     */
    private ActivityController<MainActivity> screen;
    /**
     * The same controller whose binder is registered in loggedIn, so overlay reads this service's
     * window manager.
     */
    private ServiceController<FloatBallService> ball;

    /** A paid user is logged in, both services can be bound, and the app's own task is in front. */
    @Before
    public void loggedIn() throws Exception {
        // The paid time is 30 days ahead: 30 × 24 × 3600 × 1000 = 2,592,000,000 ms, past the int
        // range, hence the long literal 30L. The nanoTime in the email gives each test its own
        // account.
        TestBackend.login("ball" + System.nanoTime() + "@vpn.example").limitTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> e.printStackTrace()); // the app's crash reporters would end the JVM on a timer thread's throw
        field(WindowController.class, "instance").set(null, null); // a singleton left by another test keeps that test's context
        // Replaces RxAndroid's main-thread scheduler with one on the main Looper, so its work runs
        // when the test idles that looper.
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(old -> io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper()));
        OpenVpnService vpn = Robolectric.buildService(OpenVpnService.class).create().get();
        // Binding to OpenVpnService then connects to this created instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), vpn.onBind(null));
        inFront(app.getPackageName()); // before the service's first tick, which reads the top task
        ball = Robolectric.buildService(FloatBallService.class).create();
        // Registers the ball service's own binder, so MainActivity's binding reaches the instance
        // under test.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FloatBallService.class), ball.get().onBind(null));
        // Resolving ACTION_MAIN with CATEGORY_HOME now returns com.example.launcher, the same
        // package the tests later report as the top task.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);
    }

    @After
    public void close() {
        screen.pause().stop().destroy();
        ball.destroy(); // stops the service's timer thread
        // Clears the pause openMain set, so the next test's frames are drawn again.
        ShadowChoreographer.setPaused(false);
    }

    /**
     * Looks up a declared field of exactly this class and makes it accessible; the tests use it
     * for static and private fields.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static void step() { // also runs one held frame, so a pending layout's sync barrier cannot stall the queue
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /**
     * Polls at most 300 times, each a 20 ms real sleep plus a 20 ms looper step, so it gives up
     * after about 6 s without failing; callers assert afterward when the condition matters.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(20); // the service ticks on a real timer thread every 500 ms
            step();
        }
    }

    /**
     * Replaces the whole task list with one task: inFront("com.example.launcher") makes the top
     * activity com.example.launcher/.Top.
     */
    private void inFront(String pkg) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(pkg, pkg + ".Top");
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(List.of(task));
    }

    /**
     * Returns the first view of the given type among those added to the service's window manager,
     * or null when none is shown.
     */
    private <T extends View> T overlay(Class<T> type) {
        ShadowWindowManagerImpl windows = Shadow.extract(ball.get().getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews().stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Main screen loaded and its notice closed; then the endless ring animations are held still. */
    private MainActivity openMain(int dialogs) throws Exception {
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for at least the given number of shown dialogs and for a non-empty saved limit
        // time, so the user info has loaded.
        await(() -> ShadowDialog.getShownDialogs().size() >= dialogs && UserUtils.getLimiTime().length() > 0);
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Holding frames stops the endless animations from keeping the looper busy; step still
        // runs one frame when needed.
        ShadowChoreographer.setPaused(true);
        return screen.get();
    }

    /**
     * True when MainActivity's private conn is among the connections the app has bound.
     */
    private boolean ballBound(MainActivity main) throws Exception {
        return shadowOf(app).getBoundServiceConnections().contains(field(MainActivity.class, "conn").get(main));
    }

    private static void tap(View view) {
        // Down and up at (5, 5); the click is posted on the up event, so step runs it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        step();
    }

    private String nextStarted() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    private BigWindowView openPanel() throws Exception {
        // Waits for the ball, taps it, checks that it was removed, and returns the big panel that
        // replaced it.
        await(() -> overlay(SmallWindowView.class) != null);
        tap(overlay(SmallWindowView.class));
        assertNull(overlay(SmallWindowView.class));
        return overlay(BigWindowView.class);
    }

    @Test
    public void switchOnShowsSpeedBallOnHomeScreenAndItsPanelWorks() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity main = openMain(1);
        // Paused first so that the resume below is where binding can happen.
        screen.pause();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(setting.findViewById(R.id.switch2));
        assertTrue(((Switch) setting.findViewById(R.id.switch2)).isChecked());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.li_onlyluanch).getVisibility());
        setting.finish();
        // Switching on alone binds nothing; the main screen binds only when it resumes.
        assertFalse(ballBound(main));
        screen.resume();
        assertTrue(ballBound(main));

        // One second of virtual time, during which the real timer may tick while the app is still
        // on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(overlay(SmallWindowView.class)); // hidden while the app itself is in front
        inFront("com.example.launcher"); // the user goes to the phone's home screen
        await(() -> overlay(SmallWindowView.class) != null);
        String speed = ((TextView) overlay(SmallWindowView.class).findViewById(R.id.text)).getText().toString();
        // The ball shows a speed with one decimal and a K or M unit, e.g. "12.3K/s".
        assertTrue(speed, speed.matches("\\d+\\.\\d[KM]/s"));

        BigWindowView panel = openPanel();
        assertEquals("连接", ((TextView) panel.findViewById(R.id.tv_co)).getText().toString());
        // The settings button starts SettingActivity and closes the panel.
        panel.findViewById(R.id.iv_set).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted());
        assertNull(overlay(BigWindowView.class));

        openPanel().findViewById(R.id.li_changeline).performClick();
        step(); // the app comes to the front and its broadcast makes MainActivity open the line list
        assertEquals(LineSelectActivity.class.getName(), nextStarted()); // the latest start comes first
        assertEquals(MainActivity.class.getName(), nextStarted());

        openPanel().findViewById(R.id.iv_close).performClick();
        assertNull(overlay(BigWindowView.class));
        await(() -> overlay(SmallWindowView.class) != null); // the ball is back on the next tick
    }

    @Test
    public void withoutOverlayPermissionBothScreensAskAndNothingBinds() throws Exception {
        ShadowSettings.setCanDrawOverlays(false);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Without overlay permission the tap does not keep the switch on and the saved switch
        // stays off.
        tap(setting.findViewById(R.id.switch2));
        assertFalse(((Switch) setting.findViewById(R.id.switch2)).isChecked());
        assertFalse(UserUtils.getFloatBallSwitch());
        var ask = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.this_function_need_floating_window_permission),
                ((TextView) ask.findViewById(R.id.tv_message)).getText().toString());
        // The right button of the ask dialog opens the system overlay-permission screen for a
        // result.
        ask.findViewById(R.id.btn_right).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(setting).getNextStartedActivityForResult().intent.getAction());

        UserUtils.setFloatBallSwitch(true); // switched on earlier; the permission was taken away since
        MainActivity main = openMain(3); // the ask above, this screen's own ask, then the notice
        // Dialog index 1 is the main screen's own ask, between the setting screen's ask and the
        // notice.
        assertEquals(app.getString(R.string.floating_ball_function_requires_you_to_open_the_floating_window_permission_click_to_set),
                ((TextView) ShadowDialog.getShownDialogs().get(1).findViewById(R.id.tv_message)).getText().toString());
        assertFalse(ballBound(main));
    }

    @Test
    public void onlyOnHomeScreenReadsUsageStatsOfEachTick() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // With only-on-home on, the service is expected to judge the front app from usage stats
        // rather than the task list set in loggedIn.
        UserUtils.setFloatBallSwitch(true);
        UserUtils.setOnlyLuanchSwitch(true);
        openMain(1);
        long later = System.currentTimeMillis() + 2000; // the user goes home a while after the ball's timer started
        // Daily usage stats saying the launcher was last used at later, after the ball's timer
        // started.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.example.launcher")
                        .setFirstTimeStamp(later).setLastTimeStamp(later + 60_000).setLastTimeUsed(later).build());
        Thread.sleep(2500); // the timer ticks on in real time
        await(() -> overlay(SmallWindowView.class) != null);
        assertNotNull(overlay(SmallWindowView.class));
    }
}
