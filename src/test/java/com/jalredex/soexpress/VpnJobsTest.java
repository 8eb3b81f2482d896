/*
 * Robolectric tests that drive the app's home tab from end to end against a local test backend,
 * checking status texts, the service's connection state, notifications, toasts and the screens the
 * app asks for. Each test first calls login and then home, which sets the shared fields vpn, main,
 * screen and home; every other helper reads those fields, so they must come after home. Time moves
 * only when a helper steps the main looper: await and settle advance the fake clock, while
 * awaitStarted, consent and pickLine act as the screens and the host that the app would talk to.
 * closeHome runs after each test to stop the activity and drop any pending requests.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.openconnect.api.GrantPermissionsActivity;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;

import backend.BackendServer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.entity.ServerEntity;
import com.jalredex.soexpress.main.LineSelectActivity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.MainFragment;
import com.jalredex.soexpress.main.ModeSelectActivity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.main_user.LanguageChangeActivity;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.VipAlertDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VpnJobsTest {

    /**
     * The service is built directly rather than started by the framework, and its binder is
     * registered for bindService, so the activity binds to this same object; tests call stopVPN
     * and onStartCommand on it and read its state.
     */
    private OpenVpnService vpn;
    private MainActivity main;
    /**
     * Kept so that closeHome can run the activity down its lifecycle and the rotation test can
     * recreate it.
     */
    private ActivityController<MainActivity> screen;
    /**
     * Reassigned after recreate, because the old fragment belongs to the destroyed activity.
     */
    private MainFragment home;

    /** Registers an email at the backend, saves the session as the login screens do; paid gets 30 days. */
    private BackendServer.Account login(String name, boolean paid) throws Exception {
        // nanoTime makes each email distinct, so every test gets its own account.
        BackendServer.Account account = TestBackend.login(name + System.nanoTime() + "@vpn.example");
        if (paid) {
            // The long literal keeps the product from overflowing: 30 * 24 * 3600 * 1000 is
            // 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647).
            account.limitTime = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        }
        return account;
    }

    /** Steps the main looper 20 ms of fake time at a go (frames included) until done, for up to 10 s of real time. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The loop is bounded at 500 passes of 20 ms each, which is 10 s. It ends silently on
        // timeout, so each caller follows it with its own assertion. The sleep gives work on other
        // threads time to finish, and idleFor brings delayed posts on the fake clock due.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The home tab as the user sees it after login: OpenVpnService bound, lines loaded, notice closed. */
    private void home(int isUpper) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Chooses how an expired tap is handled: with 0 the user gets a toast, and with 1 a
        // VipAlertDialog, as the expiry tests show.
        UserUtils.setIsUpper(isUpper);
        // Frames must run while the activity is set up and its views first laid out.
        ShadowChoreographer.setPaused(false);
        // The debounce flag is static, so if it stays false every click in this test would be
        // dropped by the ButterKnife listener.
        java.lang.reflect.Field debounce = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true); // its re-enable post dies with the previous test's looper queue
        // Rx observeOn work for the main thread is posted to this test's main looper, so it runs
        // when the test idles that looper.
        io.reactivex.android.plugins.RxAndroidPlugins.setMainThreadSchedulerHandler(old -> io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper()));
        vpn = Robolectric.buildService(OpenVpnService.class).create().get();
        // The service starts each test disconnected.
        vpn.stopVPN();
        // Any bindService call for this component gets vpn's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, OpenVpnService.class), vpn.onBind(null));
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        home = main.getMainFragment();
        // Three conditions mark the end of login: user info has arrived and stored a limit time,
        // the line label shows the automatic choice, and the notice dialog is up.
        await(() -> UserUtils.getLimiTime().length() > 0 && text(R.id.tv_line_name).equals(main.getString(R.string.auto_choose_mode))
                && ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().dismiss();
        // Runs whatever the dismissal posted before the choreographer is paused.
        shadowOf(Looper.getMainLooper()).idle();
        // The pulse rings repeat forever: a paused choreographer draws a frame only when the clock moves.
        ShadowChoreographer.setPaused(true);
    }

    @After
    public void closeHome() {
        // screen is null when home was never called, as in the bad-line-list test, or when a test
        // failed before home.
        if (screen != null) {
            screen.pause().stop().destroy(); // the home tab leaves EventBus
        }
        // The filter returns true, so it matches every request still in the queue.
        TheApplication.queue.cancelAll(request -> true); // a reply after the test would land in the next test's looper
        // Each test then starts with frames running, even when it ended paused.
        ShadowChoreographer.setPaused(false);
    }

    private String text(int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    private void tapConnect() throws InterruptedException {
        // iv_ce is the connect/disconnect button; settle lets the click's posts and broadcasts
        // run.
        home.getView().findViewById(R.id.iv_ce).performClick();
        settle();
    }

    /** A few turns of the main looper with the clock moving, so posts, broadcasts and frames all run. */
    private static void settle() throws InterruptedException {
        // Five passes move the fake clock 100 ms in total.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Waits for the app to ask for that screen (other screens asked for are passed over); returns the intent. */
    private Intent awaitStarted(Class<?> screen) throws InterruptedException {
        // A one-element array, because the lambda can only capture effectively final locals but
        // must hand the match back.
        Intent[] asked = new Intent[1];
        await(() -> {
            // Each poll pops one started intent. Intents for other screens are discarded, so they
            // are gone for any later call.
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() != null && next.intent.getComponent().getClassName().equals(screen.getName())) {
                asked[0] = next.intent;
            }
            return asked[0] != null;
        });
        // Fails the test when that screen was not asked for within await's 10 s.
        assertNotNull(asked[0]);
        return asked[0];
    }

    /** Plays the host for the consent screen: the user allows the VPN, the service starts; returns the server address. */
    private String consent(Intent grant) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // After the clear, getNextStartedService below returns the start issued once consent is
        // given, not an earlier one.
        shadowOf(app).clearStartedServices(); // the app's own start for binding
        ActivityController<GrantPermissionsActivity> asked = Robolectric.buildActivity(GrantPermissionsActivity.class, grant).setup();
        // The grant screen has asked for the system VPN consent; answering RESULT_OK lets it go on
        // and start the service.
        shadowOf(asked.get()).receiveResult(shadowOf(asked.get()).getNextStartedActivity(), Activity.RESULT_OK, null);
        // The start intent is delivered to vpn by hand with startId 1, since the test owns the
        // service object.
        vpn.onStartCommand(shadowOf(app).getNextStartedService(), 0, 1);
        // Hands the grant screen's result code back to main as the answer to its request.
        shadowOf(main).receiveResult(grant, shadowOf(asked.get()).getResultCode(), null);
        // Connected means both that the status label offers to disconnect and that the service
        // reports STATE_CONNECTED.
        await(() -> text(R.id.tv_status).equals(main.getString(R.string.disconnect)) && vpn.getConnectionState() == OpenVpnService.STATE_CONNECTED);
        settle(); // the home tab hears of the connected state
        return ProfileManager.get(grant.getStringExtra(app.getPackageName() + ".UUID")).getServerAddress();
    }

    /** Opens the line picker from the home tab and picks the row of that name; returns the rows' names. */
    private String pickLine(String name) throws InterruptedException {
        home.getView().findViewById(R.id.ll_select_line).performClick();
        Intent asked = awaitStarted(LineSelectActivity.class);
        LineSelectActivity lines = Robolectric.buildActivity(LineSelectActivity.class, asked).setup().get();
        RecyclerView rows = lines.findViewById(R.id.rv_lines);
        // More than one row shows the list has loaded.
        await(() -> rows.getChildCount() > 1);
        StringBuilder names = new StringBuilder();
        View picked = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            String rowName = ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            // Each row adds its name, a '*' when its checkbox is checked, and a '|', giving for
            // example "Auto select*|Germany|".
            names.append(rowName).append(((CheckBox) row.findViewById(R.id.cb_select)).isChecked() ? "*" : "").append('|');
            // If several rows match, the last one wins.
            picked = rowName.equals(name) ? row : picked;
        }
        picked.performClick();
        // Passes the picker's result to main as if the picker had finished.
        shadowOf(main).receiveResult(asked, shadowOf(lines).getResultCode(), shadowOf(lines).getResultIntent());
        return names.toString();
    }

    /** The texts of the tip switcher's two views. */
    private Set<String> tipsShown() {
        // Both children are read and returned as a set, since which of the two views is showing
        // changes as the tips rotate.
        ViewGroup tip = home.getView().findViewById(R.id.tv_tips);
        return new HashSet<>(Arrays.asList(((TextView) tip.getChildAt(0)).getText().toString(), ((TextView) tip.getChildAt(1)).getText().toString()));
    }

    private boolean notified(int layout) {
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The layout of notification 3 tells the connected layout apart from the line layout.
        android.app.Notification shown = shadowOf(nm).getNotification(3);
        return shown != null && shown.contentView.getLayoutId() == layout;
    }

    @Test
    public void firstTapConnectsToBestServerOfAutoLine() throws Exception {
        BackendServer.Account account = login("connect", true);
        home(1);
        tapConnect();
        Intent grant = awaitStarted(GrantPermissionsActivity.class);
        assertEquals(account.vpnUserName, grant.getStringExtra("userName"));
        assertEquals("127.0.0.1:443", consent(grant)); // all answer alike: the first of the list
        // Once connected, notification 3 uses the online layout.
        assertTrue(notified(R.layout.notification_online));
    }

    @Test
    public void busyServersThatAnswerAlikeGiveTheLeastLoaded() throws Exception {
        login("busy", true);
        home(1);
        // Both servers share a region and answer alike, so the lower onlineCount decides: 60 beats
        // 80. Calling filterBestServer alone is enough to lead to a consent request, without a
        // tap.
        home.filterBestServer(new Gson().fromJson("[{id:11,ip:'127.0.0.1',port:443,region:'de-openconnect',onlineCount:80},"
                + "{id:12,ip:'127.0.0.2',port:443,region:'de-openconnect',onlineCount:60}]", new TypeToken<List<ServerEntity>>() {}.getType()));
        assertEquals("127.0.0.2:443", consent(awaitStarted(GrantPermissionsActivity.class)));
    }

    @Test
    public void failedServersDroppedThenNextLineThenTheLastLine() throws Exception {
        login("failover", true);
        home(1);
        pickLine("Germany");
        String first = consent(awaitStarted(GrantPermissionsActivity.class));
        // The app then asks for consent again for a different server of the same line.
        vpn.stopVPN(); // the server drops the connection
        String second = consent(awaitStarted(GrantPermissionsActivity.class));
        // The message shows both addresses when the assertion fails.
        assertTrue(first + " then " + second, !first.equals(second) && second.startsWith("127.0.0."));
        vpn.stopVPN(); // the last server of Germany never answers a ping: the next line
        await(() -> ShadowToast.showedToast(main.getString(R.string.abnormal_line_and_connect_others)));
        assertEquals("United States", text(R.id.tv_line_name));
        assertEquals("127.0.0.3:443", consent(awaitStarted(GrantPermissionsActivity.class)));
        vpn.stopVPN(); // United States fails too: the last line is tried
        await(() -> text(R.id.tv_line_name).equals("Singapore wireguard"));
        assertEquals("Singapore wireguard", text(R.id.tv_line_name));
    }

    @Test
    public void tapLanguageChangeAndExpiryDisconnect() throws Exception {
        BackendServer.Account account = login("disconnect", true);
        home(1);
        tapConnect();
        consent(awaitStarted(GrantPermissionsActivity.class));
        // A tap while connected disconnects, and notification 3 goes back to the line layout.
        tapConnect();
        assertEquals(OpenVpnService.STATE_DISCONNECTED, vpn.getConnectionState());
        assertEquals(main.getString(R.string.start_up), text(R.id.tv_status));
        assertTrue(notified(R.layout.notification_line));
        tapConnect();
        consent(awaitStarted(GrantPermissionsActivity.class));
        LanguageChangeActivity language = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        // Changing the language drops the connection.
        language.findViewById(R.id.ll_english).performClick();
        assertEquals(OpenVpnService.STATE_DISCONNECTED, vpn.getConnectionState());
        settle();
        pickLine("Germany"); // a line whose other server answers too
        consent(awaitStarted(GrantPermissionsActivity.class));
        account.limitTime = System.currentTimeMillis() - 1000; // the period ends while connected
        // Fetches user info again, which now carries the past limit time.
        main.getUserInfo();
        await(() -> vpn.getConnectionState() == OpenVpnService.STATE_DISCONNECTED);
        for (int i = 0; i < 200; i++) { // 4 s, past the pings of a failover to the line's other servers
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Each pass pops one started intent and fails if it is the consent screen, which would
            // mean a reconnect was tried after expiry.
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            assertTrue(next == null || !String.valueOf(next.intent.getComponent()).contains(GrantPermissionsActivity.class.getName()));
        }
        assertEquals(OpenVpnService.STATE_DISCONNECTED, vpn.getConnectionState());
        assertEquals(main.getString(R.string.start_up), text(R.id.tv_status));
        assertTrue(notified(R.layout.notification_line));
    }

    @Test
    public void rotationKeepsTheConnectionAndATapDisconnects() throws Exception {
        login("recreate", true);
        home(1);
        tapConnect();
        consent(awaitStarted(GrantPermissionsActivity.class));
        // Frames run during recreate so the new activity can lay out; they are paused again
        // afterwards because of the endless rings.
        ShadowChoreographer.setPaused(false);
        main = screen.recreate().get(); // the device is rotated while connected
        ShadowChoreographer.setPaused(true);
        home = main.getMainFragment();
        // The new fragment learns of the live connection without any tap.
        await(() -> text(R.id.tv_status).equals(main.getString(R.string.disconnect)));
        assertEquals(OpenVpnService.STATE_CONNECTED, vpn.getConnectionState());
        assertEquals(main.getString(R.string.disconnect), text(R.id.tv_status));
        tapConnect();
        assertEquals(OpenVpnService.STATE_DISCONNECTED, vpn.getConnectionState());
        assertEquals(main.getString(R.string.start_up), text(R.id.tv_status));
    }

    @Test
    public void pickLineMovesRunningConnection() throws Exception {
        login("line", true);
        home(1);
        tapConnect();
        consent(awaitStarted(GrantPermissionsActivity.class));
        // The star shows the automatic line was checked before the pick.
        assertEquals("Auto select*|Germany|United States|Singapore wireguard|", pickLine("United States"));
        assertEquals("United States", text(R.id.tv_line_name));
        assertEquals("127.0.0.3:443", consent(awaitStarted(GrantPermissionsActivity.class)));
        assertEquals(2, UserUtils.getRegionId());
    }

    @Test
    public void wireGuardLineReachesTheHostsRefusal() throws Exception {
        login("wireguard", true);
        home(1);
        pickLine("Singapore wireguard");
        // An empty argument leaves only the message's prefix, so the check below matches whatever
        // reason the host adds.
        String refused = main.getString(R.string.error_up, ""); // then the host's own reason
        // Reads each shown toast's text through a field of its shadow and tests it against the
        // prefix.
        BooleanSupplier shown = () -> shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().stream()
                .anyMatch(toast -> ReflectionHelpers.<String>getField(shadowOf(toast), "text").startsWith(refused));
        await(shown);
        assertTrue(shown.getAsBoolean());
    }

    @Test
    public void notificationButtonsPickLineAndSwitch() throws Exception {
        login("notify", true);
        home(1);
        Application app = RuntimeEnvironment.getApplication();
        new NotificationClickReceiver().onReceive(app, new Intent().putExtra("what", 2)); // the switch, not connected
        consent(awaitStarted(GrantPermissionsActivity.class));
        new NotificationClickReceiver().onReceive(app, new Intent().putExtra("what", 3)); // the switch, connected
        await(() -> vpn.getConnectionState() == OpenVpnService.STATE_DISCONNECTED);
        assertEquals(main.getString(R.string.start_up), text(R.id.tv_status));
        new NotificationClickReceiver().onReceive(app, new Intent().putExtra("what", 1)); // switch line
        // The picker is opened with the stored region id as extra_last_line_id.
        assertEquals(UserUtils.getRegionId(), awaitStarted(LineSelectActivity.class).getIntExtra("extra_last_line_id", 0));
    }

    @Test
    public void expiredWithoutUpperGetsToastAndNothingConnects() throws Exception {
        login("expired", false);
        // With 0, an expired tap shows a toast and starts no screen, unlike
        // expiredWithUpperGetsVipDialog.
        home(0);
        tapConnect();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.your_valid_period_has_expired)));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(main.getString(R.string.start_up), text(R.id.tv_status));
    }

    @Test
    public void pickModeStoredAndShownNextTime() throws Exception {
        login("mode", true);
        home(1);
        assertEquals(main.getString(R.string.smart_mode), text(R.id.tv_mode_name));
        home.getView().findViewById(R.id.ll_select_mode).performClick();
        // The mode picker is started for a result; its result is then fed back to main by hand.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        ModeSelectActivity modes = Robolectric.buildActivity(ModeSelectActivity.class, asked.intent).setup().get();
        modes.findViewById(R.id.li_global).performClick();
        shadowOf(main).receiveResult(asked.intent, shadowOf(modes).getResultCode(), shadowOf(modes).getResultIntent());
        assertEquals(main.getString(R.string.global_mode), text(R.id.tv_mode_name));
        // A fresh picker opened with no intent still shows the choice as checked, so the choice
        // was stored.
        ModeSelectActivity again = Robolectric.buildActivity(ModeSelectActivity.class).setup().get();
        assertTrue(((CheckBox) again.findViewById(R.id.ck_use)).isChecked());
        assertEquals("1", UserUtils.getMode("Mode"));
    }

    @Test
    public void validityLineRotatingTipsAndGift() throws Exception {
        login("tips", true);
        home(1);
        // The label is the valid-period text followed by the stored limit time.
        assertEquals(main.getString(R.string.valid_period_) + UserUtils.getLimiTime(), text(R.id.tv_valid_period));
        List<String> tips = List.of("Pick the automatic line for the fastest server.",
                "Bind an email so that you can always sign in.", "WireGuard lines suit unstable mobile networks.");
        await(() -> tipsShown().stream().anyMatch(tips::contains));
        Set<String> before = tipsShown();
        // Three seconds of fake time bring exactly one rotation of the tips.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Set<String> added = tipsShown();
        added.removeAll(before);
        assertEquals(1, added.size()); // the tip after the one shown before
        // The new tip must follow one shown before, with wraparound. For example, if the new tip
        // is tips[0], then (0 + 3 - 1) % 3 = 2, so tips[2] must have been shown.
        assertTrue(before.contains(tips.get((tips.indexOf(added.iterator().next()) + tips.size() - 1) % tips.size())));
        home.getView().findViewById(R.id.iv_active).performClick();
        // The gift button opens the invite screen directly, not for a result.
        assertEquals(InviteActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void regionBlockComesBeforeTheServerList() throws Exception {
        login("china", true);
        home(1);
        // Set after login so the block is met at the tap, before any server list is fetched.
        UserUtils.setIsFromChina(true);
        tapConnect();
        assertTrue(ShadowToast.showedToast(main.getString(R.string.utils_not_available_in_region)));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        // A started intent with no component, if there is one, is not a screen of the app.
        assertTrue(asked == null || asked.intent.getComponent() == null); // at most the notification permission
    }

    @Test
    public void expiredWithUpperGetsVipDialog() throws Exception {
        login("upper", false);
        home(1);
        tapConnect();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipAlertDialog);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void lineListThatDoesNotParseIsNotKeptAndIsAskedForAgain() throws Exception {
        login("badlines", true);
        UserUtils.clearLineRegionData();
        Config.getRegionList = Config.isUpper; // the server answers an object where the list of lines belongs
        LineSelectActivity lines = Robolectric.buildActivity(LineSelectActivity.class).setup().get();
        await(() -> ShadowToast.showedToast(lines.getString(R.string.network_error)));
        assertTrue(ShadowToast.showedToast(lines.getString(R.string.network_error)));
        // The failed reply leaves no saved line data.
        assertEquals("", UserUtils.getLineRegionData());
        // After Config.init(0) a fresh picker asks again and fills more than one row, so the
        // earlier failure left nothing cached in the way.
        Config.init(0);
        RecyclerView rows = Robolectric.buildActivity(LineSelectActivity.class).setup().get().findViewById(R.id.rv_lines);
        await(() -> rows.getChildCount() > 1);
        assertTrue(rows.getChildCount() > 1);
    }
}
