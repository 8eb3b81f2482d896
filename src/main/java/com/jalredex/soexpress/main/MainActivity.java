/*
 * Runs the app's three-tab main screen: a ViewPager of home, recharge and user fragments kept in
 * step with a CommonTabLayout, with currentPostion holding the page in front. onCreate registers
 * for EventBus and two in-app broadcasts, decides once per calendar day whether a notice may pop
 * up, then starts asynchronous Volley requests for the update check, the IP-based setting and user
 * info. The update check ends by calling getNotice, and every notice path ends in
 * mainFragment.setLimit. Each onResume may bind the floating-ball service and re-checks one cached
 * payment, and onDestroy undoes the registrations and binding.
 */
package com.jalredex.soexpress.main;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.FloatBallService;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.MyPagerAdapter;
import com.jalredex.soexpress.base.BaseActivity;
import com.jalredex.soexpress.entity.CheckGooglePayEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.NoticeEntity;
import com.jalredex.soexpress.entity.PaymentCache;
import com.jalredex.soexpress.entity.SettingEntity;
import com.jalredex.soexpress.entity.TabEntity;
import com.jalredex.soexpress.entity.UpdateEntity;
import com.jalredex.soexpress.entity.UserInfoEntity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.main_recharge.RechargeFragment;
import com.jalredex.soexpress.main_user.UserFragment;
import com.jalredex.soexpress.utils.AppUtils;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.SP;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UpdateApkUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.CustomDialog;
import com.jalredex.soexpress.weight.NoticeDialog;
import com.jalredex.soexpress.weight.UpdateView;
import com.jalredex.soexpress.weight.WindowManager.WindowController;
import com.jalredex.soexpress.weight.WindowManager.WindowUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements PermissionCallbacks so EasyPermissions can report the storage permission result that
 * gates the update download.
 */
public class MainActivity extends BaseActivity
		implements EasyPermissions.PermissionCallbacks {

	/**
	 * Bound by ButterKnife, then looked up again with findViewById inside initView, so either
	 * source yields the same view.
	 */
	@BindView(R.id.commonTabLayout)
	CommonTabLayout commonTabLayout;

	@BindView(R.id.viewpager)
	ViewPager viewpager;


	private String[] mTitles = {"主页", "充值", "用户"};

	private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

	/**
	 * Indexed in parallel with the titles array in initView: index i gives the unselected icon of
	 * tab i, so all three arrays must keep the same length and order.
	 */
	private int[] mIconUnselectIds = {
			R.mipmap.home2, R.mipmap.pay2,
			R.mipmap.user2};
	/**
	 * Selected-state icons, same index order as mIconUnselectIds.
	 */
	private int[] mIconSelectIds = {
			R.mipmap.home1, R.mipmap.pay1,
			R.mipmap.user1};

	/**
	 * Assigned in initView, either freshly created or taken from fragments the FragmentManager
	 * restored; getNotice, onActivityResult, getUserInfo and the notification receiver all
	 * dereference it.
	 */
	private MainFragment mainFragment;
	private RechargeFragment rechargeFragment;
	private UserFragment userFragment;




	private RequestQueue myQueue;

	private UpdateView updateView;

	private CustomDialog customDialog;

	private UpdateEntity mUpdateEntity;


	/**
	 * Request code for the overlay-permission settings screen; onActivityResult handles this code
	 * itself and forwards every other code to mainFragment.
	 */
	private static final int REQUEST_CODE = 101;

	private FloatBallService floatBallService;

	/**
	 * Set once the service is bound in startFloatWindow, so later onResume calls skip binding
	 * again.
	 */
	private boolean floatBallShowing = false;

	private NoticeDialog noticeDialog;

	/**
	 * Read from the launching intent; when true, onCreate routes by noticeJumpType.
	 */
	private boolean isFromNotice = false;

	private String noticeJumpType = "";

	/**
	 * Called in onCreate before any request is queued, so the Config fields those requests read
	 * are set up first.
	 */
	public void initEnv() {
		//初始化env 类型
		Config.init(UserUtils.getEnvType());
	}

	private ServiceConnection conn;
	private IntentFilter intentFilter;
	private OnShareOKReceiver onShareOKReceiver;

	private IntentFilter intentFilter1;
	private ClickNotificationOnActivityRuningOKReceiver clickNotificationOnActivityRuningOKReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_main);
		initEnv();
		ButterKnife.bind(this);
		TheApplication.getInstance();
		myQueue = TheApplication.queue;
		// The isRegistered check keeps a second register call for the same subscriber from being
		// made.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}



		// Shows notices at most once per calendar day: RecordingTime holds epoch milliseconds as
		// text. A value stored at 09:00 today and a launch at 18:00 give IsCanPop false; a launch
		// tomorrow gives true and overwrites the stored time. An empty stored value counts as a
		// first launch.
		String recordingTime = SP.getInstance(this).getString("RecordingTime");
		if(!recordingTime.equals("")){
			if(isSameDate(String.valueOf(System.currentTimeMillis()),recordingTime)){
				IsCanPop=false;
			}else {
				IsCanPop=true;
				SP.getInstance(this).put("RecordingTime", String.valueOf(System.currentTimeMillis()));
			}
		}else {
			IsCanPop=true;
			SP.getInstance(this).put("RecordingTime", String.valueOf(System.currentTimeMillis()));
		}
		isFromNotice = getIntent().getBooleanExtra("fromNotice", false);
		noticeJumpType = getIntent().getStringExtra("type");
		intentFilter = new IntentFilter();

		// RECEIVER_NOT_EXPORTED limits both receivers to broadcasts sent from within this app.
		intentFilter.addAction("com.sjha.vpn.SHAREROK");
		onShareOKReceiver = new OnShareOKReceiver();
		ContextCompat.registerReceiver(this, onShareOKReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		intentFilter1 = new IntentFilter();
		intentFilter1.addAction("com.sjha.vpn.ClickNotifycation");
		clickNotificationOnActivityRuningOKReceiver = new ClickNotificationOnActivityRuningOKReceiver();
		ContextCompat.registerReceiver(this, clickNotificationOnActivityRuningOKReceiver, intentFilter1, ContextCompat.RECEIVER_NOT_EXPORTED);
		// The cast to LocalBinder works only for a service bound in the same process; a new
		// connection starts with status false, and setConnect updates it afterwards.
		conn = new ServiceConnection(){
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				 FloatBallService.LocalBinder binder = (FloatBallService.LocalBinder) service;
				 floatBallService = binder.getService();
				 floatBallService.setConnectStatus(false);
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
				floatBallService=null;
			}};

			// initView must run before setCurrent below; checkUpdate rebuilds the view again when
			// its response arrives, and all three requests complete asynchronously.
			initView();
			checkUpdate();

			getApiSetting();

		// USER selects tab 2, INVITE opens InviteActivity over tab 0, RECHARGE selects tab 1; any
		// other type leaves the first tab.
		if (isFromNotice) {
			if (noticeJumpType.equals("USER")) {
				setCurrent(2);
			} else if (noticeJumpType.equals("INVITE")) {
				Intent intent = new Intent(this, InviteActivity.class);
				startActivity(intent);
			} else if (noticeJumpType.equals("RECHARGE")) {
				setCurrent(1);
			}
		}

		 getUserInfo();



		// Registration already happened earlier in this method, so the guard makes this a no-op.
		if(!EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().register(this);
		}


	}

	/**
	 * Does nothing until onServiceConnected has stored the service.
	 */
	public void  setConnect(boolean connected) {
		if(floatBallService != null){
			floatBallService.setConnectStatus(connected);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Running on each resume means the floating ball is offered again after the user returns
		// from elsewhere.
		startFloatWindow();//开启浮动窗口；
		getPaymentCache();
	}



	/**
	 * Per resume, only the first cached payment whose userId matches the logged-in user is
	 * checked; the rest wait for later resumes, one at a time as each entry is removed.
	 */
	private void getPaymentCache() {
		if(UserUtils.isLogin()){
			List<PaymentCache> paymentCacheJosn = UserUtils.getPaymentCacheJosn();


			if(paymentCacheJosn != null){
				for (PaymentCache paymentCache : paymentCacheJosn) {
					if(paymentCache.getUserId().equals(String.valueOf(UserUtils.getUserId()))){
						getCheckGooglePay(paymentCache.getToken(),paymentCache.getProductId(),paymentCache.getOrderNo());
						return;
					}
				}
			}


		}
	}

	/**
	 * s1 is the token, s2 the productId and s3 the orderNo. On success the cached entry is removed
	 * and event 11 is posted; the error listener does nothing, so the entry stays cached and is
	 * checked again on the next resume.
	 */
	public void getCheckGooglePay(String s1,String s2,String s3) {
		final Map<String, String> map = new HashMap<String, String>();
		map.put("orderNo", s3);
		map.put("packageName", "com.jalredex.soexpress");
		map.put("productId",s2);
		map.put("token", s1);


		String url = Config.checkGooglePay;

		MyStringRequest request = new MyStringRequest(Request.Method.POST, url, map, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					Type type = new TypeToken<CheckGooglePayEntity>(){}.getType();
					CheckGooglePayEntity entity = new Gson().fromJson(response, type);
					// Event 11 reaches Event below, which refreshes user info after a payment
					// check.
					EventBus.getDefault().post(new MessageEvent(11));

					List<PaymentCache> paymentCacheJosn = UserUtils.getPaymentCacheJosn();
					// Removal matches on the orderNo in the server's reply, not the one sent;
					// break stops the loop right after remove, before the iterator advances over
					// the changed list.
					for (PaymentCache paymentCache : paymentCacheJosn) {
						if(paymentCache.getOrderNo().equals(entity.getOrderNo())){
							paymentCacheJosn.remove(paymentCache);
							break;
						}
					}
					UserUtils.setPaymentCacheJosn(paymentCacheJosn);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {


			}

		}, this, false);
		myQueue.add(request);

	}


	/**
	 * Without overlay permission, asks through a dialog whose second button opens settings with
	 * REQUEST_CODE; the result comes back through onActivityResult. With permission, binds the
	 * service directly.
	 */
	public void startFloatWindow(){
		if(UserUtils.getFloatBallSwitch() && !floatBallShowing){
			if (!WindowUtil.canOverDraw(this)) {

				customDialog = new CustomDialog(this, getString(R.string.floating_ball_function_requires_you_to_open_the_floating_window_permission_click_to_set),"", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();


					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						customDialog.dismiss();
						WindowUtil.jump2Setting(MainActivity.this, REQUEST_CODE);
					}
				}, getString(R.string.not_open_for_now),  getString(R.string.go_to_open));
				customDialog.show();

			} else {
				bindService(new Intent(this,FloatBallService.class), conn,BIND_AUTO_CREATE);
				floatBallShowing = true;
			}

		}
	}

	/**
	 * Runs from onCreate and again after the update check responds or fails. When the
	 * FragmentManager already holds fragments, as after recreation, those are reused rather than
	 * new copies added; in that case only mainFragment is reassigned.
	 */
	public void initView() {
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		List<Fragment> tabFragments = new ArrayList<>();
		if(fragments.isEmpty()){
			mainFragment = new MainFragment();
			rechargeFragment = new RechargeFragment();
			userFragment = new UserFragment();
			tabFragments.add(mainFragment);
			tabFragments.add(rechargeFragment);
			tabFragments.add(userFragment);
		}else {
			for (Fragment fragment : fragments) {
				if(fragment instanceof  MainFragment || fragment instanceof  RechargeFragment || fragment instanceof  UserFragment){
					tabFragments.add(fragment);
				}
				if(fragment instanceof  MainFragment){
					mainFragment = (MainFragment) fragment;
				}
			}
		}
		// Index i of these titles pairs with index i of both icon arrays.
		String[] titles = {getString(R.string.homepage), getString(R.string.recharge), getString(R.string.user)};
		commonTabLayout = (CommonTabLayout) findViewById(R.id.commonTabLayout);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		// Clearing first keeps repeated calls at three tab entries instead of growing to six.
		mTabEntities.clear();
		for (int i = 0; i < titles.length; i++) {
			mTabEntities.add(new TabEntity(titles[i], mIconSelectIds[i], mIconUnselectIds[i]));
		}
		myPagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
		myPagerAdapter.setFragments(tabFragments);
		viewpager.setAdapter(myPagerAdapter);
		// With three pages, a limit of 2 keeps every page alive from any position.
		viewpager.setOffscreenPageLimit(2);

		commonTabLayout.setTabData(mTabEntities);
		// A rebuild keeps the tab in front (e.g. the one a notice opened).
		viewpager.setCurrentItem(currentPostion, false);
		// setCurrentTab is given the same saved position so the tab bar and pager agree after the
		// rebuild.
		commonTabLayout.setCurrentTab(currentPostion);
			// Reports an analytics event for tabs 0 and 1; tab 2 sends none.
			commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
			@Override
			public void onTabSelect(int position) {
				currentPostion = position;
				viewpager.setCurrentItem(position);
				viewpager.setCurrentItem(position, false);
				switch (position){
					case 0:
						TheApplication.getInstance().upYouMengEvent("um_clickMain");

						break;
					case 1:
						TheApplication.getInstance().upYouMengEvent("um_clickUserCenter");
						break;
				}

			}

			@Override
			public void onTabReselect(int position) {

			}
		});
		// Keeps the tab bar and currentPostion in step when the user swipes or code changes the
		// page, and resets the status bar color on API 21 and above.
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				currentPostion = position;
				commonTabLayout.setCurrentTab(position);

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					Window window=getWindow();
					window.setStatusBarColor(getResources().getColor(R.color.titleBar
					));
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

	}

	private MyPagerAdapter myPagerAdapter;

	/**
	 * Created on the main thread, so it runs there; UpdateApkUtils receives it and sends what == 1
	 * messages with progress text. updateView exists by then because downloads start only from
	 * that dialog.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(msg.what == 1 ){
				updateView.setProgress((String)msg.obj);
			}
		}
	};

	/**
	 * Decided in onCreate from RecordingTime; false makes getNotice skip the request.
	 */
	private boolean IsCanPop=false;
	private int currentPostion = 0;
	/**
	 * Storage permission checked before downloading an update apk.
	 */
	String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

	/**
	 * Sends the installed versionCode with type=1 and Config.Type. The reply's isUpdate chooses
	 * the path: 1 shows a dialog whose cancel does nothing and never calls getNotice; 2 shows a
	 * dismissable dialog whose dismissal calls getNotice; anything else goes to getNotice at once.
	 */
	public void checkUpdate() {

		final HashMap<String, String> paraMap = new HashMap<String, String>();
		String url = Config.checkUpdate + "?versionCode=" + AppUtils.getVersionCode(this) +
				"&type=1&versionKey=" + Config.Type;

		MyStringRequest request = new MyStringRequest(Request.Method.GET, url, paraMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					mUpdateEntity = new Gson().fromJson(response, UpdateEntity.class);
					TheApplication.getInstance().setIsUpper(mUpdateEntity.getIsUpper());
						// Posted to the handler so the view rebuild runs after this callback
						// returns.
						handler.post(new Runnable() {
							@Override
							public void run() {
								initView();
							}
						});

					// The regex matches a literal backslash followed by n and the replacement
					// yields a real newline, so a reply reading "Fix A\nFix B" with a typed
					// backslash shows as two lines.
					String description = mUpdateEntity.getUpdateContent().replaceAll("\\\\n", "\\\n");

					//App强制更新
					if (mUpdateEntity.getIsUpdate() == 1) {

						updateView = new UpdateView(MainActivity.this, description, mUpdateEntity.getLastVersion(), false);
						updateView.setClickListenerInterface(new UpdateView.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								String updateUrl = mUpdateEntity.getUpdateUrl();
								// A link not ending in "apk" opens in a viewing app; an apk link
								// goes through the permission check, then downloads.
								if(!updateUrl.endsWith("apk")){
									Uri uri = Uri.parse(mUpdateEntity.getUpdateUrl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}else {
								   getPermission();
								}
							}

							@Override
							public void doCancel() {

							}
						});
						updateView.show();
					} else if (mUpdateEntity.getIsUpdate() == 2) {
						updateView = new UpdateView(MainActivity.this, description, mUpdateEntity.getLastVersion(), true);
						updateView.setClickListenerInterface(new UpdateView.ClickListenerInterface() {
							@Override
							public void doConfirm() {
								String updateUrl = mUpdateEntity.getUpdateUrl();
								if(!updateUrl.endsWith("apk")){
									Uri uri = Uri.parse(mUpdateEntity.getUpdateUrl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}else {
									getPermission();
								}
							}

							@Override
							public void doCancel() {
								updateView.dismiss();
							}
						});
						updateView.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								getNotice();

							}
						});
						updateView.show();
					}else {
						//无应用升级更新公告
						getNotice();
					}


				} catch (Exception e) {
					//应用升级发生异常，继续获取公告
					getNotice();
				}

			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				//网络出问题
				initView();
				// A network failure still rebuilds the view and continues to the notice step.
				getNotice();
			}

		}, this, false);
		myQueue.add(request);
	}

	private void getApiSetting() {
		final HashMap<String, String> paraMap = new HashMap<String, String>();
		MyStringRequest request = new MyStringRequest(Request.Method.POST, Config.getIp, paraMap, response -> {
            // Only a reply body of exactly "86" leads to the second lookup; any other reply sets
            // the flag false.
            if ("86".equals(response)) {
                getIsFromChina();
            } else {
                UserUtils.setIsFromChina(false);
            }
        }, error -> {
			// The cast assumes Volley errors reaching this request are MyError instances.
			String errorMsg = ((MyError) error).getErrorMsg();
			ToastUtils.showTopToast(getWindow().getDecorView(),this,errorMsg);
		}, this, true);
		myQueue.add(request);
	}

	private void getIsFromChina() {
		final HashMap<String, String> paraMap = new HashMap<String, String>();
		MyStringRequest request = new MyStringRequest(Request.Method.GET, Config.getApiSysSetting + "is_china_open", paraMap, response -> {
            try {
                SettingEntity settingEntity = new Gson().fromJson(response, SettingEntity.class);
                // A cvalue of "1" sets the flag true and any other value sets it false; a parse
                // failure leaves the stored flag as it was.
                if ("1".equals(settingEntity.getCvalue())) {
                    UserUtils.setIsFromChina(true);
                }else {
                    UserUtils.setIsFromChina(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, error -> {
			String errorMsg = ((MyError) error).getErrorMsg();
			ToastUtils.showTopToast(getWindow().getDecorView(),this,errorMsg);
		}, this, true);
		myQueue.add(request);
	}

	public void getNotice() {


		// Every path through this method ends in setLimit: immediately when no pop-up is allowed,
		// after the dialog closes, on a parse failure or on a network error.
		if(!IsCanPop){
			mainFragment.setLimit(UserUtils.getLimiTime(), UserUtils.getServerTime());
			return;
		}
		final HashMap<String, String> paraMap = new HashMap<String, String>();
		MyStringRequest request = new MyStringRequest(Request.Method.GET, Config.getNotice, paraMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Type type = new TypeToken<List<NoticeEntity>>() {
					}.getType();
					List<NoticeEntity> listNotice = new Gson().fromJson(response, type);
					// Only the first notice is shown; an empty list throws here and falls to the
					// catch block.
					NoticeEntity noticeEntity = listNotice.get(0);


					noticeDialog = new NoticeDialog(MainActivity.this, noticeEntity.getTitle(),
							noticeEntity.getContent(), "",null);


					noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							mainFragment.setLimit(UserUtils.getLimiTime(), UserUtils.getServerTime());
						}
					});
					noticeDialog.show();
				} catch (Exception e) {
					mainFragment.setLimit(UserUtils.getLimiTime(), UserUtils.getServerTime());
				}


			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mainFragment.setLimit(UserUtils.getLimiTime(), UserUtils.getServerTime());
			}

		}, this, false);
		myQueue.add(request);
	}

	/**
	 * 读写内存请求权限
	 */
	private void getPermission() {

		// Android's shouldShowRequestPermissionRationale returns false both before the first
		// request and after a permanent denial, so both cases go to the settings dialog; only a
		// previously declined request is asked again with request code 1.
		if (!EasyPermissions.hasPermissions(this, permissions)) {
			if (shouldShowRequestPermissionRationale(Manifest.permission.
							WRITE_EXTERNAL_STORAGE)) {
				EasyPermissions.requestPermissions(this,
						getString(R.string.you_need_to_enable_file_read_and_write_permissions), 1, permissions);
			}else {

				new AppSettingsDialog.Builder(this)
						.setRationale(R.string.without_storage_permission_alert)
						.setTitle(R.string.grant_storage_permission)
						.build()
						.show();
			}
		}else {

			// Permission already held: the download starts with handler receiving progress.
			UpdateApkUtils.downloadAndInstall(mUpdateEntity.getUpdateUrl(), this, handler);
		}

	}

	//检查是否获取 权限的回调
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// Starts the download whatever the request code; the only request this class makes comes
		// from the update dialog, so mUpdateEntity is set.
		UpdateApkUtils.downloadAndInstall(mUpdateEntity.getUpdateUrl(), this, handler);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode,permissions,grantResults);
		// Passing results to EasyPermissions is what triggers onPermissionsGranted or
		// onPermissionsDenied.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}



	@Override
	public void onPermissionsDenied(int requestCode, final List<String> perms) {
		// A permanent denial and a plain denial that leaves the permission missing both end in a
		// settings dialog, each with its own text.
		if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
			new AppSettingsDialog.Builder(this).setRationale(R.string.without_this_permission_this_application_module_cannot_be_used_normally)
					.setTitle(R.string.grant_this_permission).build().show();
		}else {
			if (!EasyPermissions.hasPermissions(this, permissions)) {
				new AppSettingsDialog.Builder(this).setRationale(R.string.open_the_app_settings_interface_to_modify_app_permissions)
						.setTitle(R.string.required_permissions).build().show();
			}
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode,  Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes, such as the line selection started by the notification receiver,
		// belong to mainFragment.
		if (requestCode != REQUEST_CODE) {
			mainFragment.onActivityResult(requestCode, resultCode, data);
		}else {
			// Below API 23 this method returns without binding the service.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
				return;
			}
			if (!WindowUtil.canOverDraw(this)) {
				ToastUtils.showTopToast(getWindow().getDecorView(),this, R.string.floating_window_permission_is_not_opened_open_it_manually_in_the_settings);
			} else {
				bindService(new Intent(this,FloatBallService.class), conn,BIND_AUTO_CREATE);
			}
		}

	}

	/**
	 * Moves tab bar and pager without animation; a changed page fires onPageSelected, which also
	 * records currentPostion.
	 */
	public void setCurrent(int i){
		commonTabLayout.setCurrentTab(i);
		viewpager.setCurrentItem(i, false);
	}

	/**
	 * Any exception is printed and swallowed, including the case where mainFragment is still null.
	 */
	public void disconnectOnLogOut(){
		try {
			mainFragment.disconnectVpn(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// A rotation or other configuration change rebuilds the screen; the connection stays.
		if (!isChangingConfigurations()) {
			disconnectOnLogOut();
		}
		// Both receivers are registered in onCreate, so these checks pass whenever onCreate
		// completed.
		if (onShareOKReceiver != null) {
			unregisterReceiver(onShareOKReceiver);
		}
		if (clickNotificationOnActivityRuningOKReceiver != null) {
			unregisterReceiver(clickNotificationOnActivityRuningOKReceiver);
		}
		// Removes the thumb window held by WindowController's shared instance.
		WindowController.getInstance(this).destroyThumbWindow();

		// unbindService throws IllegalArgumentException if the connection was never bound, as when
		// the floating ball stayed off; the catch absorbs that.
		try {
			if (conn != null) {
				unbindService(conn);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}


	/**
	 * Saves the fetched user info, then compares the server's time and limit time as long numbers:
	 * limit 1000 with server time 2000 calls disconnectVpn(false). Event 14 follows, but a missing
	 * or non-numeric value throws, is logged, and skips that event.
	 */
	public void getUserInfo() {
		String urlTest = Config.userInfoUrl;


		HashMap<String, String> paraMap = new HashMap<String, String>();

		// Covers calls that arrive before onCreate has set myQueue.
		if (myQueue == null) {
			TheApplication.getInstance();
			myQueue = TheApplication.queue;
		}

		GsonRequest<UserInfoEntity> request = new GsonRequest<UserInfoEntity>(Request.Method.GET, urlTest,
				UserInfoEntity.class, paraMap, new Response.Listener<UserInfoEntity>() {
			@Override
			public void onResponse(UserInfoEntity userinfoentity) {
				UserUtils.saveUserInfo(userinfoentity);
				try {
					long liveTime = Long.parseLong(userinfoentity.getServerTime());
					long limiTime = Long.parseLong(userinfoentity.getLimitTime());
					if (limiTime < liveTime) {
						mainFragment.disconnectVpn(false);
					}
					EventBus.getDefault().post(new MessageEvent(14));

				} catch (Exception e) {
					Log.e("tag",e.getMessage());
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				try {
					String errorMsg = ((MyError) error).getErrorMsg();
					ToastUtils.showTopToast(getWindow().getDecorView(),MainActivity.this,errorMsg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}, this, false);
		myQueue.add(request);
	}

	/**
	 * Static, so the flag is shared across instances; the Timer thread clears it 2000 ms after the
	 * first press.
	 */
	private static boolean mBackKeyPressed = false;//记录是否有首次按键

	@Override
	public void onBackPressed() {
		if (!mBackKeyPressed) {
			ToastUtils.showTopToast(getWindow().getDecorView(),this, R.string.press_again_to_exit);
			mBackKeyPressed = true;
			new Timer().schedule(new TimerTask() {
				@Override
				public void run() {
					mBackKeyPressed = false;
				}
			}, 2000);
		}else {
			// A second press within the window closes the notification, disconnects, then
			// System.exit(0) ends the whole process, not just this screen.
			try {
				mainFragment.closeNotifycation();
			} catch (Exception e) {
				e.printStackTrace();
			}
			disconnectOnLogOut();
			finish();
			System.exit(0);
		}

	}

	/**
	 * Runs on the main thread: type 8 selects the recharge tab and type 11, posted after a payment
	 * check, refreshes user info.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void Event(MessageEvent event) {
		if (event.getType() == 8) {
			setCurrent(1);
		}else if (event.getType() == 11) {
			getUserInfo();
		}

	}

	/**
	 * Both arguments are epoch milliseconds as text, formatted and parsed back to calendars in the
	 * default time zone; only milliseconds are lost in that round trip. 23:59 and 00:01 the next
	 * day give false, and non-numeric text returns false.
	 */
	public static boolean isSameDate(String d1, String d2) {

		try {
			Calendar today = Calendar.getInstance();
			Calendar cal2 = Calendar.getInstance();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
			Long l = new Long(d1);
			Long l2 = new Long(d2);

			String o1 = sdf1.format(l);
			String o2 = sdf2.format(l2);
			Date dateA = sdf1.parse(o1);
			Date dateB = sdf2.parse(o2);
			today.setTime(dateA);
			cal2.setTime(dateB);

			return isSameDay(today,cal2);

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same day means equal era, year and day of year; a null argument gives false.
	 */
	public static boolean isSameDay(Calendar cal1, Calendar cal2) {
		if (cal1 != null && cal2 != null) {
			return  cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA)
					&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
					&& cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
		} else {
			return false;
		}
	}


	public  MainFragment getMainFragment() {
		return mainFragment;
	}

	class ClickNotificationOnActivityRuningOKReceiver  extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "what" defaults to 1, which opens line selection. 2 and 3 both click ivConnect
			// on the home tab, and 4 opens the recharge tab.
			int extra = intent.getIntExtra("what",1);
			// The last region id is passed in; the selection result returns through
			// onActivityResult, which forwards it to mainFragment.
			if(extra  == 1){
				setCurrent(0);
				Intent lineIntent = new Intent(MainActivity.this,LineSelectActivity.class);
				lineIntent.putExtra(LineSelectActivity.EXTRA_LAST_LINE_ID, UserUtils.getRegionId());
				startActivityForResult(lineIntent, LineSelectActivity.REQUEST_CODE_SELECT_LINE);
			}
			else if(extra  == 2){
				setCurrent(0);
				// performClick needs mainFragment's view to exist.
				mainFragment.ivConnect.performClick();
			}else if(extra  == 3){
				setCurrent(0);
				mainFragment.ivConnect.performClick();
			}else if(extra  == 4){
				setCurrent(1);
			}
		}
	}

	class OnShareOKReceiver  extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing index defaults to 0, the home tab.
			int extra = intent.getIntExtra("index", 0);
			setCurrent(extra);
		}
	}



}
