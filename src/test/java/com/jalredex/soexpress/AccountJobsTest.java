/*
 * Drives the app's account screens under Robolectric against a BackendServer started anew for each
 * test, typing into and clicking the real views and following each screen the app starts. Requests
 * run on Volley's threads and their replies are posted to the main looper, so await polls a
 * condition while sleeping briefly and idling that looper. Verification codes are read from the
 * server, and the read map keeps the last code seen per account so that code() only returns a
 * fresh one. Some tests point Config URLs at a local server with a fixed reply, or at a closed
 * port, to reach the error paths.
 */
package com.jalredex.soexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.BackendServer;

import com.android.volley.Request;
import com.android.volley.Response;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.PrivacyActivity;
import com.jalredex.soexpress.main.ProtocolActivity;
import com.jalredex.soexpress.main.auth.BindActivity;
import com.jalredex.soexpress.main.auth.CheckVerfyCodeActivity;
import com.jalredex.soexpress.main.auth.CountryListActivity;
import com.jalredex.soexpress.main.auth.LoginByCodeActivity;
import com.jalredex.soexpress.main.auth.LoginByPwdActivity;
import com.jalredex.soexpress.main.auth.RegistSetPwdActivity;
import com.jalredex.soexpress.main.auth.StartLoginActivity;
import com.jalredex.soexpress.main.auth.StartLoginOrRegistByEmailActivity;
import com.jalredex.soexpress.main.auth.StartLoginOrRegistByPhoneActivity;
import com.jalredex.soexpress.main.login.ForgotPassActivity;
import com.jalredex.soexpress.main.login.InputPasswordActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.main.login.RegisterByEmailActivity;
import com.jalredex.soexpress.main.login.RegisterByPhoneActivity;
import com.jalredex.soexpress.main.login.SavePasswordActivity;
import com.jalredex.soexpress.main.login.SetPasswordActivity;
import com.jalredex.soexpress.main.login.VerifyCodeActivity;
import com.jalredex.soexpress.main_user.BindSettingActivity;
import com.jalredex.soexpress.main_user.ChangePwdActivity;
import com.jalredex.soexpress.main_user.FeedBackActivity;
import com.jalredex.soexpress.main_user.FindPwdActivity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.MyStringRequest1;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.wxapi.WXEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Log in, register, reset password and bind accounts against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * A new server for each test, from TestBackend.start(). code() and account() read its codes
     * and accounts.
     */
    private BackendServer server;

    @Before
    public void startBackend() {
        server = TestBackend.start();
        // Login screens that earlier tests of this sandbox opened are never destroyed
        TheApplication.setIsLoginActivity(false);
    }

    // ---- helpers

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs up to 150 rounds of a 20 ms real sleep plus 50 ms of main-looper time, about 3 s
        // real and 7.5 s virtual. On timeout it just returns, so each caller asserts afterwards to
        // fail with a message.
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            // idleFor also advances the clock, so countdowns and delayed finishes posted by the
            // screens run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The next screen the app started, which must be of the given class. */
    private static Intent started(Class<?> type) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeks without consuming; getNextStartedActivity then takes the intent. Each call
        // therefore consumes exactly one start, in launch order, and a test must call it for every
        // screen the app opens.
        await(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        // The latest toast goes into the failure message, because a refusal usually shows a toast
        // instead of starting a screen.
        assertNotNull("nothing started, expected " + type.getSimpleName() + "; toast: " + ShadowToast.getTextOfLatestToast(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs create, start and resume and makes the window visible; idle then runs
        // whatever the screen posted while starting.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        return open(type, started(type));
    }

    private static Intent intent(Class<?> type) {
        return new Intent(RuntimeEnvironment.getApplication(), type);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        // setText calls the watchers at once; idling runs the work they posted, such as requests
        // and view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String str(int id, Object... args) {
        // Formats with the app's resources, e.g. str(R.string.resend_, 59) for the countdown
        // label.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void awaitToast(String expected) throws InterruptedException {
        await(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Clears the toast so that the next awaitToast cannot match this one.
        ShadowToast.reset();
    }

    private static void awaitVisible(Activity a, int id) throws InterruptedException {
        await(() -> a.findViewById(id).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, a.findViewById(id).getVisibility());
    }

    private final Map<String, String> read = new HashMap<>();

    /** The code the app has just had sent to who (a new one, as a user waits for the SMS). */
    private String code(String who) throws InterruptedException {
        // Waits for a code that differs from the last one read for who, so every call needs a new
        // send.
        await(() -> server.lastCode(who) != null && !server.lastCode(who).equals(read.get(who)));
        assertNotEquals(read.get(who), server.lastCode(who));
        read.put(who, server.lastCode(who));
        return read.get(who);
    }

    /** A code other than the one sent. */
    private static String wrong(String code) {
        // Flips the first character: "123456" becomes "223456" and "456789" becomes "156789". The
        // rest stays, so only the value is wrong, not the length.
        return (code.charAt(0) == '1' ? "2" : "1") + code.substring(1);
    }

    /** Makes an account (country 971 for a phone) at the backend, as an earlier registration did. */
    private BackendServer.Account account(String who, String password) throws Exception {
        TestBackend.register(who, password);
        // Marks the registration's own code as read, so the next code() call waits for one that a
        // screen sends.
        read.put(who, server.lastCode(who));
        return server.account(who);
    }

    /** A URL whose server answers every request with 200 and this text, as a backend that refuses in its reply does. */
    private static String replying(String body) throws Exception {
        // Port 0 lets the system pick a free port, which getAddress() reads back below. Each call
        // starts its own server.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            // The same body with status 200 answers every path and method.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** A URL nothing listens on, so a request to it fails as with no network. */
    private static final String UNREACHABLE = "http://127.0.0.1:1/";

    private static void login(String who, String password) throws InterruptedException {
        // Login type 2 for anything containing '@', 1 otherwise, matching what LoginCheckActivity
        // passes in the tests below.
        InputPasswordActivity screen = open(InputPasswordActivity.class, intent(InputPasswordActivity.class)
                .putExtra("extra_email_or_phone", who).putExtra("extra_login_type", who.contains("@") ? 2 : 1));
        type(screen, R.id.et_password, password);
        tap(screen, R.id.tv_next);
        // Reaching MainActivity and a stored login are the signs of success; the started intent is
        // consumed here.
        started(MainActivity.class);
        assertTrue(UserUtils.isLogin());
    }

    // ---- screens and flows

    @Test
    public void loginCheckChecksTheAccountAndOpensPasswordScreen() throws Exception {
        account("502010001", "known501");
        LoginCheckActivity check = open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        // With the field empty, next stays disabled.
        assertFalse(check.findViewById(R.id.tv_next).isEnabled());
        // Five digits, and below an email without a dot, are refused with the app's own message.
        type(check, R.id.et_phone_or_email, "12345");
        tap(check, R.id.tv_next);
        awaitToast(str(R.string.please_enter_the_correct_account_number));
        type(check, R.id.et_phone_or_email, "someone@nowhere");
        tap(check, R.id.tv_next);
        awaitToast(str(R.string.please_enter_the_correct_account_number));

        // Well-formed but unknown to the backend, so the alert appears once the reply arrives.
        type(check, R.id.et_phone_or_email, "502010009");
        tap(check, R.id.tv_next);
        awaitVisible(check, R.id.tv_alert);

        // Surrounding spaces are trimmed, since the extra carries 502010001, and typing hides the
        // alert with INVISIBLE.
        type(check, R.id.et_phone_or_email, " 502010001 ");
        assertEquals(View.INVISIBLE, check.findViewById(R.id.tv_alert).getVisibility());
        tap(check, R.id.tv_next);
        Intent next = started(InputPasswordActivity.class);
        assertEquals("502010001", next.getStringExtra("extra_email_or_phone"));
        assertEquals(1, next.getIntExtra("extra_login_type", 0));
    }

    @Test
    public void passwordLogsInAndTheEyeShowsIt() throws Exception {
        BackendServer.Account account = account("job2@acct.test", "right2pw");
        InputPasswordActivity screen = open(InputPasswordActivity.class, intent(InputPasswordActivity.class)
                .putExtra("extra_email_or_phone", "job2@acct.test").putExtra("extra_login_type", 2));
        EditText password = screen.findViewById(R.id.et_password);
        // The first tap shows the password as visible text, and the second masks it again.
        tap(screen, R.id.iv_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, password.getInputType());
        tap(screen, R.id.iv_eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        type(screen, R.id.et_password, "wrong2pw");
        tap(screen, R.id.tv_next);
        // The server's refusal text arrives as the toast, the alert is shown and no login is
        // stored.
        awaitToast("Wrong account or password");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_alert).getVisibility());
        assertFalse(UserUtils.isLogin());

        type(screen, R.id.et_password, "right2pw");
        tap(screen, R.id.tv_next);
        started(MainActivity.class);
        assertTrue(UserUtils.isLogin());
        // The id, email and invite code stored for the session all come from the backend's
        // account.
        assertEquals(account.id, UserUtils.getUserId());
        assertEquals("job2@acct.test", UserUtils.getEmail());
        assertEquals(account.inviteCode, UserUtils.getInviteCode());
    }

    @Test
    public void forgotPasswordLinkLogsInWithACode() throws Exception {
        account("502030001", "known503");
        InputPasswordActivity password = open(InputPasswordActivity.class, intent(InputPasswordActivity.class)
                .putExtra("extra_email_or_phone", "502030001").putExtra("extra_login_type", 1));
        tap(password, R.id.tv_forgot_pass);
        ForgotPassActivity forgot = next(ForgotPassActivity.class);
        // No tap is needed here: opening the forgot screen sends the code by itself.
        String code = code("502030001");
        TextView send = forgot.findViewById(R.id.tv_send);
        await(() -> !send.isEnabled());
        // While counting down, the send button is disabled and labelled with the seconds left, 59
        // at this point.
        assertEquals(str(R.string.resend_, 59), send.getText().toString());

        type(forgot, R.id.et_code, wrong(code));
        tap(forgot, R.id.tv_next);
        // A wrong code shows the alert and logs nobody in.
        awaitVisible(forgot, R.id.tv_alert);
        assertFalse(UserUtils.isLogin());

        type(forgot, R.id.et_code, code);
        tap(forgot, R.id.tv_next);
        started(MainActivity.class);
        assertTrue(UserUtils.isLogin());
        assertEquals("502030001", UserUtils.getPhone());
    }

    @Test
    public void savePasswordChecksFieldsResetsAndLogsIn() throws Exception {
        account("502040001", "old50204");
        FindPwdActivity find = open(FindPwdActivity.class, intent(FindPwdActivity.class));
        type(find, R.id.et_phone, "502040001");
        // Used only to have the backend send a code to this number; SavePasswordActivity is then
        // opened directly with that code.
        tap(find, R.id.btn_verfy);
        SavePasswordActivity save = open(SavePasswordActivity.class, intent(SavePasswordActivity.class)
                .putExtra("extra_email_or_phone", "502040001").putExtra("extra_login_type", 1)
                .putExtra("extra_verify_code", code("502040001")));
        type(save, R.id.et_password, "new50204");
        // Saving stays disabled while the confirmation field is empty.
        assertFalse(save.findViewById(R.id.tv_save_password).isEnabled());
        tap(save, R.id.iv_eye_1);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) save.findViewById(R.id.et_confirm_password)).getInputType());
        type(save, R.id.et_confirm_password, "new50205");
        tap(save, R.id.tv_save_password);
        // Different entries give the mismatch text. Equal entries of 4 characters then fail the 6
        // to 20 rule.
        assertEquals(str(R.string.those_passwords_did_not_match_try_again), text(save, R.id.tv_alert));
        type(save, R.id.et_password, "new5");
        type(save, R.id.et_confirm_password, "new5");
        tap(save, R.id.tv_save_password);
        assertEquals(str(R.string.please_set_password_more_6_20_characters), text(save, R.id.tv_alert));

        type(save, R.id.et_password, "new50204");
        type(save, R.id.et_confirm_password, "new50204");
        tap(save, R.id.tv_save_password);
        started(MainActivity.class);
        assertTrue(UserUtils.isLogin());
        assertEquals("502040001", UserUtils.getPhone());
    }

    @Test
    public void registerByPhoneWithACountryFromTheList() throws Exception {
        account("502050001", "taken505");
        LoginCheckActivity check = open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        tap(check, R.id.tv_create_account);
        RegisterByPhoneActivity register = next(RegisterByPhoneActivity.class);
        type(register, R.id.et_phone, "502050001");
        tap(register, R.id.tv_next);
        awaitVisible(register, R.id.tv_alert);
        assertEquals(str(R.string.this_account_is_taken_try_another), text(register, R.id.tv_alert));

        tap(register, R.id.tv_areacode);
        Intent pick = started(CountryListActivity.class);
        CountryListActivity countries = open(CountryListActivity.class, pick);
        RecyclerView list = countries.findViewById(R.id.recycler_country);
        // The second row of the country list; its dial code is read before the click.
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        String dial = ((TextView) row.findViewById(R.id.tv_num)).getText().toString();
        row.performClick();
        // The picker's result code and intent are handed back to the register screen by hand, as
        // the two activities are driven separately.
        shadowOf(register).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertEquals(dial, text(register, R.id.tv_areacode));

        type(register, R.id.et_phone, "502050002");
        tap(register, R.id.tv_next);
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        // Typing the full code completes the input, and the screen moves on without a tap.
        type(verify, R.id.et_verify_code, code("502050002"));
        SetPasswordActivity set = next(SetPasswordActivity.class);
        type(set, R.id.et_pwd, "short");
        tap(set, R.id.tv_save_password);
        awaitToast(str(R.string.please_set_password_more_6_20_characters));
        type(set, R.id.et_pwd, "reg50205");
        tap(set, R.id.tv_save_password);
        started(MainActivity.class);
        assertTrue(UserUtils.isLogin());
        // The shown dial code has a '+', and the backend keeps the number without it.
        assertEquals(dial, "+" + server.account("502050002").countryCode);
    }

    @Test
    public void registerByEmail() throws Exception {
        account("taken5@acct.test", "taken505");
        RegisterByEmailActivity register = open(RegisterByEmailActivity.class, intent(RegisterByEmailActivity.class));
        type(register, R.id.et_email, "new5@acct");
        tap(register, R.id.tv_next);
        // Checked on the device, and the alert text is set synchronously, so no await is needed.
        assertEquals(str(R.string.please_enter_the_correct_email), text(register, R.id.tv_alert));
        type(register, R.id.et_email, "taken5@acct.test");
        tap(register, R.id.tv_next);
        awaitVisible(register, R.id.tv_alert);
        assertEquals(str(R.string.this_account_is_taken_try_another), text(register, R.id.tv_alert));

        type(register, R.id.et_email, "new5@acct.test");
        tap(register, R.id.tv_next);
        VerifyCodeActivity verify = next(VerifyCodeActivity.class);
        type(verify, R.id.et_verify_code, code("new5@acct.test"));
        SetPasswordActivity set = next(SetPasswordActivity.class);
        type(set, R.id.et_pwd, "mail5pass");
        tap(set, R.id.tv_save_password);
        started(MainActivity.class);
        assertEquals("new5@acct.test", UserUtils.getEmail());
        assertNotNull(server.account("new5@acct.test"));
    }

    @Test
    public void legacyLoginByPhoneOrEmailWithCodeOrPassword() throws Exception {
        account("502060001", "known506");
        account("job6@acct.test", "mail6pass");
        StartLoginActivity start = open(StartLoginActivity.class, intent(StartLoginActivity.class));
        tap(start, R.id.loginbyphone);
        StartLoginOrRegistByPhoneActivity byPhone = next(StartLoginOrRegistByPhoneActivity.class);
        type(byPhone, R.id.et_phone, "502060001");
        tap(byPhone, R.id.btn_next);
        LoginByPwdActivity pwd = next(LoginByPwdActivity.class);
        // From the password screen the user switches to code login, where btn_getcode sends the
        // code.
        tap(pwd, R.id.tv_loginbycode);
        LoginByCodeActivity byCode = next(LoginByCodeActivity.class);
        tap(byCode, R.id.btn_getcode);
        type(byCode, R.id.et_verfycode, code("502060001"));
        started(MainActivity.class);
        assertEquals("502060001", UserUtils.getPhone());

        // Logs out so that the next flow starts without a session.
        UserUtils.exit();
        start = open(StartLoginActivity.class, intent(StartLoginActivity.class));
        tap(start, R.id.loginbyemail);
        StartLoginOrRegistByEmailActivity byEmail = next(StartLoginOrRegistByEmailActivity.class);
        type(byEmail, R.id.et_email, "job6@acct.test");
        tap(byEmail, R.id.btn_next);
        pwd = next(LoginByPwdActivity.class);
        type(pwd, R.id.et_pwd, "mail6");
        // Five characters leave login disabled, and the full password enables it.
        assertFalse(pwd.findViewById(R.id.btn_login).isEnabled());
        type(pwd, R.id.et_pwd, "mail6pass");
        tap(pwd, R.id.btn_login);
        started(MainActivity.class);
        assertEquals("job6@acct.test", UserUtils.getEmail());

        UserUtils.exit();
        // Opened straight from extras, with type 2 and an email, as the earlier screens would pass
        // them.
        LoginByCodeActivity mailCode = open(LoginByCodeActivity.class, intent(LoginByCodeActivity.class)
                .putExtra("type", 2).putExtra("email", "job6@acct.test").putExtra("countDown", false));
        tap(mailCode, R.id.btn_getcode);
        type(mailCode, R.id.et_verfycode, code("job6@acct.test"));
        started(MainActivity.class);
        assertEquals("job6@acct.test", UserUtils.getEmail());
    }

    @Test
    public void legacyRegisterWithCodeAndPassword() throws Exception {
        StartLoginOrRegistByPhoneActivity byPhone = open(StartLoginOrRegistByPhoneActivity.class,
                intent(StartLoginOrRegistByPhoneActivity.class).putExtra("regType", 1));
        // A letter in the number is refused with a toast, and no screen starts.
        type(byPhone, R.id.et_phone, "50206x");
        tap(byPhone, R.id.btn_next);
        awaitToast(str(R.string.please_enter_the_correct_phone_number));
        type(byPhone, R.id.et_phone, "502060002");
        tap(byPhone, R.id.btn_next);
        CheckVerfyCodeActivity check = next(CheckVerfyCodeActivity.class);
        // With regType 1, the code screen is titled for registering.
        assertEquals(str(R.string.register), text(check, R.id.tv_title));
        type(check, R.id.et_verfycode, code("502060002"));
        RegistSetPwdActivity set = next(RegistSetPwdActivity.class);
        type(set, R.id.et_pwd, "reg50206");
        tap(set, R.id.btn_done);
        started(MainActivity.class);
        assertTrue(UserUtils.isLogin());
        assertNotNull(server.account("502060002"));
    }

    @Test
    public void legacyRegisterSaysWhyUserInfoFailed() throws Exception {
        String who = "\"countryCode\":\"971\",\"phone\":\"502060004\",\"msgType\":\"regist\"";
        // Registration is started by posting to the backend directly, so only the password step
        // runs in the app.
        TestBackend.post(Config.sendCode, "{" + who + "}");
        TestBackend.post(Config.checkVerfyCode, "{" + who + ",\"verifyCode\":\"" + server.lastCode("502060004") + "\"}");
        RegistSetPwdActivity set = open(RegistSetPwdActivity.class, intent(RegistSetPwdActivity.class)
                .putExtra("loginType", 1).putExtra("phone", "502060004").putExtra("code", "971"));
        // The user info cannot load. The account still exists on the server, and the screen shows
        // network_error.
        Config.userInfoUrl = UNREACHABLE;
        type(set, R.id.et_pwd, "reg50206");
        tap(set, R.id.btn_done);
        awaitToast(str(R.string.network_error));
        assertNotNull(server.account("502060004"));
    }

    @Test
    public void legacyScreensLeaveTheEventBusWhenClosed() {
        for (Class<? extends Activity> type : Arrays.<Class<? extends Activity>>asList(CheckVerfyCodeActivity.class,
                LoginByCodeActivity.class, LoginByPwdActivity.class, StartLoginActivity.class)) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent(type)).setup();
            // setup registers each screen with the default EventBus. Destroy must remove it, or
            // the bus keeps a reference to the finished screen.
            assertTrue(EventBus.getDefault().isRegistered(screen.get()));
            screen.pause().stop().destroy();
            assertFalse(type.getSimpleName(), EventBus.getDefault().isRegistered(screen.get()));
        }
    }

    @Test
    public void bindAnEmailAfterWeChatLogin() throws Exception {
        BackendServer.Account account = account("502060003", "known506");
        login("502060003", "known506");
        BindActivity bind = open(BindActivity.class, intent(BindActivity.class));
        tap(bind, R.id.btn_bindemail);
        StartLoginOrRegistByEmailActivity byEmail = next(StartLoginOrRegistByEmailActivity.class);
        type(byEmail, R.id.et_email, "bind6@acct.test");
        tap(byEmail, R.id.btn_next);
        CheckVerfyCodeActivity check = next(CheckVerfyCodeActivity.class);
        type(check, R.id.et_verfycode, code("bind6@acct.test"));
        started(MainActivity.class);
        // account is the server's own object, so the binding shows on it directly.
        assertEquals("bind6@acct.test", account.email);
    }

    @Test
    public void weChatLoginShowsWhyItCannotGoOn() throws Exception {
        StartLoginActivity start = open(StartLoginActivity.class, intent(StartLoginActivity.class));
        tap(start, R.id.loginbywx);
        // Tapping loginbywx only toasts here, and the stored bind flag reads "2".
        awaitToast(str(R.string.you_have_not_installed_qq_terminal));
        assertEquals("2", UserUtils.getBindWx());

        // WeChat hands its answer to WXEntryActivity; the stand-in refuses the code.
        WXEntryActivity entry = open(WXEntryActivity.class, intent(WXEntryActivity.class));
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-code";
        entry.onResp(answer);
        awaitToast("WeChat is not available");
        assertTrue(entry.isFinishing());
        assertFalse(UserUtils.isLogin());
    }

    @Test
    public void weChatFailuresShowWhyAndClose() throws Exception {
        // In bind mode with an unreachable bind URL, the network error is toasted and the entry
        // screen closes.
        UserUtils.setBindWx();
        Config.wechatBind = UNREACHABLE;
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.errCode = BaseResp.ErrCode.ERR_OK;
        answer.code = "wx-auth-code";
        WXEntryActivity bind = open(WXEntryActivity.class, intent(WXEntryActivity.class));
        bind.onResp(answer);
        awaitToast(str(R.string.network_error));
        assertTrue(bind.isFinishing());

        UserUtils.setLoginWx();
        Config.userInfoUrl = UNREACHABLE;
        // One is a valid login reply whose follow-up user-info request fails, the other an empty
        // reply; each ends in the network error and a closed screen.
        String[] replies = {"{\"token\":\"t7\",\"userId\":7,\"phone\":\"502070001\"}", ""};
        for (String reply : replies) {
            Config.wechatLogin = replying(reply);
            WXEntryActivity login = open(WXEntryActivity.class, intent(WXEntryActivity.class));
            login.onResp(answer);
            awaitToast(str(R.string.network_error));
            assertTrue(login.isFinishing());
        }
    }

    @Test
    public void findPasswordResetsByPhone() throws Exception {
        account("502080001", "old50208");
        FindPwdActivity find = open(FindPwdActivity.class, intent(FindPwdActivity.class));
        // The default area code +971 appears only after start, so it is awaited.
        await(() -> "+971".equals(text(find, R.id.tv_area_code)));
        type(find, R.id.et_phone, "12345");
        tap(find, R.id.btn_verfy);
        awaitToast(str(R.string.malformed_phone_number));
        // A leading 0 is dropped: the code goes to 502080001.
        type(find, R.id.et_phone, "0502080001");
        tap(find, R.id.btn_verfy);
        String code = code("502080001");
        await(() -> !find.findViewById(R.id.btn_verfy).isEnabled());
        tap(find, R.id.btn_save);
        // Saving without a code is stopped with the input_code toast.
        awaitToast(str(R.string.input_code));
        type(find, R.id.et_verfycode, wrong(code));
        type(find, R.id.et_pwd, "new50208");
        tap(find, R.id.btn_save);
        awaitToast("Wrong verification code");
        type(find, R.id.et_verfycode, code);
        tap(find, R.id.btn_save);
        // After the success toast the screen finishes after a delay that the 2 s of virtual time
        // cover; the new password then logs in.
        awaitToast("SUCCESS");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(find.isFinishing());
        login("502080001", "new50208");
    }

    @Test
    public void changePasswordChecksTheOldOneAndLogsOut() throws Exception {
        account("502090001", "old50209");
        login("502090001", "old50209");
        ChangePwdActivity change = open(ChangePwdActivity.class, intent(ChangePwdActivity.class));
        // On this screen et_phone holds the old password and et_verfycode the new one.
        type(change, R.id.et_phone, "bad50209");
        type(change, R.id.et_verfycode, "new50209");
        tap(change, R.id.btn_save);
        awaitToast("Wrong original password");
        type(change, R.id.et_phone, "old50209");
        tap(change, R.id.btn_save);
        // A changed password ends the session and opens the login check screen.
        started(LoginCheckActivity.class);
        assertFalse(UserUtils.isLogin());
        login("502090001", "new50209");
    }

    @Test
    public void aRefusalInTheReplyTextSetsAndChangesNothing() throws Exception {
        TestBackend.login("502090003");
        // A 200 reply with the body FAILED counts as a refusal: the text is toasted, hasPwd stays
        // 2 and the screen stays open.
        Config.changePwdUrl = replying("FAILED");
        ChangePwdActivity set = open(ChangePwdActivity.class, intent(ChangePwdActivity.class));
        type(set, R.id.et_verfycode, "set50209");
        tap(set, R.id.btn_save);
        awaitToast("FAILED");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 2 means the account has no password yet; the test below shows it turning into 1 once one
        // is set.
        assertEquals(2, UserUtils.getHasPwd());
        assertFalse(set.isFinishing());

        // With a password marked present, the screen also asks for the old one, and the same reply
        // keeps the user logged in.
        UserUtils.setHasPwd();
        ChangePwdActivity change = open(ChangePwdActivity.class, intent(ChangePwdActivity.class));
        type(change, R.id.et_phone, "bad50209");
        type(change, R.id.et_verfycode, "new50209");
        tap(change, R.id.btn_save);
        awaitToast("FAILED");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(UserUtils.isLogin());
        assertFalse(change.isFinishing());
    }

    @Test
    public void setPasswordWhenTheAccountHasNone() throws Exception {
        // No password on the server: logging in by code with login type 3 leaves hasPwd at 2.
        account("502090002", "old50209").passwordHash = null;
        ForgotPassActivity byCode = open(ForgotPassActivity.class, intent(ForgotPassActivity.class)
                .putExtra("extra_email_or_phone", "502090002").putExtra("extra_login_type", 3));
        type(byCode, R.id.et_code, code("502090002"));
        tap(byCode, R.id.tv_next);
        started(MainActivity.class);
        assertEquals(2, UserUtils.getHasPwd());
        ChangePwdActivity set = open(ChangePwdActivity.class, intent(ChangePwdActivity.class));
        // There is no old password to enter, so its row is GONE.
        assertEquals(View.GONE, set.findViewById(R.id.ll_layout).getVisibility());
        type(set, R.id.et_verfycode, "set50");
        tap(set, R.id.btn_save);
        awaitToast(str(R.string.please_set_password_more_6_20_characters));
        type(set, R.id.et_verfycode, "set50209");
        tap(set, R.id.btn_save);
        await(() -> UserUtils.getHasPwd() == 1);
        assertEquals(1, UserUtils.getHasPwd());
        UserUtils.exit();
        login("502090002", "set50209");
    }

    @Test
    public void bindEmailThenUnbindWeChat() throws Exception {
        BackendServer.Account account = account("502100001", "known510");
        login("502100001", "known510");
        ActivityController<BindSettingActivity> screen = Robolectric.buildActivity(BindSettingActivity.class).setup();
        BindSettingActivity settings = screen.get();
        await(() -> settings.findViewById(R.id.tv_phone).getVisibility() == View.VISIBLE);
        // The phone is masked to its first 3 and last 2 digits. Below, the email keeps 3 letters
        // of the local part and the whole domain.
        assertEquals("502****01", text(settings, R.id.tv_phone));
        assertEquals(View.GONE, settings.findViewById(R.id.tv_email).getVisibility());

        tap(settings, R.id.li_bindemail);
        StartLoginOrRegistByEmailActivity byEmail = next(StartLoginOrRegistByEmailActivity.class);
        assertEquals(str(R.string.bind_text_only) + str(R.string.email), text(byEmail, R.id.tv_title));
        type(byEmail, R.id.et_email, "bind10@acct.test");
        tap(byEmail, R.id.btn_next);
        CheckVerfyCodeActivity check = next(CheckVerfyCodeActivity.class);
        String code = code("bind10@acct.test");
        type(check, R.id.et_verfycode, wrong(code));
        awaitToast("Wrong verification code");
        type(check, R.id.et_verfycode, code);
        awaitToast(str(R.string.bind_success));
        assertTrue(check.isFinishing());
        assertEquals("bind10@acct.test", account.email);

        account.wechatNickname = "wx510";
        // Pausing and resuming reloads the bindings from the server and picks up the new nickname.
        screen.pause().resume();
        await(() -> "wx510".equals(text(settings, R.id.tv_wx)));
        assertEquals("bin****@acct.test", text(settings, R.id.tv_email));
        tap(settings, R.id.li_bindwx);
        await(() -> str(R.string.bind_now).equals(text(settings, R.id.tv_bind3)));
        // Unbinding WeChat clears the nickname on the server.
        assertEquals("", account.wechatNickname);
    }

    @Test
    public void changeBoundPhoneAndWeChatNeedsAnotherMethod() throws Exception {
        BackendServer.Account account = account("502100002", "known510");
        login("502100002", "known510");
        BindSettingActivity settings = open(BindSettingActivity.class, intent(BindSettingActivity.class));
        await(() -> settings.findViewById(R.id.tv_phone).getVisibility() == View.VISIBLE);
        tap(settings, R.id.li_bindphone);
        // Changing the phone first proves the current number with a code, then asks for the new
        // number and its code.
        CheckVerfyCodeActivity verify = next(CheckVerfyCodeActivity.class);
        assertEquals(str(R.string.verify_text_only) + str(R.string.phone_number), text(verify, R.id.tv_title));
        type(verify, R.id.et_verfycode, code("502100002"));
        StartLoginOrRegistByPhoneActivity byPhone = next(StartLoginOrRegistByPhoneActivity.class);
        assertEquals(str(R.string.change_text_only) + str(R.string.phone_number), text(byPhone, R.id.tv_title));
        type(byPhone, R.id.et_phone, "502100003");
        tap(byPhone, R.id.btn_next);
        CheckVerfyCodeActivity change = next(CheckVerfyCodeActivity.class);
        type(change, R.id.et_verfycode, code("502100003"));
        awaitToast(str(R.string.bind_success));
        assertEquals("502100003", account.phone);

        account.phone = null;
        account.wechatNickname = "wx511";
        // The first open refreshes the stored user info, including the WeChat name. The second
        // shows an account whose only method is WeChat.
        open(BindSettingActivity.class, intent(BindSettingActivity.class));
        await(() -> "wx511".equals(UserUtils.getWechatName()));
        BindSettingActivity wechatOnly = open(BindSettingActivity.class, intent(BindSettingActivity.class));
        await(() -> "wx511".equals(text(wechatOnly, R.id.tv_wx)));
        tap(wechatOnly, R.id.li_bindwx);
        // The last method cannot be removed: the app refuses and the server keeps the nickname.
        awaitToast(str(R.string.you_need_to_bind_another_method_before_unbind_your_wechat_account));
        assertEquals("wx511", account.wechatNickname);
    }

    @Test
    public void agreementAndPrivacyOpenFromLoginScreen() throws Exception {
        LoginCheckActivity check = open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        tap(check, R.id.tv_policy);
        ProtocolActivity protocol = next(ProtocolActivity.class);
        assertEquals("User Agreement", text(protocol, R.id.tv_title));
        // Each page loads an HTML file whose name ends as shown. The back icon closes the protocol
        // page, and a tap on the title closes the privacy page.
        assertTrue(shadowOf((WebView) protocol.findViewById(R.id.wv_protocol)).getLastLoadedUrl().endsWith("userPrivacySpeed_en.html"));
        tap(protocol, R.id.iv_back);
        assertTrue(protocol.isFinishing());
        tap(check, R.id.tv_privacy);
        PrivacyActivity privacy = next(PrivacyActivity.class);
        assertEquals("Privacy Policy", text(privacy, R.id.tv_title));
        assertTrue(shadowOf((WebView) privacy.findViewById(R.id.wv_protocol)).getLastLoadedUrl().endsWith("privacySpeed_en.html"));
        tap(privacy, R.id.tv_title);
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void tenLogoTapsCycleTheEnvironmentForTheNextStart() throws Exception {
        LoginCheckActivity check = open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        // Nine taps change nothing, and the tenth switches to environment 1.
        for (int i = 0; i < 9; i++) {
            tap(check, R.id.iv_logo);
        }
        assertEquals(0, UserUtils.getEnvType());
        tap(check, R.id.iv_logo);
        assertEquals("已切换到测试,重启APP生效", ShadowToast.getTextOfLatestToast());
        assertEquals(1, UserUtils.getEnvType());
        // The switch applies only on restart: getIp keeps its value until Config.init runs.
        String base = Config.getIp;
        StartLoginActivity start = open(StartLoginActivity.class, intent(StartLoginActivity.class));
        // Ten more taps, on another screen, move the environment from 1 to 2.
        for (int i = 0; i < 10; i++) {
            tap(start, R.id.iv_logo);
        }
        assertEquals("已切换到香港测试,重启APP生效", ShadowToast.getTextOfLatestToast());
        assertEquals(2, UserUtils.getEnvType());
        assertEquals(base, Config.getIp);

        Config.init(UserUtils.getEnvType());
        // With the soexpress.server property set, the host comes from it; once the property is
        // cleared, the fixed address for type 2 is used.
        assertTrue(Config.getIp.startsWith(System.getProperty("soexpress.server")));
        String server = System.clearProperty("soexpress.server");
        try {
            Config.init(UserUtils.getEnvType());
            assertEquals("https://hk-test.soexpress.invalid/api/getIp", Config.getIp);
        } finally {
            System.setProperty("soexpress.server", server);
            // Restores the property and environment 0, so later tests use the local backend.
            Config.init(0);
        }
    }

    // ---- limits, errors and codes

    @Test
    public void lengthsOfAccountsAndPasswords() throws Exception {
        LoginCheckActivity check = open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        // 17 digits are refused on the device. 16 digits and 6 digits pass the format check and
        // reach the backend, which does not know them.
        type(check, R.id.et_phone_or_email, "12345678901234567");
        tap(check, R.id.tv_next);
        awaitToast(str(R.string.please_enter_the_correct_account_number));
        type(check, R.id.et_phone_or_email, "1234567890123456");
        tap(check, R.id.tv_next);
        awaitVisible(check, R.id.tv_alert);
        type(check, R.id.et_phone_or_email, "123456");
        tap(check, R.id.tv_next);
        awaitVisible(check, R.id.tv_alert);

        SetPasswordActivity set = open(SetPasswordActivity.class, intent(SetPasswordActivity.class)
                .putExtra("extra_email_or_phone", "502500001").putExtra("extra_register_type", 200));
        type(set, R.id.et_pwd, "12345");
        tap(set, R.id.tv_save_password);
        awaitToast(str(R.string.please_set_password_more_6_20_characters));
        // The field cuts 21 characters to 20.
        type(set, R.id.et_pwd, "123456789012345678901");
        assertEquals("12345678901234567890", text(set, R.id.et_pwd));
        SavePasswordActivity save = open(SavePasswordActivity.class, intent(SavePasswordActivity.class)
                .putExtra("extra_email_or_phone", "502500001").putExtra("extra_login_type", 1).putExtra("extra_verify_code", "1"));
        type(save, R.id.et_password, "123456789012345678901");
        type(save, R.id.et_confirm_password, "12345");
        assertEquals(20, text(save, R.id.et_password).length());
        tap(save, R.id.tv_save_password);
        // The confirmation has only 5 characters, yet the mismatch message is shown, so mismatch
        // is checked before length.
        assertEquals(str(R.string.those_passwords_did_not_match_try_again), text(save, R.id.tv_alert));
    }

    @Test
    public void phoneOrEmailPicksTheLoginTypeAndChinaNumbersAreExact() throws Exception {
        UserUtils.setCountryCode("86");
        RegisterByPhoneActivity register = open(RegisterByPhoneActivity.class, intent(RegisterByPhoneActivity.class));
        assertEquals("+86", text(register, R.id.tv_areacode));
        // With country 86, a number starting 23 is refused and one starting 138 is accepted.
        type(register, R.id.et_phone, "23800001111");
        tap(register, R.id.tv_next);
        awaitToast(str(R.string.please_enter_the_correct_phone_number));
        type(register, R.id.et_phone, "13800005021");
        tap(register, R.id.tv_next);
        // Phone registration passes register type 200 to the code screen.
        assertEquals(200, started(VerifyCodeActivity.class).getIntExtra("extra_register_type", 0));

        account("job50@acct.test", "mail50pw");
        LoginCheckActivity check = open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        type(check, R.id.et_phone_or_email, "job50@acct.test");
        tap(check, R.id.tv_next);
        assertEquals(2, started(InputPasswordActivity.class).getIntExtra("extra_login_type", 0));
    }

    @Test
    public void status400ShowsTheServersMessageAnd401LogsOut() throws Exception {
        account("502510001", "known551");
        VerifyCodeActivity verify = open(VerifyCodeActivity.class, intent(VerifyCodeActivity.class)
                .putExtra("extra_email_or_phone", "502510001").putExtra("extra_register_type", 200));
        // Opening the code screen for a registered number sends at once. The server's 400 text is
        // toasted, and sending stays available to retry.
        awaitToast("Have already registered");
        assertTrue(verify.findViewById(R.id.btn_send).isEnabled());
        FindPwdActivity find = open(FindPwdActivity.class, intent(FindPwdActivity.class));
        type(find, R.id.et_phone, "502510009");
        tap(find, R.id.btn_verfy);
        awaitToast("Account not found");

        login("502510001", "known551");
        // An expired token makes the next authenticated request get a 401.
        UserUtils.saveLgoin(new com.google.gson.Gson().fromJson("{\"token\":\"expired\",\"userId\":" + UserUtils.getUserId() + "}",
                com.jalredex.soexpress.entity.LoginEntity.class));
        ChangePwdActivity change = open(ChangePwdActivity.class, intent(ChangePwdActivity.class));
        type(change, R.id.et_phone, "known551");
        type(change, R.id.et_verfycode, "new50251");
        tap(change, R.id.btn_save);
        started(LoginCheckActivity.class);
        assertFalse(UserUtils.isLogin());
        assertTrue(change.isFinishing());
        awaitToast("Please sign in again");

        // With the login screen showing, later refusals leave the user on it
        open(LoginCheckActivity.class, intent(LoginCheckActivity.class));
        ChangePwdActivity again = open(ChangePwdActivity.class, intent(ChangePwdActivity.class));
        type(again, R.id.et_phone, "known551");
        type(again, R.id.et_verfycode, "new50251");
        tap(again, R.id.btn_save);
        awaitToast("Please sign in again");
        FeedBackActivity feedback = open(FeedBackActivity.class, intent(FeedBackActivity.class));
        type(feedback, R.id.et_feed, "Slow at night");
        tap(feedback, R.id.tv_right);
        awaitToast("Please sign in again");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(again.isFinishing() || feedback.isFinishing());
    }

    @Test
    public void aRequestWithoutAScreenStillGetsItsError() throws Exception {
        String nobody = "http://127.0.0.1:1/api/getIp";
        List<Object> errors = new ArrayList<>();
        Response.ErrorListener failed = errors::add;
        // Each of the three request classes is sent to a closed port with no screen attached, and
        // all must still call the error listener with a MyError.
        TheApplication.queue.add(new MyStringRequest(Request.Method.POST, nobody, new HashMap<>(), r -> { }, failed, null, false));
        TheApplication.queue.add(new MyStringRequest1(Request.Method.POST, nobody, new HashMap<>(), r -> { }, failed, null, false));
        TheApplication.queue.add(new GsonRequest<String>(Request.Method.POST, nobody, String.class, new HashMap<>(), r -> { }, failed, null, false));
        await(() -> errors.size() == 3);
        assertEquals(3, errors.size());
        for (Object error : errors) {
            // For each request the message is the app's network_error text.
            assertEquals(str(R.string.network_error), ((MyError) error).getErrorMsg());
        }
    }

    @Test
    public void aCodeWorksOnceAndOnlyTheLastOneSent() throws Exception {
        account("502520001", "known552");
        Intent byCode = intent(LoginByCodeActivity.class).putExtra("type", 1).putExtra("phone", "502520001")
                .putExtra("code", "971").putExtra("countDown", false);
        LoginByCodeActivity first = open(LoginByCodeActivity.class, byCode);
        tap(first, R.id.btn_getcode);
        String old = code("502520001");
        // A second send replaces the first code, and only the newer one logs in.
        tap(first, R.id.btn_getcode);
        String code = code("502520001");
        type(first, R.id.et_verfycode, old);
        awaitToast("Wrong verification code");
        type(first, R.id.et_verfycode, code);
        started(MainActivity.class);

        UserUtils.exit();
        LoginByCodeActivity again = open(LoginByCodeActivity.class, byCode);
        // A used code fails on a fresh screen too, after logging out.
        type(again, R.id.et_verfycode, code);
        awaitToast("Wrong verification code");
        assertFalse(UserUtils.isLogin());
    }
}
