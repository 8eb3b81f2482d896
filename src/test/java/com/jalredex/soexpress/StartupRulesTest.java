/*
 * Robolectric tests of start-up behaviour: which screen the splash hands off to, given login
 * state, storage permission and the saved ad end time; how a notice's type extra steers the main
 * screen; how often the notice dialog appears; how an older versionCode draws an optional or a
 * forced update dialog; and how a refused token logs the user out. Each test works against the
 * local backend from TestBackend and reads started screens and dialogs through helpers shared with
 * StartupJobsTest. The session, the saved ad settings and the RecordingTime preference set by one
 * step carry into the later steps of the same test, so the order of steps inside a test matters.
 */
package com.jalredex.soexpress;

import static com.jalredex.soexpress.StartupJobsTest.await;
import static com.jalredex.soexpress.StartupJobsTest.later;
import static com.jalredex.soexpress.StartupJobsTest.login;
import static com.jalredex.soexpress.StartupJobsTest.next;
import static com.jalredex.soexpress.StartupJobsTest.shown;
import static com.jalredex.soexpress.StartupJobsTest.started;
import static com.jalredex.soexpress.StartupJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.jalredex.soexpress.entity.LoginEntity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.main.start.ADActivity;
import com.jalredex.soexpress.main.start.SplashActivity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.utils.SP;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.NoticeDialog;
import com.jalredex.soexpress.weight.UpdateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

/** Rules of start-up: launch routing, notices, updates and refused sessions. */
@RunWith(RobolectricTestRunner.class)
public class StartupRulesTest {

    /**
     * The application of the current sandbox; its shadow grants permissions in several tests.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Opens the splash screen as a returning user, denies a storage prompt, returns the next screen. */
    private Intent route() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the most recent permission request is read; when the splash asked for nothing,
        // prompt is null and no answer is sent.
        ShadowActivity.PermissionsRequest prompt = shadowOf(splash).getLastRequestedPermission();
        if (prompt != null) {
            // Each requested permission is answered as denied, one entry per name, so a splash
            // that asks for several still gets an array of matching length.
            int[] denied = new int[prompt.requestedPermissions.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
            // The answer goes through the activity's own callback, as the system would deliver it,
            // so the splash goes on as it does after a refusal.
            splash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, denied);
        }
        // started(splash) is read only after later(1500), so the splash's hand-off must have
        // happened within that span for a route to see it.
        later(1500);
        return started(splash);
    }

    /**
     * Assumes an explicit intent; one without a component makes getComponent return null and this
     * throws.
     */
    private static String name(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launchRoutingFollowsLoginPermissionAndAdEndTime() throws Exception {
        // The backend runs before the first route so the splash's requests reach it; this test has
        // not logged in yet, so the first routes lead to the login check.
        TestBackend.start();
        UserUtils.setShowPro(true);
        assertEquals(LoginCheckActivity.class.getName(), name(route()));
        // An ad URL with an end time a minute ahead still leads to the login check while storage
        // is denied, so the ad needs the permission.
        UserUtils.setAdUrl("http://ads.example/a.png");
        UserUtils.setAdEndTime(System.currentTimeMillis() + 60_000);
        assertEquals(LoginCheckActivity.class.getName(), name(route()));

        // With storage granted, the same unexpired ad is chosen instead.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(ADActivity.class.getName(), name(route()));
        // An end time of -1 keeps the ad, while a time already past (now minus 1 ms) drops it, so
        // -1 does not count as expired.
        UserUtils.setAdEndTime(-1);
        assertEquals(ADActivity.class.getName(), name(route()));
        UserUtils.setAdEndTime(System.currentTimeMillis() - 1);
        assertEquals(LoginCheckActivity.class.getName(), name(route()));

        // With the past end time still saved, a logged-in user goes straight to the main screen;
        // its fromNotice extra must be false, and because the fallback passed here is true, a
        // missing extra would fail.
        login("routing");
        Intent main = route();
        assertEquals(MainActivity.class.getName(), name(main));
        assertFalse(main.getBooleanExtra("fromNotice", true));

        // An end time of 0 also brings the ad back for the logged-in user, and the ad screen is
        // then built from the very intent the splash produced.
        UserUtils.setAdEndTime(0);
        Intent adIntent = route();
        assertEquals(ADActivity.class.getName(), name(adIntent));
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, adIntent).setup().get();
        // After later(2900) nothing has started, and after a further later(200) the main screen
        // has, so the ad's own hand-off falls between those two marks and the ad finishes itself
        // then.
        later(2900);
        assertNull(next(ad));
        later(200);
        assertEquals(MainActivity.class.getName(), next(ad));
        assertTrue(ad.isFinishing());
    }

    @Test
    public void noticeTypesOpenRechargeTabOrInvite() throws Exception {
        login("types");
        Intent recharge = new Intent(app, MainActivity.class).putExtra("fromNotice", true).putExtra("type", "RECHARGE");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, recharge).setup().get();
        // Waiting for a non-empty VPN name, then later(100), lets the main screen finish its
        // start-up loading before the pager is read, so the RECHARGE switch to page 1 is not
        // undone by that loading.
        await(() -> UserUtils.getVpnName().length() > 0);
        later(100);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());

        // Type INVITE instead makes the main screen start the invite screen.
        Intent invite = new Intent(app, MainActivity.class).putExtra("fromNotice", true).putExtra("type", "INVITE");
        main = Robolectric.buildActivity(MainActivity.class, invite).setup().get();
        assertEquals(InviteActivity.class.getName(), next(main));
    }

    @Test
    public void noticeShowsAtMostOnceADay() throws Exception {
        login("daily");
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start of the day shows the notice; it is dismissed before the second start.
        await(() -> shown(NoticeDialog.class) != null);
        Dialog first = shown(NoticeDialog.class);
        assertTrue(first.isShowing());
        first.dismiss();

        // Clearing Robolectric's dialog record makes shown() look only at dialogs from the next
        // start.
        ShadowDialog.reset();
        // compareAndSet(false, …) turns the flag on at the first finished update-check request and
        // keeps it on, since later requests to other URLs can only change it while it is still
        // false.
        AtomicBoolean checked = new AtomicBoolean();
        TheApplication.queue.addRequestFinishedListener(request -> checked.compareAndSet(false, request.getUrl().startsWith(Config.checkUpdate)));
        Robolectric.buildActivity(MainActivity.class).setup();
        // Once the update check has finished, plus later(100), no notice has appeared: a second
        // start on the same day skips it.
        await(checked::get);
        later(100);
        assertTrue(checked.get());
        assertNull(shown(NoticeDialog.class));

        // Moving the stored RecordingTime back 24 hours (86,400,000 ms) puts the last showing on
        // another day, so the notice shows again.
        long yesterday = System.currentTimeMillis() - 24 * 3600_000L;
        SP.getInstance(app).put("RecordingTime", String.valueOf(yesterday));
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shown(NoticeDialog.class) != null);
        assertTrue(shown(NoticeDialog.class).isShowing());
        // isSameDate compares two millisecond strings; one that is not a number, such as "x",
        // gives false.
        assertFalse(MainActivity.isSameDate(String.valueOf(yesterday), String.valueOf(System.currentTimeMillis())));
        assertFalse(MainActivity.isSameDate("x", "1"));
    }

    @Test
    public void olderBuildsGetOptionalOrForcedUpdate() throws Exception {
        login("update");
        // versionCode 0 draws an optional update from the test backend, whose dialog shows the
        // release notes, a title containing 1.0.0 and a visible close button.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shown(UpdateView.class) != null);
        Dialog optional = shown(UpdateView.class);
        View root = optional.getWindow().getDecorView();
        assertEquals("Faster line selection\nBug fixes", text(root, R.id.tv_content));
        assertTrue(text(root, R.id.tv_pop_title).contains("1.0.0"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.clsoe).getVisibility());
        // Closing the optional dialog lets the day's notice follow it.
        root.findViewById(R.id.clsoe).performClick();
        assertFalse(optional.isShowing());
        await(() -> shown(NoticeDialog.class) != null);
        assertTrue(shown(NoticeDialog.class).isShowing());

        // versionCode -1 draws a forced update; storage is granted, and RecordingTime is emptied
        // so that, by date, the notice would be due.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = -1;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SP.getInstance(app).put("RecordingTime", "");
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> shown(UpdateView.class) != null);
        Dialog forced = shown(UpdateView.class);
        View update = forced.getWindow().getDecorView();
        // A forced update hides the close button with INVISIBLE, so the dialog offers no way out.
        assertEquals(View.INVISIBLE, update.findViewById(R.id.clsoe).getVisibility());
        // Tapping update swaps the button for a progress bar, and when the download ends an
        // install intent with the package-archive MIME type starts.
        update.findViewById(R.id.btn_update).performClick();
        await(() -> update.findViewById(R.id.btn_update).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, update.findViewById(R.id.pb_main_demo3).getVisibility());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The forced dialog stays up, and the notice does not show while it does.
        assertTrue(forced.isShowing());
        assertNull(shown(NoticeDialog.class));
    }

    @Test
    public void refusedSessionLogsTheUserOut() throws Exception {
        // Login screens that earlier tests of this sandbox opened are never destroyed
        TheApplication.setIsLoginActivity(false);
        login("expired");
        // The saved session keeps the real userId but carries the token "stale", which the backend
        // refuses at the main screen's first requests.
        UserUtils.saveLgoin(new Gson().fromJson("{\"token\":\"stale\",\"userId\":" + UserUtils.getUserId() + "}", LoginEntity.class));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The refusal makes the main screen finish, clear the login and token, and start the login
        // check.
        await(main::isFinishing);
        assertFalse(UserUtils.isLogin());
        assertEquals("", UserUtils.getUserToken());
        assertEquals(LoginCheckActivity.class.getName(), next(main));
        assertTrue(main.isFinishing());
        // The start's other requests, refused with it, open no second login screen
        String[] more = {null};
        // Polls next() until it yields another login check or await gives up; the one-element
        // array holds the last polled value because the lambda cannot assign a local, and the
        // assertion needs that value to differ.
        await(() -> LoginCheckActivity.class.getName().equals(more[0] = next(main)));
        assertNotEquals(LoginCheckActivity.class.getName(), more[0]);
    }
}
