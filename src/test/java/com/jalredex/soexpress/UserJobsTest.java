/*
 * Robolectric tests of the logged-in user's screens: the user tab, logout, feedback with a photo,
 * the settings rows with account deletion, the language picker and its effect on locale and
 * request headers, the notification switch, the masking and language rules, the invite and share
 * screens, and the web page screen with its JavaScript bridge. A test that needs a session
 * registers a fresh account at the local backend through login, then checks both the screens and
 * what the backend stored. Asynchronous work is waited out with await, which idles the main looper
 * between short sleeps. Started screens are read off the application's shadow in order, so tests
 * drain earlier intents before checking a new one.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.util.Base64;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.JsonObject;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.main.start.SplashActivity;
import com.jalredex.soexpress.main.DisclaimerActivity;
import com.jalredex.soexpress.main_active.ActiveActivity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.main_active.ShareActivity;
import com.jalredex.soexpress.main_recharge.CouponListActivity;
import com.jalredex.soexpress.weight.CustomDialog;
import com.jalredex.soexpress.weight.ImageShareDialog;
import com.jalredex.soexpress.weight.InvateDialog;
import com.jalredex.soexpress.weight.NewInvateDialog;
import com.jalredex.soexpress.weight.ShareDialog;
import com.jalredex.soexpress.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.jalredex.soexpress.main_user.AboutUsActivity;
import com.jalredex.soexpress.main_user.BecomePartnerActivity;
import com.jalredex.soexpress.main_user.BindSettingActivity;
import com.jalredex.soexpress.main_user.ChangePwdActivity;
import com.jalredex.soexpress.main_user.DelCountActivity;
import com.jalredex.soexpress.main_user.FeedBackActivity;
import com.jalredex.soexpress.main_user.LanguageChangeActivity;
import com.jalredex.soexpress.main_user.SettingActivity;
import com.jalredex.soexpress.main_user.UserFragment;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.NotificationUtils;
import com.jalredex.soexpress.utils.RegexUtils;
import com.jalredex.soexpress.utils.UserUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /** ButterKnife ignores clicks until the main looper runs its re-enable post, which a reset looper drops. */
    @Before
    public void enableClicks() throws Exception {
        // enabled is static (it is set on a null instance), so one write before each test re-opens
        // clicks for every listener.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /**
     * Set by login; the feedback and delete-account tests read what the backend stored through it.
     */
    private BackendServer server;

    /** Registers phoneOrEmail at the backend and saves the session as the login screens do. */
    private BackendServer.Account login(String phoneOrEmail) throws Exception {
        server = TestBackend.start();
        return TestBackend.login(phoneOrEmail);
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 150 rounds of a 20 ms sleep plus a main-looper idle, about 3 s; on timeout it
        // returns quietly, so the assertion after it reports the failure. Sleeping gives work on
        // other threads time, and idling runs what they posted to the main thread.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View userTab(MainActivity main) {
        // Looks through the fragments currently added to the main screen and throws an
        // AssertionError when no UserFragment is among them.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UserFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no user tab");
    }

    private static String text(View root, int id) {
        // The view must be a TextView; its text is copied into a String for comparison.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsMaskedNameExpiryLevelAndInviteText() throws Exception {
        // vipLevel is set on the backend's account before the main screen is built, so the first
        // profile load already reports level 2.
        BackendServer.Account account = login("13812345678");
        account.vipLevel = 2;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrent(2);
        View user = userTab(main);
        TextView days = user.findViewById(R.id.tv_days);
        await(() -> days.getText().length() > 0 && user.findViewById(R.id.iv_level).getVisibility() == View.VISIBLE);
        // The 11-digit phone shows its first three and last four digits around four stars.
        assertEquals("138****5678", text(user, R.id.tv_name));
        assertEquals(String.valueOf(account.id), text(user, R.id.tv_id));
        // tv_date must equal the saved limit time and also be non-empty, so an empty saved value
        // cannot pass.
        assertEquals(UserUtils.getLimiTime(), text(user, R.id.tv_date));
        assertTrue(text(user, R.id.tv_date).length() > 0);
        assertEquals("Invite friends to SoExpress and browse together.", days.getText().toString());
        // After the level is lowered on the backend, posting MessageEvent(3) on the default
        // EventBus makes the tab reload and hide the level icon.
        account.vipLevel = 0;
        EventBus.getDefault().post(new MessageEvent(3));
        await(() -> user.findViewById(R.id.iv_level).getVisibility() == View.GONE);
        assertEquals(View.GONE, user.findViewById(R.id.iv_level).getVisibility());
        // The recharge button switches the pager to page 1.
        user.findViewById(R.id.btn_recharge).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    private static MainActivity userTabOpen() {
        // Builds the main screen, moves to page 2, which holds the user tab, and idles the looper
        // so the page switch is applied.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrent(2);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static Intent next() {
        // Pops the next intent started anywhere in the application; it returns null once none are
        // left, which the drain loops rely on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void logoutAsksThenClearsSessionAndOpensLogin() throws Exception {
        login("alice.w@example.org");
        MainActivity main = userTabOpen();
        View user = userTab(main);
        // Logout asks first: btn_left dismisses the question and keeps both the session and the
        // main screen.
        user.findViewById(R.id.logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.do_you_confirm_to_log_out), text(ask.getWindow().getDecorView(), R.id.tv_message));
        ask.findViewById(R.id.btn_left).performClick();
        assertFalse(ask.isShowing());
        assertTrue(UserUtils.isLogin());
        assertFalse(main.isFinishing());

        // btn_right confirms and clears the session at once.
        user.findViewById(R.id.logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        assertFalse(UserUtils.isLogin());
        assertEquals("", UserUtils.getUserToken());
        Intent started;
        // Other screens may have started before the login check, so intents are popped until
        // LoginCheckActivity appears or none remain.
        do {
            started = next();
        } while (started != null && !LoginCheckActivity.class.getName().equals(started.getComponent().getClassName()));
        assertNotNull(started);
        assertTrue(main.isFinishing());
    }

    @Test
    public void userTabLinksAndFeedbackReachTheBackend() throws Exception {
        BackendServer.Account account = login("13900001111");
        MainActivity main = userTabOpen();
        View user = userTab(main);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Drains the intents from the main screen's start so each row click below is matched with
        // its own intent.
        while (next() != null) { }
        int[] rows = {R.id.li_service, R.id.li_about, R.id.li_invite, R.id.li_feedback};
        Class<?>[] screens = {BecomePartnerActivity.class, AboutUsActivity.class, InviteActivity.class, FeedBackActivity.class};
        // rows[i] must open screens[i]; the two arrays are paired by index.
        for (int i = 0; i < rows.length; i++) {
            user.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), next().getComponent().getClassName());
        }
        BecomePartnerActivity service = Robolectric.buildActivity(BecomePartnerActivity.class).setup().get();
        // The contact text arrives asynchronously, so it is awaited, while the about screen's
        // version is read without waiting.
        await(() -> text(service.getWindow().getDecorView(), R.id.tv_contact).length() > 0);
        assertFalse(text(service.getWindow().getDecorView(), R.id.tv_contact).isEmpty());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        assertTrue(text(about.getWindow().getDecorView(), R.id.tv_version).length() > 0);

        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        // Sending with an empty text is refused with a toast.
        feedback.findViewById(R.id.tv_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.feedback_can_not_be_empty), ShadowToast.getTextOfLatestToast());
        ((EditText) feedback.findViewById(R.id.et_feed)).setText("The Tokyo line drops every hour");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("bob@example.net");
        feedback.findViewById(R.id.re_addphoto).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo button starts a GET_CONTENT chooser for a result, which the test answers
        // itself.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = Uri.parse("content://photos/1");
        // A 40×30 PNG is served for the content URI, so the screen reads real image bytes from the
        // result and lists one photo.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(feedback.getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(1, ((RecyclerView) feedback.findViewById(R.id.recycler_phone)).getAdapter().getItemCount());
        // The count taken before sending gives the index where this feedback lands, whatever the
        // server already holds.
        int before = server.feedbacks().size();
        feedback.findViewById(R.id.tv_right).performClick();
        // Sending finishes the screen; the backend's copy holds the text, the email, the session's
        // userId and one photo sent as Base64.
        await(feedback::isFinishing);
        JsonObject sent = server.feedbacks().get(before);
        assertEquals("The Tokyo line drops every hour", sent.get("content").getAsString());
        assertEquals("bob@example.net", sent.get("email").getAsString());
        assertEquals(account.id, sent.get("userId").getAsLong());
        assertEquals(1, sent.getAsJsonArray("photos").size());
        assertTrue(Base64.decode(sent.getAsJsonArray("photos").get(0).getAsString(), Base64.DEFAULT).length > 0);
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingRowsOpenTheirScreensAndDeleteAccountLogsOut() throws Exception {
        BackendServer.Account account = login("carol.d@example.com");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.li_changepwd, R.id.ll_change_language, R.id.li_changecount, R.id.li_delcount};
        Class<?>[] screens = {ChangePwdActivity.class, LanguageChangeActivity.class, BindSettingActivity.class, DelCountActivity.class};
        for (int i = 0; i < rows.length; i++) {
            // Each row is checked through the setting screen's own shadow, one started intent per
            // click.
            setting.findViewById(rows[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i].getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        }
        DelCountActivity del = Robolectric.buildActivity(DelCountActivity.class).setup().get();
        // Delete asks first, and btn_left leaves the account on the backend.
        del.findViewById(R.id.btn_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_left).performClick();
        assertTrue(server.accounts().containsKey(account.id));
        del.findViewById(R.id.btn_del).performClick();
        // btn_right deletes the account on the backend, logs out, finishes the screen and opens
        // the login check.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_right).performClick();
        await(del::isFinishing);
        assertFalse(server.accounts().containsKey(account.id));
        assertFalse(UserUtils.isLogin());
        assertEquals(LoginCheckActivity.class.getName(), shadowOf(del).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languagePickStoresRestartsInLocaleAndSendsHeader() throws Exception {
        // Language code 2 checks cb_select_1 and leaves cb_select_2 clear.
        UserUtils.setLanguage(2);
        LanguageChangeActivity screen = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_select_1)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_select_2)).isChecked());
        // The simplified-Chinese row stores code 1, moves the tick to cb_select and restarts the
        // app at the splash with exactly CLEAR_TASK and NEW_TASK.
        screen.findViewById(R.id.ll_simplified_chinese).performClick();
        assertTrue(((CheckBox) screen.findViewById(R.id.cb_select)).isChecked());
        assertFalse(((CheckBox) screen.findViewById(R.id.cb_select_1)).isChecked());
        assertEquals(1, UserUtils.getLanguage());
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, restart.getFlags());
        // The application's resources switch to zh at once, so its strings load in that language.
        assertEquals("zh", RuntimeEnvironment.getApplication().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals("刚刚", RuntimeEnvironment.getApplication().getString(R.string.utils_just_now));
        // Requests built after the pick send the header lang=CH.
        assertEquals("CH", new MyStringRequest(0, Config.getIp, new HashMap<>(), r -> { }, e -> { }, screen, false).getHeaders().get("lang"));
        int[] rows = {R.id.ll_русскийязык, R.id.ll_traditional_chinese};
        String[] titles = {"Язык", "語言"}; // the screen after the restart, in Русский, then in 繁體
        for (int i = 0; i < rows.length; i++) {
            // A new screen is built after each pick, and its title comes from the picked
            // language's resources.
            Robolectric.buildActivity(LanguageChangeActivity.class).setup().get().findViewById(rows[i]).performClick();
            LanguageChangeActivity restarted = Robolectric.buildActivity(LanguageChangeActivity.class).setup().get();
            assertEquals(titles[i], ((TextView) restarted.findViewById(R.id.tv_title)).getText().toString());
        }
    }

    @Test
    public void notificationSwitchBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // An ongoing notification with id 3 is posted first, and the switch then shows as on.
        new NotificationUtils(app).setOngoing(true).sendNotification(3, "", "", R.mipmap.ic_launcher);
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Switch notify = setting.findViewById(R.id.switch1);
        assertTrue(notify.isChecked());
        // Turning the switch off stores true in getNotifycationSwitch and cancels the
        // notifications, leaving the manager empty.
        tap(notify);
        assertFalse(notify.isChecked());
        assertTrue(UserUtils.getNotifycationSwitch());
        assertEquals(0, shadowOf(manager).size());

        // With notifications blocked by the system, turning the switch on is refused: it stays off
        // and a dialog asks for permission, whose btn_right opens this app's notification
        // settings.
        shadowOf(manager).setNotificationsEnabled(false);
        tap(notify);
        assertFalse(notify.isChecked());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(setting.getString(R.string.notification_permission), text(ask.getWindow().getDecorView(), R.id.tv_message));
        ask.findViewById(R.id.btn_right).performClick();
        Intent settings = shadowOf(setting).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(app.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Once notifications are allowed, the switch turns on and the stored flag goes back to
        // false.
        shadowOf(manager).setNotificationsEnabled(true);
        tap(notify);
        assertTrue(notify.isChecked());
        assertFalse(UserUtils.getNotifycationSwitch());
    }

    private static void tap(View view) {
        // A down and an up touch at (1,1) with the same timestamps, so the switch receives the
        // touch events a finger would give.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void maskingAndLanguageRules() {
        // An 11-digit phone keeps its first three and last four digits; a 5-digit one keeps its
        // first and last around three stars; a 2-digit one is returned as is.
        assertEquals("139****1111", RegexUtils.getPhone("13900001111"));
        assertEquals("5***7", RegexUtils.getPhone("56787"));
        assertEquals("12", RegexUtils.getPhone("12"));
        // A seven-character local part keeps three characters and a two-character one keeps one,
        // each followed by four stars and the full domain; a string without "@" comes back
        // unchanged.
        assertEquals("ali****@example.org", RegexUtils.getEmail("alice.w@example.org"));
        assertEquals("b****@x.io", RegexUtils.getEmail("bo@x.io"));
        assertEquals("no-at-sign", RegexUtils.getEmail("no-at-sign"));
        // Codes 1 to 4 map to the headers CH, CH, EN, RU and the locales zh_CN, zh_TW, en, ru, so
        // both Chinese codes share the header CH.
        String[] headers = {"CH", "CH", "EN", "RU"};
        String[] locales = {"zh_CN", "zh_TW", "en", "ru"};
        for (int code = 1; code <= 4; code++) {
            UserUtils.setLanguage(code);
            assertEquals(headers[code - 1], LanguageUtil.getHeaderLan());
            assertEquals(locales[code - 1], LanguageUtil.getCurrentLocale().toString());
        }
        // An unknown code, -1, falls back to English for the header, the locale and the display
        // name.
        UserUtils.setLanguage(-1);
        assertEquals("EN", LanguageUtil.getHeaderLan());
        assertEquals("en", LanguageUtil.getCurrentLocale().getLanguage());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.english),
                LanguageUtil.getDisplayLanguage(RuntimeEnvironment.getApplication(), -1));
    }

    @Test
    public void inviteShowsLinkTextQrAndShares() throws Exception {
        BackendServer.Account account = login("13700002222");
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class).setup().get();
        View root = invite.getWindow().getDecorView();
        // The link arrives asynchronously, and it must end in code= followed by this account's
        // invite code.
        await(() -> text(root, R.id.tv_link).length() > 0);
        assertTrue(text(root, R.id.tv_link).endsWith("code=" + account.inviteCode));
        // The invite text must contain at least two numbers.
        assertTrue(text(root, R.id.tv_invite_text).matches(".*\\d+.*\\d+.*"));
        assertNotNull(((ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable());
        invite.findViewById(R.id.btn_copy).performClick();
        ClipboardManager clip = invite.getSystemService(ClipboardManager.class);
        // The clipboard text only has to end with the shown link, so the copy may put words before
        // it.
        assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().endsWith(text(root, R.id.tv_link)));
        // Share opens a NewInvateDialog; its li_wechat row closes it and opens an
        // ImageShareDialog.
        invite.findViewById(R.id.btn_share).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof NewInvateDialog);
        sheet.findViewById(R.id.li_wechat).performClick();
        assertFalse(sheet.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ImageShareDialog);
        // Two seconds of main-looper time let the delayed share step run, which ends in the fixed
        // toast checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void posterAndQrShareThenShareReplyReachesShareOk() throws Exception {
        BackendServer.Account account = login("dave@example.com");
        // The account's limit time is set a day ahead and copied, so the end can show that the
        // share reply left it unchanged.
        account.limitTime = System.currentTimeMillis() + 86_400_000L;
        long paidUntil = account.limitTime;
        // Storage is granted so the poster can be written under Config.MY_PATH.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] shortened = {null};
        // Records the URL of any getShortUrl request; a later event overwrites an earlier one.
        TheApplication.queue.addRequestEventListener((request, event) -> {
            if (request.getUrl().contains("getShortUrl")) shortened[0] = request.getUrl();
        });
        ActiveActivity active = Robolectric.buildActivity(ActiveActivity.class).setup().get();
        View root = active.getWindow().getDecorView();
        // The share text is built from the invite link with the channelCode parameter appended
        // last.
        await(() -> text(root, R.id.tv_content).contains("code=" + account.inviteCode));
        assertTrue(text(root, R.id.tv_content).endsWith("&channelCode=wechatshare"));
        // The shortener gets the whole link, its channel parameter included.
        assertTrue(Uri.parse(shortened[0]).getQueryParameter("url").endsWith("&channelCode=wechatshare"));
        assertTrue(text(root, R.id.tv_title1).contains("获赠0天"));
        // li_share opens the InvateDialog preview and has already saved a file under
        // Config.MY_PATH by the time it shows.
        active.findViewById(R.id.li_share).performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview instanceof InvateDialog);
        File[] saved = new File(Config.MY_PATH).listFiles();
        assertTrue(saved != null && saved.length > 0);
        preview.findViewById(R.id.iv_closed).performClick();
        // After the preview is closed, btn_share ends in the same fixed toast as the invite
        // screen.
        active.findViewById(R.id.btn_share).performClick();
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // ShareActivity takes the link from its url extra, draws a QR code and fills tv_saoma
        // asynchronously.
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("url", "https://invite.example/s?c=" + account.inviteCode)).setup().get();
        await(() -> text(share.getWindow().getDecorView(), R.id.tv_saoma).length() > 0);
        assertNotNull(((ImageView) share.findViewById(R.id.iv_qrcode)).getDrawable());
        share.findViewById(R.id.wechat_moment).performClick();
        assertEquals(share.getString(R.string.you_have_not_installed_wechat_terminal), ShadowToast.getTextOfLatestToast());

        // Share type 2 on TheApplication is read when WXEntryActivity handles the reply; an ERR_OK
        // reply then brings up a CustomDialog, and the account's paid time stays where it was.
        TheApplication.setShareType(2);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendMessageToWX.Resp reply = new SendMessageToWX.Resp();
        reply.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(reply);
        await(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog done = ShadowDialog.getLatestDialog();
        assertTrue(text(done.getWindow().getDecorView(), R.id.tv_message).startsWith("分享成功"));
        assertEquals(paidUntil, account.limitTime);
    }

    @Test
    public void disclaimerOpensUrlWithSessionAndBridgeOpensScreens() throws Exception {
        BackendServer.Account account = login("13600003333");
        // The main screen is built first because the bridge switches its pager.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisclaimerActivity page = Robolectric.buildActivity(DisclaimerActivity.class,
                new Intent().putExtra("url", "https://web.example/TeamPages/index.html?a=1").putExtra("name", "Team")).setup().get();
        WebView web = page.findViewById(R.id.wv);
        // The URL already has a query, so userId and userToken are appended with "&", and
        // appVersion is added as well.
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("&userId=" + account.id + "&userToken=" + UserUtils.getUserToken()));
        assertTrue(loaded.contains("appVersion="));
        // This page opens with its toolbar li_tbar hidden.
        assertEquals(View.GONE, page.findViewById(R.id.li_tbar).getVisibility());
        // The JavaScript interface is fetched by its registered name and called by reflection;
        // setAccessible lets the call through when its class is not public.
        Object bridge = shadowOf(web).getJavascriptInterface("openActivity");
        Method openNative = bridge.getClass().getMethod("openNative", int.class);
        openNative.setAccessible(true);
        // openNative 3 shows pager page 1, 2 shows page 2 and finishes the web screen, and 4
        // starts the coupon list.
        openNative.invoke(bridge, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        openNative.invoke(bridge, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(page.isFinishing());
        while (next() != null) { }
        openNative.invoke(bridge, 4);
        assertEquals(CouponListActivity.class.getName(), next().getComponent().getClassName());
        // anLogin opens the login check.
        Method anLogin = bridge.getClass().getMethod("anLogin");
        anLogin.setAccessible(true);
        anLogin.invoke(bridge);
        assertEquals(LoginCheckActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void disclaimerVersionsPlainUrlKeepsOtherSitesOutAndSharesOnUiThread() throws Exception {
        login("13600004444");
        DisclaimerActivity page = Robolectric.buildActivity(DisclaimerActivity.class,
                new Intent().putExtra("url", "https://web.example/help.html")).setup().get();
        WebView web = page.findViewById(R.id.wv);
        // A URL without a query gets "?appVersion=" followed by the app's version code.
        assertEquals("https://web.example/help.html?appVersion=" + DeviceUtils.getAppVersionCode(page), shadowOf(web).getLastLoadedUrl());
        // Mixed content is allowed in compatibility mode.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, web.getSettings().getMixedContentMode());
        while (next() != null) { }
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same host returns true yet is loaded in the web view itself; one on
        // another host also returns true but leaves the page as it is and goes out as an
        // ACTION_VIEW intent.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://web.example/faq.html"));
        assertEquals("https://web.example/faq.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(client.shouldOverrideUrlLoading(web, "https://news.example/today"));
        assertEquals("https://web.example/faq.html", shadowOf(web).getLastLoadedUrl());
        Intent opened = next();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://news.example/today"), opened.getData());

        Object bridge = shadowOf(web).getJavascriptInterface("openActivity");
        Method shareMore = bridge.getClass().getMethod("goWXShareMore", String.class, String.class, String.class, String.class, int.class);
        shareMore.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        // goWXShareMore is called from a separate thread that is joined before the looper idles;
        // no exception and a ShareDialog showing afterwards mean the dialog work was handed to the
        // main thread.
        Thread bridgeThread = new Thread(() -> { // the page calls the bridge on a thread of its own
            try {
                shareMore.invoke(bridge, "", "", "", "Join me", 3);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, failed[0]);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());

        // create() alone is enough, because without a url extra the screen finishes during
        // onCreate.
        assertTrue(Robolectric.buildActivity(DisclaimerActivity.class).create().get().isFinishing()); // no URL: nothing to show
    }
}
