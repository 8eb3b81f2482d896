/*
 * Sets up process-wide services at startup and exposes them through a static singleton. These are
 * a Volley queue and OkGo client, the WireGuard tunnel manager, root shell, tools installer and a
 * serial AsyncWorker, plus analytics, crash reporting and an IWXAPI handle. attachBaseContext
 * installs MultiDex and records the instance before anything else runs. onCreate builds the
 * WireGuard pieces before scheduling getBackend, because getBackend reads them through
 * getInstance. The other fields hold app-wide UI and payment state behind plain getters and
 * setters.
 */
package com.jalredex.soexpress;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.multidex.MultiDex;
import androidx.preference.PreferenceManager;

import app.openconnect.core.FragCache;
import app.openconnect.core.ProfileManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.cookie.CookieJarImpl;
import com.lzy.okgo.cookie.store.MemoryCookieStore;
import com.lzy.okgo.interceptor.HttpLoggingInterceptor;
import com.lzy.okgo.model.HttpHeaders;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.UmengHelper;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.utils.typeadapter.DoubleDefaultAdapter;
import com.jalredex.soexpress.utils.typeadapter.IntegerDefaultAdapter;
import com.jalredex.soexpress.utils.typeadapter.LongDefaultAdapter;
import com.jalredex.soexpress.utils.typeadapter.StringNullAdapter;
import com.jalredex.soexpress.weight.ClassicsFooter;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.wireguard.android.backend.Backend;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.WgQuickBackend;
import com.wireguard.android.configStore.FileConfigStore;
import com.wireguard.android.model.TunnelManager;
import com.wireguard.android.util.AsyncWorker;
import com.wireguard.android.util.ExceptionLoggers;
import com.wireguard.android.util.RootShell;
import com.wireguard.android.util.ToolsInstaller;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import java9.util.concurrent.CompletableFuture;

import okhttp3.OkHttpClient;

public class TheApplication extends Application {

	/**
	 * One queue, created in onCreate and shared by the whole app through this static field.
	 */
	public static RequestQueue queue;

	/**
	 * Set in both attachBaseContext and onCreate so getInstance works as early as possible; it is
	 * null before attachBaseContext.
	 */
	private static TheApplication instance;

	public static IWXAPI mWxApi;
	
	public static boolean isLoginActivity;  //判断主界面是否是打开的登录
	
	private SharedPreferences sharedPreferences;
	private TunnelManager tunnelManager;
	private RootShell rootShell;
	private ToolsInstaller toolsInstaller;
	private AsyncWorker asyncWorker;
	private Backend backend;
	/**
	 * Completed once, from the worker, by the chain scheduled in onCreate; it also serves as the
	 * lock in getBackend.
	 */
	private final CompletableFuture<Backend> futureBackend = new CompletableFuture<>();
	private String ThatPage = "3";

	private int payActiveId = -1;

	private int payCouponId = -1;

	private String couponName = "";

	/**
	 * Static, so it is shared app-wide and goes back to 2 only when the process restarts.
	 */
	private static int shareType = 2;

	public int isUpper = 0;

	public int getIsUpper() {
		return UserUtils.getIsUpper();
	}

	public void setIsUpper(int isUpper) {
		this.isUpper = isUpper;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Must run before onCreate so classes in secondary dex files can load on older platforms.
		MultiDex.install(this);
		instance = this;
		// Applies the saved locale to the base context before any activity is created.
		LanguageUtil.switchLanguage(this, LanguageUtil.getCurrentLocale());
	}

	public String getThatPage() {
		return ThatPage;
	}

	public void setThatPage(String thatPage) {
		ThatPage = thatPage;
	}

	public AsyncWorker getAsyncWorker() {
		return asyncWorker;
	}

	public CompletableFuture<Backend> getBackendAsync() {
		return futureBackend;
	}

	public RootShell getRootShell() {
		return rootShell;
	}

	public SharedPreferences getSharedPreferences() {
		return sharedPreferences;
	}

	public ToolsInstaller getToolsInstaller() {
		return toolsInstaller;
	}

	public TunnelManager getTunnelManager() {
		return tunnelManager;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		queue = Volley.newRequestQueue(instance.getApplicationContext());
		initOkGo();
		try {
			// If either native library is missing, the error is printed and startup continues
			// without it.
			System.loadLibrary("openconnect");
			System.loadLibrary("stoken");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
		// The worker gets AsyncTask's serial executor for background jobs and a Handler on the
		// main looper.
		asyncWorker = new AsyncWorker(AsyncTask.SERIAL_EXECUTOR, new Handler(Looper.getMainLooper()));
		rootShell = new RootShell(getApplicationContext());
		toolsInstaller = new ToolsInstaller(getApplicationContext(), rootShell);
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// tunnelManager must exist before getBackend is scheduled, since the GoBackend always-on
		// callback calls its restoreState.
		tunnelManager = new TunnelManager(new FileConfigStore(getApplicationContext()));
		tunnelManager.onCreate();
		// getBackend runs on the serial worker, and futureBackend completes with its backend, or
		// with its failure when no backend can be made (e.g. no native library).
		// Callers should wait on getBackendAsync rather than call getBackend on the main thread,
		// since it may start a root shell.
		asyncWorker.supplyAsync(TheApplication::getBackend).whenComplete((b, t) -> { if (t != null) futureBackend.completeExceptionally(t); else futureBackend.complete(b); });
		ProfileManager.init(getApplicationContext());
		//init umeng
		UmengHelper.getInstance().init(instance);
		MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
		UMConfigure.setProcessEvent(true);
        //init umeng end
		FragCache.init();
		registerToWX();

		initBugly();

		ClassicsFooter.REFRESH_FOOTER_NOTHING = "─────  我是有底线的  ───── ";
	}

	private void registerToWX(){
		// Creates the handle with Config.WEICHATID and registers the app under the same id; other
		// classes reach it through the static mWxApi.
		mWxApi = WXAPIFactory.createWXAPI(this, Config.WEICHATID, false);
		mWxApi.registerApp(Config.WEICHATID);
	}

	private void initBugly(){
		Context context = getApplicationContext();
		String packageName = context.getPackageName();
		String processName = getProcessName(android.os.Process.myPid());
		CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
		// Crash uploads are enabled only when the process name equals the package name, or when
		// the name could not be read (null).
		strategy.setUploadProcess(processName == null || processName.equals(packageName));
		CrashReport.initCrashReport(context, Config.BUGLYKEY, false, strategy);
	}

	public static Backend getBackend() {
		final TheApplication app = getInstance();
		// Locking on futureBackend means concurrent callers create at most one backend; later
		// calls return the cached app.backend.
		synchronized (app.futureBackend) {
			if (app.backend == null) {
				Backend backend = null;
				try {
					// Any exception from starting the root shell or building WgQuickBackend is
					// swallowed, which leaves backend null so GoBackend is used instead.
					app.rootShell.start();
					backend = new WgQuickBackend(app.getApplicationContext(), app.rootShell, app.toolsInstaller);
				} catch (Exception ignored) {
				}
				if (backend == null) {
					backend = new GoBackend(app.getApplicationContext());
					// The always-on callback restores the saved tunnel state through tunnelManager
					// and logs any failure with ExceptionLoggers.D.
					GoBackend.setAlwaysOnCallback(() -> app.tunnelManager.restoreState(true).whenComplete(ExceptionLoggers.D));
				}
				app.backend = backend;
			}
			return app.backend;
		}
	}

	public void upYouMengEvent(String id){
		MobclickAgent.onEvent(this,id);
	}

	public void upYouMengEvent(String id, Map<String, Object> map){
		MobclickAgent.onEventObject(this, id, map);
	}

	public static TheApplication getInstance() {
		return instance;
	}


	/**
	 * 构建带默认值适配器的Gson
	 */
	public Gson buildGson() {
		// Boxed and primitive forms are both registered because Gson matches adapters by exact
		// type; registering only Integer would leave int fields on the default adapter.
		return new GsonBuilder()//配置你的Gson
				.registerTypeAdapter(Integer.class, new IntegerDefaultAdapter())
				.registerTypeAdapter(int.class, new IntegerDefaultAdapter())
			    .registerTypeAdapter(Double.class, new DoubleDefaultAdapter())
			    .registerTypeAdapter(double.class, new DoubleDefaultAdapter())
			    .registerTypeAdapter(Long.class, new LongDefaultAdapter())
			    .registerTypeAdapter(long.class, new LongDefaultAdapter())
				.registerTypeAdapter(String.class, new StringNullAdapter())
				.create();
	}

	public static boolean isIsLoginActivity() {
		return isLoginActivity;
	}

	public static void setIsLoginActivity(boolean isLoginActivity) {
		TheApplication.isLoginActivity = isLoginActivity;
	}

	public static int getShareType() {
		return shareType;
	}

	public static void setShareType(int shareType) {
		TheApplication.shareType = shareType;
	}

	/**
	 * OkGo的初始化
	 */
	private void initOkGo() {
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		HttpLoggingInterceptor loggingInterceptor  = new HttpLoggingInterceptor("OkGo");
		// BODY level logs request and response bodies under the "OkGo" tag at INFO.
		loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
		loggingInterceptor.setColorLevel(Level.INFO);
		builder.addInterceptor(loggingInterceptor);
		//超时时间设置，60秒
		builder.readTimeout(60000L, TimeUnit.MILLISECONDS);      //全局的读取超时时间
		builder.writeTimeout(60000L, TimeUnit.MILLISECONDS);     //全局的写入超时时间
		builder.connectTimeout(60000L, TimeUnit.MILLISECONDS);   //全局的连接超时时间
		//使用内存保持cookie，app退出后，cookie消失
		builder.cookieJar(new CookieJarImpl(new MemoryCookieStore()));

		// Left empty, so addCommonHeaders adds no headers until entries are put into it.
		HttpHeaders httpHeaders = new HttpHeaders();

		// FIRST_CACHE_THEN_REQUEST delivers cached data before the network result, and each
		// request is retried up to 3 times.
		OkGo.getInstance().init(this)                       //必须调用初始化
				.setOkHttpClient(builder.build())               //建议设置OkHttpClient，不设置会使用默认的
				.setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)     //全局统一缓存模式
				.setCacheTime(-1)     //全局统一缓存时间，永不过期
				.setRetryCount(3)
				.addCommonHeaders(httpHeaders);                      //全局公共请求头
	}

	private static String getProcessName(int pid) {
		BufferedReader reader = null;
		try {
			// cmdline holds the name followed by a NUL and has no newline, so readLine returns all
			// of it and trim drops the NUL; for example, "com.jalredex.soexpress\0" becomes
			// "com.jalredex.soexpress".
			reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
			String processName = reader.readLine();
			if (!TextUtils.isEmpty(processName)) {
				processName = processName.trim();
			}
			return processName;
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		} finally {
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException exception) {
				exception.printStackTrace();
			}
		}
		return null;
	}

	public int getPayActiveId() {
		return payActiveId;
	}

	public void setPayActiveId(int payActiveId) {
		this.payActiveId = payActiveId;
	}

	public int getPayCouponId() {
		return payCouponId;
	}

	public void setPayCouponId(int payCouponId) {
		this.payCouponId = payCouponId;
	}

	public String getCouponName() {
		return couponName;
	}

	public void setCouponName(String couponName) {
		this.couponName = couponName;
	}
}
