/*
 * Exercises the app's start-up and entry paths under Robolectric against the backend from
 * `TestBackend`: the splash agreement dialog, routing of a logged-in user, the downloaded splash
 * ad, the main screen's notice, tabs and double Back, the re-check of a stored purchase, a
 * notification tap, and WeChat replies. Each test builds real activities with `setup()` and then
 * moves time through the static helpers. `await` polls a condition while idling the main looper,
 * for answers that come from other threads. `later` advances the looper clock by a fixed span.
 * `next` and `started` read the next started intent, skipping permission prompts. Flags the
 * screens read are set through `UserUtils` before a screen is built.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import com.jalredex.soexpress.entity.PaymentCache;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.PrivacyActivity;
import com.jalredex.soexpress.main.ProtocolActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.main.start.ADActivity;
import com.jalredex.soexpress.main.start.SplashActivity;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.NoticeDialog;
import com.jalredex.soexpress.weight.ProtocolDialog;
import com.jalredex.soexpress.wxapi.WXEntryActivity;
import com.jalredex.soexpress.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Start-up, main shell and system entry points. */
@RunWith(RobolectricTestRunner.class)
public class StartupJobsTest {

    /**
     * JUnit creates a new instance for each test, so this field is the application of the test
     * being run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // The agreement dialog on first launch.
    @Test
    public void agreementDialogOpensLinksExitsAndConfirmsOnce() {
        TestBackend.start();
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The failure message prints the latest dialog and the whole shown list, to tell which
        // dialog came up instead.
        assertTrue(String.valueOf(dialog) + ShadowDialog.getShownDialogs(), dialog instanceof ProtocolDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_protocol).performClick();
        // `next` consumes the intent it reads, so the protocol check and the privacy check each
        // see only the screen their own click started.
        assertEquals(ProtocolActivity.class.getName(), next(first));
        dialog.findViewById(R.id.tv_privacy).performClick();
        assertEquals(PrivacyActivity.class.getName(), next(first));
        // Refusing starts nothing. After 3 s of looper time the splash is finishing, no screen was
        // started, and the agreement flag stays false.
        dialog.findViewById(R.id.btn_no).performClick();
        later(3000);
        assertTrue(first.isFinishing());
        assertNull(next(first));
        assertFalse(UserUtils.getShowPro());

        // Storage is granted before the second splash is built. Confirm then closes the dialog and
        // sets the flag, and 300 ms of looper time later the login check screen follows.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(UserUtils.getShowPro());
        later(300);
        assertEquals(LoginCheckActivity.class.getName(), next(second));

        // A third splash, built after the flag is true, must add no dialog to the shown list.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    // A logged-in user goes to MainActivity with the notice extras; isUpper is stored.
    @Test
    public void launchRoutesLoggedInUserToMainAndStoresIsUpper() throws Exception {
        // `login` registers a fresh account and saves its session. The agreement flag and storage
        // permission are set before the splash is built.
        login("launch");
        UserUtils.setShowPro(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = new Intent(app, SplashActivity.class).putExtra("fromNotice", true).putExtra("type", "RECHARGE");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // `isUpper` arrives with a backend reply, so `await` polls for it. `await` gives up
        // quietly after about 4 s, which makes the next assert the line that fails if the reply
        // never comes.
        await(() -> UserUtils.getIsUpper() == 1);
        assertEquals(1, UserUtils.getIsUpper());
        // After 1.5 s of looper time the splash has started `MainActivity`, passing on
        // `fromNotice` and type. The default of -1 in the `isMerchant` check proves the extra is
        // present, with 0 for this account.
        later(1500);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("fromNotice", false));
        assertEquals("RECHARGE", main.getStringExtra("type"));
        assertEquals(0, main.getIntExtra("isMerchant", -1));
        assertEquals(AdDownloadService.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // AdDownloadService stores the backend's splash ad; ADActivity shows it, counts down,
    // opens its link on a tap and skips to the next screen.
    @Test
    public void launchAdIsDownloadedShownAndSkipped() throws Exception {
        TestBackend.start();
        UserUtils.setShowPro(true);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // `startCommand(0, 1)` runs one start with no flags and start id 1. The ad data is stored
        // asynchronously, so `await` polls until the ad URL is no longer empty.
        Robolectric.buildService(AdDownloadService.class).create().startCommand(0, 1);
        await(() -> !UserUtils.getAdUrl().isEmpty());
        assertTrue(UserUtils.getAdUrl().endsWith("/media/splash.png"));
        assertEquals("https://soexpress.example/welcome", UserUtils.getAdJumpUrl());
        assertEquals(4102444800000L, UserUtils.getAdEndTime());
        assertEquals(0, UserUtils.getAdType());
        // The downloaded image is written under external storage with the stored file name and
        // must not be empty.
        assertTrue(new File(Environment.getExternalStorageDirectory(), UserUtils.getAdFileName()).length() > 0);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // With an ad stored, the splash starts `ADActivity` after 1.5 s of looper time.
        later(1500);
        Intent adIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), adIntent.getComponent().getClassName());
        ADActivity ad = Robolectric.buildActivity(ADActivity.class, adIntent).setup().get();
        // For this ad, with type 0, the image view is visible and the video view is gone.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_bg).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.videoview).getVisibility());
        later(1000);
        assertEquals(ad.getString(R.string.skip) + "  1S", text(ad, R.id.tv_jump));
        // A tap on the image opens the stored jump URL as an `ACTION_VIEW` intent.
        ad.findViewById(R.id.iv_bg).performClick();
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://soexpress.example/welcome", link.getDataString());
        // After the tap, 5 more seconds of looper time start no screen. Only the skip label then
        // starts the login check and finishes the ad.
        later(5000);
        assertNull(next(ad));
        ad.findViewById(R.id.tv_jump).performClick();
        assertEquals(LoginCheckActivity.class.getName(), next(ad));
        assertTrue(ad.isFinishing());
    }

    // The main shell: notice type, tabs, daily notice, user info and double Back.
    @Test
    public void mainShellSwitchesTabsShowsNoticeRefreshesUserAndExits() throws Exception {
        BackendServer.Account account = login("shell");
        Intent launch = new Intent(app, MainActivity.class).putExtra("fromNotice", true).putExtra("type", "USER");
        // `fromNotice` with type USER puts the pager on item 2. The daily notice and the user's
        // VPN name both arrive from the backend, so `await` waits for both.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        await(() -> shown(NoticeDialog.class) != null && account.vpnUserName.equals(UserUtils.getVpnName()));
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(2, pager.getCurrentItem());
        Dialog notice = shown(NoticeDialog.class);
        assertEquals("New lines", text(notice.getWindow().getDecorView(), R.id.tv_notice_title));
        notice.findViewById(R.id.btn_notice_confirm).performClick();
        assertFalse(notice.isShowing());
        assertEquals(account.vpnUserName, UserUtils.getVpnName());

        // The tab layout's first child holds the tab views in order, so child 1 is the second tab
        // and its click moves the pager to item 1.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.commonTabLayout)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        tabs.getChildAt(0).performClick();
        assertEquals(0, pager.getCurrentItem());

        // The first Back only shows the exit toast and leaves the activity running.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        SecurityManager old = System.getSecurityManager();
        // The second Back calls `System.exit(0)`. `NoExit` turns that call into a
        // `SecurityException` carrying the status, so the test JVM keeps running and the message
        // can be checked.
        System.setSecurityManager(new NoExit());
        try {
            main.onBackPressed();
            fail("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The previous manager is restored even when an assert fails, so the override never
            // outlasts this test.
            System.setSecurityManager(old);
        }
        // The activity is finishing even though the exit call itself was stopped.
        assertTrue(main.isFinishing());
    }

    // A stored Google purchase is checked again on resume and kept while refused.
    @Test
    public void storedPurchaseIsCheckedOnResumeAndKeptWhenRefused() throws Exception {
        login("cache");
        // One cached purchase for the logged-in user is stored as the list the main screen reads
        // when it resumes.
        PaymentCache cache = new PaymentCache("tok-77", UserUtils.getUserId() + "", false, "G77", "gg000003");
        UserUtils.setPaymentCacheJosn(new ArrayList<>(Collections.singletonList(cache)));
        List<String> bodies = new ArrayList<>();
        // The listener runs as each request on the shared queue finishes and records only the
        // bodies sent to the purchase check URL. `getBody` can throw a checked exception, which
        // the lambda cannot pass on, so it is rethrown unchecked.
        TheApplication.queue.addRequestFinishedListener(request -> {
            if (request.getUrl().equals(Config.checkGooglePay)) {
                try {
                    bodies.add(new String(request.getBody(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> !bodies.isEmpty());
        // Exactly one check is sent, with the order number and token as JSON fields.
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("\"orderNo\":\"G77\"") && bodies.get(0).contains("\"token\":\"tok-77\""));
        // After 500 ms of looper time for the reply to be handled, the refused purchase is still
        // the first cached entry.
        later(500);
        assertEquals("G77", UserUtils.getPaymentCacheJosn().get(0).getOrderNo());
    }

    // A notification tap brings MainActivity forward and its action reaches the handler.
    @Test
    public void notificationTapBringsMainForwardAndOpensRecharge() throws Exception {
        login("notify");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An explicit broadcast to the click receiver with `what` 4. Idling the main looper
        // delivers it.
        app.sendBroadcast(new Intent("com.jalredex.Receiver.notifycationReceived")
                .setClassName(app, NotificationClickReceiver.class.getName()).putExtra("what", 4));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts `MainActivity` from the application context, which requires
        // `FLAG_ACTIVITY_NEW_TASK`. The screen already running moves its pager to item 1.
        Intent front = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), front.getComponent().getClassName());
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    // WeChat share and auth replies, and a failed WeChat payment.
    @Test
    public void weChatRepliesAreHandled() throws Exception {
        TestBackend.start();
        List<String> shared = new ArrayList<>();
        // The receiver records the `share_type` of each share-result broadcast, in order.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shared.add(intent.getStringExtra("share_type"));
            }
        }, new IntentFilter("com.sjha.vpn.SHARERESULT"));
        // With share type 2 set, a successful share reply leads to exactly one broadcast carrying
        // "active", and the entry activity finishes.
        TheApplication.setShareType(2);
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        Activity wx = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, share)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("active"), shared);
        assertTrue(wx.isFinishing());

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-login-code";
        // With the login mark set, the auth code is handled through a network reply, so `await`
        // waits for the activity to finish. The result is the toast text and no stored login.
        UserUtils.setLoginWx();
        wx = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).setup().get();
        Activity login = wx;
        await(login::isFinishing);
        assertEquals("WeChat is not available", ShadowToast.getTextOfLatestToast());
        assertFalse(UserUtils.isLogin());

        login("wxbind");
        UserUtils.setBindWx();
        auth.code = "wx-bind-code";
        // The toast record is cleared so the assert below reads the bind attempt's toast, not the
        // one left by the login attempt.
        ShadowToast.reset();
        Activity bind = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth)).setup().get();
        await(bind::isFinishing);
        assertEquals("WeChat is not available", ShadowToast.getTextOfLatestToast());

        PayResp pay = new PayResp();
        // `ERR_COMM` marks the payment reply as failed, and the pay entry screen then shows the
        // payment failure text.
        pay.errCode = BaseResp.ErrCode.ERR_COMM;
        Activity result = Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay)).setup().get();
        assertEquals(result.getString(R.string.payment_failure), text(result, R.id.tv_result));
    }

    /** The intent WeChat sends back to the app's entry activity with a reply. */
    private Intent fromWeChat(Class<? extends Activity> entry, BaseResp resp) {
        // `toBundle` writes the reply's fields into the extras that the entry activity reads back.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String pkg = "com.tencent.mm";
        // The checksum extra is produced from the same number and package passed in the two extras
        // before it, so all three must change together.
        return new Intent(app, entry).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", 638058496)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(null, 638058496, pkg));
    }

    /** Registers an email at the backend and saves the session as the login screens do. */
    static BackendServer.Account login(String name) throws Exception {
        // The nanosecond suffix keeps the address different on each call, so repeated logins
        // register separate accounts.
        return TestBackend.login(name + System.nanoTime() + "@start.example");
    }

    /**
     * Polls up to 200 rounds. Each round is a 20 ms real sleep and a main-looper idle, about 4 s
     * at most. The real sleep lets other threads, such as network replies, post their results to
     * the looper. On timeout it returns quietly, so callers assert afterwards.
     */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Advances the main looper clock by the span and runs every task due by then, without real
     * waiting.
     */
    static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The next screen started, past the system's permission prompts. */
    static Intent started(Activity activity) {
        // Each call consumes the intent it returns. Intents whose action is the permission request
        // are dropped until another intent or null turns up.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    static String next(Activity activity) {
        Intent intent = started(activity);
        // Returns the component's class name, the whole intent as text when it has no component,
        // or null when nothing was started.
        return intent == null ? null : intent.getComponent() == null ? intent.toString() : intent.getComponent().getClassName();
    }

    /** The last dialog of the type shown since the test began, or null. */
    static Dialog shown(Class<? extends Dialog> type) {
        // Every match overwrites the last, so the latest dialog of the type in shown order wins.
        Dialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = type.isInstance(dialog) ? dialog : found;
        }
        return found;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        // The cast is unchecked, so the id must name a `TextView` or a subclass of it. An id that
        // is not found causes a `NullPointerException`.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Lets everything but System.exit, which MainActivity's second Back calls. */
    static final class NoExit extends SecurityManager {
        /**
         * Both `checkPermission` overloads allow everything, so installing this manager does not
         * block anything else the test or Robolectric does.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkPermission(Permission perm, Object context) {
        }

        /**
         * Only exit is refused, with the status in the message, so `System.exit(0)` shows up as
         * "exit 0".
         */
        @Override
        public void checkExit(int status) {
            throw new SecurityException("exit " + status);
        }
    }
}
