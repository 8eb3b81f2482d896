/*
 * Runs the main VPN screen: it loads a region list and rotating tips, lets the user pick a line
 * and a mode, fetches candidate servers for the chosen region, pings them to pick one, and
 * connects through an OpenConnect profile or a WireGuard tunnel depending on the server's region
 * string. OpenConnect state arrives through the VPNConnector callback created in init, and
 * WireGuard state through a listener on the tunnel built in createNewLine; both write
 * mConnectionState, which the connect button, line selection and failover read. The fields
 * services, serverEntity, serverSelection and lastConnectLine carry a selection between the
 * network callbacks, the ping subscription and these state callbacks. An ongoing notification
 * mirrors the state, and EventBus messages can disconnect or refresh the validity label.
 */
package com.jalredex.soexpress.main;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;

import app.openconnect.VpnProfile;
import app.openconnect.api.GrantPermissionsActivity;
import app.openconnect.core.OpenVpnService;
import app.openconnect.core.ProfileManager;
import app.openconnect.core.VPNConnector;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.NotificationClickReceiver;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.LineRegionEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.MinServerExpressEntity;
import com.jalredex.soexpress.entity.ServerEntity;
import com.jalredex.soexpress.entity.TipsEntity;
import com.jalredex.soexpress.entity.WireGuardInfoEntity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.utils.DeviceUtils;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.NotificationUtils;
import com.jalredex.soexpress.utils.TimeUtils;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.AutoVerticalScrollTextView;
import com.jalredex.soexpress.weight.AutoVerticalScrollTextViewUtil;
import com.jalredex.soexpress.weight.CustomDialog;
import com.jalredex.soexpress.weight.EvaluationDialog;
import com.jalredex.soexpress.weight.ProgressDialog;
import com.jalredex.soexpress.weight.VipAlertDialog;
import com.wireguard.WireGuardUtils;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.android.model.ObservableTunnel;
import com.wireguard.android.model.TunnelManager;
import com.wireguard.android.util.ErrorMessages;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java9.util.concurrent.CompletableFuture;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment extends Fragment {
    public static final String TAG = MainFragment.class.getSimpleName();
    @BindView(R.id.tv_status)
    protected TextView tvStatus;
    @BindView(R.id.iv_ce)
    protected ImageView ivConnect;
    @BindView(R.id.iv_wave_1)
    protected ImageView ivWave1;
    @BindView(R.id.iv_wave_2)
    protected ImageView ivWave2;
    @BindView(R.id.iv_wave)
    protected ImageView ivWave;
    @BindView(R.id.iv111)
    protected ImageView ivDashedRing;
    @BindView(R.id.iv_active)
    protected ImageView ivActive;
    @BindView(R.id.tv_line_name)
    protected TextView tvLineName;
    @BindView(R.id.tv_mode_name)
    protected TextView mModeName;
    @BindView(R.id.tv_valid_period)
    protected TextView mLimitTime;
    @BindView(R.id.tv_tips)
    protected AutoVerticalScrollTextView tipsTextView;
    /**
     * Inflated once and kept for the fragment's lifetime, so every later onCreateView returns this
     * same view and the bound fields stay valid.
     */
    private View rootView;
    /**
     * Starts at 0, which matches none of the 4–7 branches; the connect button fetches servers only
     * when this is 6, so before onUpdate or the tunnel listener sets 6, a tap runs disconnectVpn
     * instead.
     */
    int mConnectionState = 0;
    private boolean showDis = false;
    private ProgressDialog progressDialog;
    /**
     * -1 while nothing is connected; on connect it takes the id of lastConnectLine, and the 6/7
     * reset paths put it back to -1.
     */
    int connectId = -1;
    /**
     * Expiry time in milliseconds parsed from a time string; 0 means not loaded yet, and
     * startConnect then reloads it from UserUtils.
     */
    private long validityPeriod = 0;
    /**
     * Server time in milliseconds; expiry is judged only when this and validityPeriod are both
     * above 0, and equality already counts as expired.
     */
    private long serverTimel = 0;
    /**
     * The region the user picked. getRegionList resets it to the auto entry (id -1), and
     * automaticConnection moves it to the next entry after a failed selection.
     */
    LineRegionEntity lastConnectLine = null;
    private static final int REQUEST_CODE_VPN_PERMISSION = 23491;
    /**
     * The tunnel most recently created by createNewLine; onActivityResult uses it to resume
     * bringing the tunnel up after the system VPN consent screen returns.
     */
    private ObservableTunnel pendingTunnel;
    boolean wireGuardConnected = false;
    /**
     * Candidate servers for the current region. The 6/7 failover removes the failed serverEntity
     * and pings the rest again; getChildLineList replaces the list with a fresh response.
     */
    private List<ServerEntity> services = new ArrayList<>();
    private MainActivity mainActivity;
    private VPNConnector mConn;
    private OpenVpnService vpnService;
    CustomDialog customDialog;
    private boolean isUper = false;
    /**
     * Region entries for failover: index 0 is the synthetic auto entry with id -1, followed by the
     * regions from the server, in response order.
     */
    private List<LineRegionEntity> mDatas = new ArrayList();
    /**
     * The server picked by the last ping subscription; it is the entry removed from services when
     * the connection then fails.
     */
    private ServerEntity serverEntity;
    /**
     * Shared Volley queue from the application object, set in onCreate before any request method
     * can run.
     */
    private RequestQueue myQueue;
    /**
     * Expects msg.obj to be a MinServerExpressEntity; any other payload fails the cast. Its
     * selection steps match the subscriber in filterBestServer.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MinServerExpressEntity entity = (MinServerExpressEntity) msg.obj;
            int minPing = entity.getMinPing();
            int minConnect = entity.getMinConnect();
            if (entity.getMinPingLine() == null) {
                progressDialog.dismiss();
                automaticConnection();
                return;
            }
            ServerEntity pingLine = entity.getMinPingLine();
            ServerEntity connectLine = entity.getMinConnectLine();
            if (entity.getMinConnectLine().getId() == entity.getMinPingLine().getId()) {
                pingLine = entity.getMinConnectLine();
            } else if (minPing <= 50 ? minConnect > 50 : minConnect <= 50) {
                pingLine = connectLine;
            }
            // Stores -1 when no line is chosen, otherwise the region type of the picked server
            // rather than the line id.
            if (lastConnectLine == null) {
                UserUtils.setRegionId(-1);
            } else {
                UserUtils.setRegionId(pingLine.getRegionType());
            }
            progressDialog.dismiss();
            startConnect(pingLine);
            Map<String, Object> param = new HashMap<>();
            param.put("serverKey", pingLine.getServerKey());
            // Reports the picked server's key under the event name um_selectLine through the
            // application object.
            TheApplication.getInstance().upYouMengEvent("um_selectLine", param);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both are created before the view exists, because the network callbacks later dismiss
        // progressDialog without a null check.
        myQueue = TheApplication.getInstance().queue;
        progressDialog = new ProgressDialog(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A reused view must be detached from its previous container first; Android refuses to add
        // a view that still has a parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_newmain, container, false);
            // Binding must come before initView and init, which use the bound views; the host is
            // cast to MainActivity, so another host activity fails here.
            ButterKnife.bind(this, rootView);
            mainActivity = (MainActivity) getActivity();
            initIsUpper();
            initView();
            getTips();
            // Stored line-region data is cleared before getRegionList rebuilds mDatas and resets
            // lastConnectLine to the auto entry.
            UserUtils.clearLineRegionData();
            init();
            getRegionList(false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void init() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The connector calls onUpdate with the OpenConnect service; keeping the service here lets
        // disconnectVpn call stopVPN later.
        mConn = new VPNConnector(getActivity(), false) {
            @Override
            public void onUpdate(OpenVpnService service) {
                vpnService = service;
                int connectionState = service.getConnectionState();
                try {
                    // A failure while showing the service dialog is printed and skipped, so the
                    // state handling below still runs.
                    service.startActiveDialog(MainFragment.this.getActivity());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mConnectionState != connectionState) {
                    mConnectionState = connectionState;
                }
                // State 4 only changes the button text, and leaves animations and notification as
                // they are.
                if (mConnectionState == 4) {
                    tvStatus.setText(R.string.disconnect);
                } else if (mConnectionState == 5) {
                    wireGuardConnected = false;
                    mainActivity.setConnect(true);
                    tvStatus.setText(R.string.disconnect);
                    if (serverSelection != null && !serverSelection.isDisposed()) {
                        serverSelection.dispose();
                    }
                    showDis = true;
                    ivWave1.clearAnimation();
                    ivWave2.clearAnimation();
                    ivDashedRing.clearAnimation();
                    if (lastConnectLine != null) {
                        connectId = lastConnectLine.getId();
                        if (UserUtils.getRegionId() != connectId) {
                            UserUtils.setRegionId(connectId);
                        }
                    }
                    // Posts the connected notification; its flag makes repeated state-5 updates
                    // post it only once.
                    sendNotification(1);
                } else if (mConnectionState == 6) {
                    // With candidates left, the failed server is removed and the rest are pinged
                    // again; for example, three candidates with the chosen one failing leave two
                    // to ping. With none left, the UI and notification return to the idle state.
                    if (services != null && services.size() > 0) {
                        services.remove(serverEntity);
                        filterBestServer(services);
                    } else {
                        sendNotification(0);
                        tvStatus.setText(R.string.start_up);
                        mainActivity.setConnect(false);
                        ivWave1.clearAnimation();
                        ivWave2.clearAnimation();
                        ivDashedRing.clearAnimation();
                        connectId = -1;
                        if (serverSelection != null && !serverSelection.isDisposed()) {
                            serverSelection.dispose();
                        }
                    }
                } else if (mConnectionState == 7) {
                    tvStatus.setText(R.string.start_up);
                    if (services == null || services.size() == 0) {
                        ivWave1.clearAnimation();
                        ivWave2.clearAnimation();
                        ivDashedRing.clearAnimation();
                        connectId = -1;
                        if (serverSelection != null && !serverSelection.isDisposed()) {
                            serverSelection.dispose();
                        }
                    } else {
                        services.remove(serverEntity);
                        filterBestServer(services);
                    }
                }
            }
        };


    }


    @Override
    public void onPause() {
        super.onPause();
    }

    private void initIsUpper() {
        // Only a stored value of 1 sets the flag; it decides between the VIP dialog and a toast on
        // expiry, and whether the validity label is shown.
        isUper = (UserUtils.getIsUpper() == 1);
    }

    public void initView() {
        tipsTextView.setTextSize(12);
        tipsTextView.setTextColor(Color.parseColor("#404040"));
        //设置位置和大小
        int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        //第二层（最外层）
        ConstraintLayout.LayoutParams layoutParams2 = (ConstraintLayout.LayoutParams) ivWave2.getLayoutParams();
        // The rings are sized from the screen width, each inner one three quarters of the one
        // outside it, with integer division before the multiply. For width 1000: outer 600, wave1
        // 450, wave and dashed ring 336, connect button 252.
        layoutParams2.height = (int) (width * 0.6);
        layoutParams2.width = (int) (width * 0.6);
        ivWave2.setLayoutParams(layoutParams2);
        //第一层
        ConstraintLayout.LayoutParams layoutParams1 = (ConstraintLayout.LayoutParams) ivWave1.getLayoutParams();
        layoutParams1.height = (int) (width * 0.6) / 4 * 3;
        layoutParams1.width = (int) (width * 0.6) / 4 * 3;
        ivWave1.setLayoutParams(layoutParams1);
        //第三层
        ConstraintLayout.LayoutParams layoutParams3 = (ConstraintLayout.LayoutParams) ivWave.getLayoutParams();
        layoutParams3.height = (int) (width * 0.6) / 4 * 3 / 4 * 3;
        layoutParams3.width = (int) (width * 0.6) / 4 * 3 / 4 * 3;
        ivWave.setLayoutParams(layoutParams3);
        //第三层外部圆形中心点
        ConstraintLayout.LayoutParams layoutParams_transparent = (ConstraintLayout.LayoutParams) ivDashedRing.getLayoutParams();
        layoutParams_transparent.height = (int) (width * 0.6) / 4 * 3 / 4 * 3;
        layoutParams_transparent.width = (int) (width * 0.6) / 4 * 3 / 4 * 3;
        ivDashedRing.setLayoutParams(layoutParams_transparent);
        //第四层 Start UP
        ConstraintLayout.LayoutParams layoutParams4 = (ConstraintLayout.LayoutParams) ivConnect.getLayoutParams();
        layoutParams4.height = layoutParams4.width = (int) (width * 0.6) / 4 * 3 / 4 * 3 / 4 * 3;
        ivConnect.setLayoutParams(layoutParams4);
        // A stored mode of "1" shows the global mode label; any other value, including none, shows
        // smart mode.
        mModeName.setText("1".equals(UserUtils.getMode("Mode")) ? R.string.global_mode : R.string.smart_mode);

        Glide.with(getActivity()).asGif().load(R.mipmap.gift)
                .into(ivActive);
        // INVISIBLE rather than GONE keeps the label's space in the layout for users without the
        // flag.
        if (isUper) {
            mLimitTime.setVisibility(View.VISIBLE);
            mLimitTime.setText(getString(R.string.valid_period_) + UserUtils.getLimiTime());
        } else {
            mLimitTime.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Parses both times, refreshes the label from the stored limit (not from the argument), then
     * warns if expired. For example, with both times parsed to the same value the user is told the
     * period has expired.
     */
    public void setLimit(String limitTime, String serverTime) {
        validityPeriod = TimeUtils.string2Millis(limitTime);
        serverTimel = TimeUtils.string2Millis(serverTime);
        if (mLimitTime != null) {
            mLimitTime.setText(getString(R.string.valid_period_) + UserUtils.getLimiTime());
        }
        if (serverTimel > 0 && validityPeriod > 0) {
            if (serverTimel >= validityPeriod) {
                if (isUper) {
                    new VipAlertDialog(getActivity()).show();
                } else {
                    ToastUtils.showTopToast(null, getActivity(), R.string.your_valid_period_has_expired);
                }
            }
        }
    }

    /**
     * Same parsing and label refresh as setLimit, but an expired period raises no dialog or toast
     * here.
     */
    public void setLimitWithoutDialog(String limitTime, String serverTime) {
        validityPeriod = TimeUtils.string2Millis(limitTime);
        serverTimel = TimeUtils.string2Millis(serverTime);
        if (mLimitTime != null) {
            mLimitTime.setText(getString(R.string.valid_period_) + UserUtils.getLimiTime());
        }
    }

    /**
     * Handles the gift icon, the connect button, and the mode and line pickers; the pickers return
     * through onActivityResult with their request codes.
     */
    @OnClick({R.id.iv_ce, R.id.iv_active, R.id.ll_select_mode, R.id.ll_select_line})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_active:
                TheApplication.getInstance().upYouMengEvent("um_clickGiftBox");
                Intent intent = new Intent(getActivity(), InviteActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_ce:
                TheApplication.getInstance().upYouMengEvent("um_clickConnect");
                // The button starts a server search only in state 6; in any other state it empties
                // the candidate list and disconnects.
                if (mConnectionState != 6) {
                    services.clear();
                    disconnectVpn(true);

                } else {
                    getChildLineList();
                    showDis = true;
                }
                break;
            case R.id.ll_select_mode:
                startActivityForResult(new Intent(getContext(), ModeSelectActivity.class), ModeSelectActivity.REQUEST_CODE_SELECT_MODE);
                break;
            case R.id.ll_select_line:
                Intent lineIntent = new Intent(getContext(), LineSelectActivity.class);
                // The picker receives the current line id, or -1 when no line is chosen, so it can
                // mark the selection.
                lineIntent.putExtra(LineSelectActivity.EXTRA_LAST_LINE_ID, lastConnectLine == null ? -1 : lastConnectLine.getId());
                startActivityForResult(lineIntent, LineSelectActivity.REQUEST_CODE_SELECT_LINE);
                break;
        }
    }

    public void getTips() {
        HashMap<String, String> params = new HashMap();
        // GETs the tip list and feeds each tip's content to the vertical scroller with a 3000 ms
        // interval; parse failures are printed and request errors are ignored.
        myQueue.add(new MyStringRequest(Request.Method.GET, Config.getTips, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    Type type = new TypeToken<List<TipsEntity>>() {
                    }.getType();
                    List<TipsEntity> tipsEntities = new Gson().fromJson(result, type);
                    ArrayList<CharSequence> tipsStrings = new ArrayList<>();
                    for (TipsEntity tipsEntity : tipsEntities) {
                        tipsStrings.add(tipsEntity.getContent());
                    }
                    AutoVerticalScrollTextViewUtil autoVerticalScrollTextViewUtil = new AutoVerticalScrollTextViewUtil(tipsTextView, tipsStrings);
                    autoVerticalScrollTextViewUtil.setDuration(3000).start();
                    autoVerticalScrollTextViewUtil.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {


            }
        }, getActivity(), false));
    }

    /**
     * Creates the dialog with the given activity only if onCreate has not already made one.
     */
    public void showProgress(MainActivity activity) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        progressDialog.show();
    }

    public void startConnect(ServerEntity entity) {
        // Validity times are loaded lazily from stored strings when either is still 0; a parse
        // failure leaves them 0, which skips the expiry check below.
        if (serverTimel == 0 || validityPeriod == 0) {
            try {
                validityPeriod = TimeUtils.string2Millis(UserUtils.getLimiTime());
                serverTimel = TimeUtils.string2Millis(UserUtils.getServerTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (serverTimel > 0 && validityPeriod > 0) {
            // An expired period stops here: the user sees the VIP dialog or a toast and no
            // connection is started.
            if (serverTimel >= validityPeriod) {
                if (isUper) {
                    new VipAlertDialog(getActivity()).show();
                } else {
                    ToastUtils.showTopToast(null, getActivity(), R.string.your_valid_period_has_expired);
                }
                return;
            }
        }
        dispatchAndConnect(entity);
    }

    public void dispatchAndConnect(ServerEntity entity) {
        // A region string containing "wireguard" selects the tunnel path, which first fetches a
        // profile from the server; any other region connects through OpenConnect with a
        // "host:port" profile.
        if (entity.getRegion().contains("wireguard")) {
            if (entity.getWireguardPort() == null) {
                getWireGuard(entity.getIp(), null);
            } else {
                getWireGuard(entity.getIp(), entity.getWireguardPort());
            }
        } else {
            startVPN(ProfileManager.create(entity.getIp() + ":" + entity.getPort()), UserUtils.getVpnName(), UserUtils.getVpnPwd());
            // The waiting animations start only on the OpenConnect path; the WireGuard listener
            // clears them once the tunnel reports a state.
            pulseWave1();
            pulseWave2();
            spinDashedRing();
        }
    }

    /**
     * Cancels any running server selection and drops the candidate list first, so neither a ping
     * result that arrives late nor the 6/7 failover can reconnect after the app has disconnected.
     */
    public void disconnectVpn(boolean fromUser) {
        if (serverSelection != null && !serverSelection.isDisposed()) {
            serverSelection.dispose();
        }
        services = new ArrayList<>();
        // wireGuardConnected decides which backend is stopped. It is true only while a WireGuard
        // tunnel is reported UP.
        if (wireGuardConnected) {
            setTunnelState(false);
        } else {
            if (vpnService != null) {
                vpnService.stopVPN();
            }
        }
        try {
            tvStatus.setText(R.string.start_up);
            ivWave1.clearAnimation();
            ivWave2.clearAnimation();
            ivDashedRing.clearAnimation();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Hands the credentials and the profile UUID, under the key package name plus ".UUID", to the
     * permission activity; request code 0 matches no case in onActivityResult, so only its cancel
     * handling applies.
     */
    private void startVPN(VpnProfile profile, String name, String pwd) {
        Intent intent = new Intent(getActivity(), GrantPermissionsActivity.class);
        String packageName = getActivity().getPackageName();
        intent.putExtra("userName", name);
        intent.putExtra("pwd", pwd);
        intent.putExtra(packageName + ".UUID", profile.getUUID().toString());
        intent.setAction(Intent.ACTION_MAIN);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result stops the animations whatever the request was.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (ivWave1 != null) {
                ivWave1.clearAnimation();
                ivWave2.clearAnimation();
                ivDashedRing.clearAnimation();
            }
        }
        switch (requestCode) {
            case LineSelectActivity.REQUEST_CODE_SELECT_LINE:
                if (resultCode == LineSelectActivity.RESULT_CODE_SELECT_LINE_SUCCESS) {
                    if (data == null) {
                        return;
                    }
                    // The picked line comes back as a serializable extra and is cast to
                    // LineRegionEntity; a missing intent or extra leaves the current line
                    // unchanged.
                    Serializable lineEntity = data.getSerializableExtra(LineSelectActivity.EXTRA_LINE_ENTITY);
                    if (lineEntity == null) {
                        return;
                    }
                    processLineSelectResult((LineRegionEntity) lineEntity);
                }
                break;
            case REQUEST_CODE_VPN_PERMISSION:
                // After the system VPN consent screen returns, the pending tunnel is asked to come
                // up, without checking resultCode.
                if (pendingTunnel != null) {
                    setTunnelStateWithPermissionsResult(true);
                }
                break;
            case ModeSelectActivity.REQUEST_CODE_SELECT_MODE:
                if (resultCode == ModeSelectActivity.RESULT_CODE_SELECT_MODE_SUCCESS) {
                    if (data == null) {
                        return;
                    }
                    String mode = data.getStringExtra(ModeSelectActivity.EXTRA_MODE_NAME);
                    if (TextUtils.isEmpty(mode)) {
                        return;
                    }
                    // The returned mode name is shown as is; an empty name keeps the previous
                    // label.
                    mModeName.setText(mode);
                }
                break;
        }
    }

    private void pulseWave1() {
        // Scales the inner wave from 1 to 1.4 around its center while fading from opaque to clear,
        // repeating every 1000 ms until cleared; the set shares one interpolator.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        ivWave1.startAnimation(animationSet);
    }

    private void pulseWave2() {
        // Same pulse for the outer wave, with a larger scale of 1.8 and a fade from 0.5 to 0.1.
        AnimationSet animationSet = new AnimationSet(true);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.8f, 1, 1.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 0.1f);

        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatCount(Animation.INFINITE);

        alphaAnimation.setRepeatCount(Animation.INFINITE);
        animationSet.setDuration(1000);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        ivWave2.startAnimation(animationSet);
    }

    private void spinDashedRing() {
        // Turns the dashed ring a full circle every 3000 ms at constant speed, starting 10 ms late
        // and repeating until cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(false);
        rotateAnimation.setStartOffset(10);
        ivDashedRing.setAnimation(rotateAnimation);
    }

    public void getRegionList(boolean show) {

        HashMap<String, String> params = new HashMap();
        myQueue.add(new MyStringRequest(Request.Method.GET, Config.getRegionList, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    // Rebuilds the list from scratch on each response, with the synthetic auto
                    // entry (id -1) placed before the server's regions.
                    mDatas.clear();
                    Type type = new TypeToken<List<LineRegionEntity>>() {
                    }.getType();
                    List<LineRegionEntity> lineRegionEntities = new Gson().fromJson(result, type);
                    LineRegionEntity autoEntity = new LineRegionEntity();
                    autoEntity.setDescribe(getString(R.string.auto_choose_fast_stable));
                    autoEntity.setId(-1);
                    autoEntity.setName(getString(R.string.auto_choose_mode));
                    mDatas.add(autoEntity);
                    mDatas.addAll(lineRegionEntities);
                    // Leaves lastConnectLine on the last entry with id -1, which is the auto entry
                    // unless a server region also uses -1, so each reload resets the selection to
                    // automatic.
                    for (LineRegionEntity entity : mDatas) {
                        if (entity.getId() == -1) {
                            lastConnectLine = entity;
                        }
                    }
                    if (lastConnectLine == null) {
                        tvLineName.setText(R.string.choose_route);
                    } else {
                        tvLineName.setText(lastConnectLine.getName());
                    }

                    // The idle notification is offered only after the region list is loaded.
                    showNotifycation();
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.dismiss();
                    // Error text is read from MyError; any other error type fails the cast and is
                    // printed inside the catch.
                    String errorMessage = ((MyError) error).getErrorMsg();
                    ToastUtils.showTopToast(null, getActivity(), errorMessage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getActivity(), false));


    }

    private void processLineSelectResult(LineRegionEntity entity) {
        // Stores and shows the new line; notification case 3 clears both flags so the next
        // connected or idle state posts again.
        lastConnectLine = entity;
        tvLineName.setText(lastConnectLine.getName());
        sendNotification(3);
        // States 4 and 5 disconnect and fetch servers for the new line; in state 6 a WireGuard
        // connection is only disconnected, otherwise servers are fetched; other states just keep
        // the choice.
        if (mConnectionState == 4 || mConnectionState == 5) {
            disconnectVpn(true);
            getChildLineList();
        } else if (mConnectionState == 6) {
            if (wireGuardConnected) {
                disconnectVpn(true);
            } else {
                getChildLineList();
            }
        }
    }

    void getChildLineList() {
        // When UserUtils reports the user is from China, a bottom toast is shown and no server
        // list is requested.
        if (UserUtils.isFromChina()) {
            ToastUtils.showBottomToast(getContext());
            return;
        }
        // The same expiry check as startConnect, but without reloading the stored times first.
        if (serverTimel > 0 && validityPeriod > 0) {
            if (serverTimel >= validityPeriod) {
                if (isUper) {
                    new VipAlertDialog(getActivity()).show();
                } else {
                    ToastUtils.showTopToast(null, getActivity(), R.string.your_valid_period_has_expired);
                }
                return;
            }
        }
        // The progress dialog stays up until a selection finishes, a request fails, or a parse
        // error occurs; each of those paths dismisses it.
        if (progressDialog != null) {
            progressDialog.show();
        }
        HashMap<String, String> params = new HashMap();
        // deviceType=1 is always sent. regionId is added only for a real line, so the auto entry
        // (-1) asks for servers of every region, for example "...?deviceType=1&regionId=7".
        int regionId = lastConnectLine != null ? lastConnectLine.getId() : -1;
        String getServerList = Config.getServerList;
        getServerList += ("?deviceType=1");
        if (regionId != -1) {
            getServerList += ("&regionId=" + lastConnectLine.getId());
        }
        myQueue.add(new MyStringRequest(Request.Method.GET, getServerList, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    Type type = new TypeToken<List<ServerEntity>>() {
                    }.getType();
                    // The parsed list replaces services, and any selection still running on the
                    // old list is disposed before a new one starts.
                    services = new Gson().fromJson(result, type);
                    //开始筛选最优线路
                    if (serverSelection != null && !serverSelection.isDisposed()) {
                        serverSelection.dispose();
                    }
                    filterBestServer(services);
                } catch (Exception e) {
                    progressDialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    progressDialog.dismiss();
                    String errorMessage = ((MyError) error).getErrorMsg();
                    // A network_error message only closes the dialog; any other error message is
                    // shown as a toast.
                    if (!getString(R.string.network_error).equals(errorMessage)) {
                        ToastUtils.showTopToast(null, getActivity(), errorMessage);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, getActivity(), false));


    }

    /**
     * Finds the current line by name in mDatas and moves to the next entry. On the last entry
     * (i + 1 >= size) it stops on the current line instead.
     */
    private void automaticConnection() {
        for (int i = 0; i < mDatas.size(); i++) {
            // Lines are matched by name, and lastConnectLine must not be null here. For example,
            // with [auto, A, B] and A current, B is tried with a new server fetch; if no name
            // matches, nothing happens.
            if (mDatas.get(i).getName().equals(lastConnectLine.getName())) {
                if (i + 1 >= mDatas.size()) {
                    lastConnectLine = mDatas.get(i);
                    tvLineName.setText(lastConnectLine.getName());
                    ToastUtils.showTopToast(null, getContext(), R.string.this_line_is_abnormal);
                    return;
                }
                ToastUtils.showTopToast(null, getContext(), R.string.abnormal_line_and_connect_others);
                lastConnectLine = mDatas.get(i + 1);
                getChildLineList();
                tvLineName.setText(lastConnectLine.getName());
                break;
            }
        }
    }

    /**
     * The running ping selection; every path that connects, fails or disconnects disposes it, so a
     * late result cannot start another connection.
     */
    Disposable serverSelection;


    /**
     * Pings every server once on a computation thread. It tracks the lowest ping and the lowest
     * online count, then picks and connects on the main thread. The subscription replaces
     * serverSelection, so callers dispose the old one first.
     */
    public void filterBestServer(List<ServerEntity> services) {
        //开始ping 找出ping 最小值
        serverSelection = Observable.just(services)
                .map(new Function<List<ServerEntity>, MinServerExpressEntity>() {

                    @Override
                    public MinServerExpressEntity apply(List<ServerEntity> services) throws Exception {
                        MinServerExpressEntity entity = new MinServerExpressEntity();
                        for (int i = 0; i < services.size(); i++) {
                            ServerEntity server = services.get(i);
                            String result;
                            int ping;
                            String host = server.getIp();
                            // Hosts that are null or fail Patterns.DOMAIN_NAME are skipped before
                            // any shell command is built from them.
                            if (host == null || !Patterns.DOMAIN_NAME.matcher(host).matches()) {
                                continue;
                            }
                            try {
                                // Sends one ping with a 2 s wait and cuts the text between "time="
                                // and "ms;;"; for example, "time=23.4 ms;;" gives "23.4 ", which
                                // parseFloat trims and the cast truncates to 23.
                                result = DeviceUtils.executeCmd("ping -c 1 -i 0.2  -W 2 " + host);
                                result = result.substring(result.indexOf("time=") + 5, result.indexOf("ms;;"));
                                try {
                                    // A value that does not parse skips this server; output
                                    // without the markers can make substring throw, which the
                                    // outer catch handles.
                                    ping = (int) Float.parseFloat(result);
                                    if (ping < entity.getMinPing()) {
                                        entity.setMinPingLine(server);
                                        entity.setMinPing(ping);
                                    }
                                } catch (Exception e) {
                                    continue;
                                }
                                // The online count is compared only for servers whose ping parsed,
                                // so the two picks come from the same set of reachable servers.
                                int connectCount = server.getOnlineCount();
                                if (connectCount < entity.getMinConnect()) {
                                    entity.setMinConnect(connectCount);
                                    entity.setMinConnectLine(server);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A failure on one server closes the dialog and, with no
                                // candidates left, shows a toast; the loop then goes on to the
                                // next server.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                if (MainFragment.this.services == null || MainFragment.this.services.size() == 0) {
                                    ToastUtils.showTopToast(null, getActivity(), R.string.route_connection_failed_please_try_again);
                                }
                            }
                        }
                        // If every server was skipped, no ping line is set and the subscriber
                        // falls back to automaticConnection.
                        return entity;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.computation())
                .subscribe(new Consumer<MinServerExpressEntity>() {
                    @Override
                    public void accept(MinServerExpressEntity entity) throws Exception {
                        int minPing = entity.getMinPing();
                        int minConnect = entity.getMinConnect();
                        if (entity.getMinPingLine() == null) {
                            progressDialog.dismiss();
                            automaticConnection();
                            return;
                        }
                        ServerEntity pingLine = entity.getMinPingLine();
                        ServerEntity connectLine = entity.getMinConnectLine();
                        // Rule for the pick: the same server wins outright. Otherwise, with ping
                        // 30 and lowest count 20, pingLine is used; ping 30 with count 80 uses
                        // connectLine; ping 120 with count 10 uses connectLine; ping 120 with
                        // count 90 uses pingLine.
                        if (entity.getMinConnectLine().getId() == entity.getMinPingLine().getId()) {
                            serverEntity = entity.getMinConnectLine();
                        } else {
                            if (minPing <= 50) {
                                if (minConnect <= 50) {
                                    serverEntity = pingLine;
                                } else {
                                    serverEntity = connectLine;
                                }
                            } else {
                                if (minConnect <= 50) {
                                    serverEntity = connectLine;
                                } else {
                                    serverEntity = pingLine;
                                }
                            }
                        }
                        if (lastConnectLine == null) {
                            UserUtils.setRegionId(-1);
                        } else {
                            UserUtils.setRegionId(serverEntity.getRegionType());
                        }
                        // The dialog is closed before startConnect, which may show the expiry
                        // dialog instead of connecting.
                        progressDialog.dismiss();
                        startConnect(serverEntity);
                        Map<String, Object> param = new HashMap<>();
                        param.put("serverKey", serverEntity.getServerKey());
                        TheApplication.getInstance().upYouMengEvent("um_selectLine", param);
                    }
                });
    }


    public void getWireGuard(String ip, Integer port) {
        HashMap<String, String> params = new HashMap();
        // Adds the port only when the server gives one, for example "?ip=host" or
        // "?ip=host&port=51820"; a failed request and an unparsable profile show the same toast.
        String url = port == null ? Config.getWireGuradInfo + "?ip=" + ip : Config.getWireGuradInfo + "?ip=" + ip + "&port=" + port;
        myQueue.add(new MyStringRequest(Request.Method.GET, url, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String result = (String) response;
                try {
                    Type type = new TypeToken<WireGuardInfoEntity>() {
                    }.getType();
                    WireGuardInfoEntity wireGuardInfo = new Gson().fromJson(result, type);
                    createNewLine(wireGuardInfo.getProfile());
                } catch (Exception e) {
                    ToastUtils.showTopToast(null, getActivity(), R.string.this_line_is_abnormal_and_try_again);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showTopToast(null, getActivity(), R.string.this_line_is_abnormal_and_try_again);
            }
        }, getActivity(), false));
    }

    private void setTunnelStateWithPermissionsResult(boolean setUp) {
        // Success needs no handling here, because the tunnel's state listener updates the UI; a
        // failure shows error_up or error_down with the error text. pendingTunnel must already be
        // set.
        pendingTunnel.setState(Tunnel.State.of(setUp)).whenComplete((newState, throwable) -> {
            if (throwable == null)
                return;
            final String message = getString(setUp ? R.string.error_up : R.string.error_down,
                    ErrorMessages.get(throwable));
            ToastUtils.showTopToast(null, getContext(), message);
        });
    }

    public void setTunnelState(boolean setUp) {
        // The backend loads asynchronously. For GoBackend, prepare returns an intent while VPN
        // consent is missing, and the state change then continues from onActivityResult; a null
        // intent means consent exists, so it proceeds directly.
        TheApplication.getInstance().getBackendAsync().whenComplete((backend, throwable) -> {
            if (throwable != null) {
                ToastUtils.showTopToast(null, getContext(), getString(setUp ? R.string.error_up : R.string.error_down, ErrorMessages.get(throwable)));
                return;
            }
            if (backend instanceof GoBackend) {
                Intent intent = GoBackend.VpnService.prepare(getActivity());
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CODE_VPN_PERMISSION);
                    return;
                }
            }
            setTunnelStateWithPermissionsResult(setUp);
        });
    }

    public void createNewLine(WireGuardInfoEntity.ProfileBean bean) {
        // Builds the config on the app's async worker and creates a tunnel named after the current
        // millisecond; the futures list is filled inside that task and read only after it
        // completes.
        Collection<CompletableFuture<ObservableTunnel>> futureTunnels = new ArrayList<>();
        TunnelManager tunnelManager = TheApplication.getInstance().getTunnelManager();
        try {
            TheApplication.getInstance().getAsyncWorker().supplyAsync(() -> {
                com.wireguard.config.Config config = WireGuardUtils.createConfig(bean);
                futureTunnels.add(tunnelManager.create("" + System.currentTimeMillis(), config).toCompletableFuture());
                return CompletableFuture.allOf(futureTunnels.toArray(new CompletableFuture[futureTunnels.size()]));
            }).whenComplete((future1, throwable) -> {
                if (throwable != null) {
                    ToastUtils.showTopToast(null, getContext(), R.string.this_line_is_abnormal_and_try_again);
                } else {
                    future1.whenComplete((o, throwable1) -> {

                        for (CompletableFuture<ObservableTunnel> futureTunnel : futureTunnels) {
                            // allOf has completed, so getNow returns the created tunnel, which
                            // becomes pendingTunnel before its listener is set and setTunnelState
                            // is called.
                            pendingTunnel = futureTunnel.getNow(null);

                            pendingTunnel.setMyOnStateChangeListener(new ObservableTunnel.OnStateChangeListener() {
                                @Override
                                public void changed(Tunnel.State newState) {
                                    // UP is handled on the main thread through a post on the
                                    // status view: it sets state 5 and wireGuardConnected, saves
                                    // the region id, posts the connected notification, and stops
                                    // animations and any selection.
                                    if (newState == Tunnel.State.UP) {
                                        tvStatus.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                mConnectionState = 5;
                                                wireGuardConnected = true;
                                                tvStatus.setText(R.string.disconnect);
                                                if (lastConnectLine != null) {
                                                    connectId = lastConnectLine.getId();
                                                    UserUtils.setRegionId(connectId);
                                                }
                                                sendNotification(1);
                                                ivWave1.clearAnimation();
                                                ivWave2.clearAnimation();
                                                ivDashedRing.clearAnimation();
                                                if (serverSelection != null && !serverSelection.isDisposed()) {
                                                    serverSelection.dispose();
                                                }
                                            }
                                        });
                                    } else {
                                        // Any other state sets 6 and the idle UI, but only while
                                        // the fragment is still attached to an activity.
                                        if (getActivity() != null) {
                                            getActivity().runOnUiThread(() -> {
                                                mConnectionState = 6;
                                                wireGuardConnected = false;
                                                tvStatus.setText(R.string.start_up);
                                                sendNotification(0);
                                                ivWave1.clearAnimation();
                                                ivWave2.clearAnimation();
                                                ivDashedRing.clearAnimation();
                                                if (serverSelection != null && !serverSelection.isDisposed()) {
                                                    serverSelection.dispose();
                                                }
                                            });
                                        }
                                    }
                                }
                            });
                            setTunnelState(true);
                        }
                    });
                }
            });
        } catch (Exception e) {
            ToastUtils.showTopToast(null, getContext(), R.string.this_line_is_abnormal_and_try_again);
        }
    }

    public void showEvalutionDialog() {
        // Shows the rating dialog at most once per day: when no time is stored or the stored time
        // is not today, then it saves the current time.
        String nowTime = TimeUtils.millis2String(System.currentTimeMillis());
        String openTime = UserUtils.getEvalutionTime();
        if (TextUtils.isEmpty(openTime)) {
            new EvaluationDialog(getActivity(), myQueue).show();
            UserUtils.setEvalutionTime(nowTime);
        } else {
            if (!TimeUtils.isToday(openTime)) {
                new EvaluationDialog(getActivity(), myQueue).show();
                UserUtils.setEvalutionTime(nowTime);
            }
        }
    }

    /**
     * Flags for de-duplication: case 0 sets the not-connected flag and clears the other, case 1
     * does the opposite, so a repeat of the same state posts nothing.
     */
    boolean showNotifycationConnected = false;
    boolean showNotifycationNotConnected = false;

    public void showNotifycation() {
        // A true stored switch turns notifications off for this screen. When the system allows
        // them, the idle notification is posted unless the region id is -1; otherwise the user is
        // asked to enable them.
        if (UserUtils.getNotifycationSwitch()) {
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(getActivity());
        boolean isOpened = notificationManagerCompat.areNotificationsEnabled();
        if (isOpened) {
            if (UserUtils.getRegionId() == -1) {
                return;
            }
            sendNotification(0);
        } else {
            requestNotifycation();
        }
    }

    public void requestNotifycation() {
        // Only one permission dialog is shown at a time; the first button just closes it.
        if (customDialog != null && customDialog.isShowing()) {
            return;
        }
        customDialog = new CustomDialog(getActivity(), getString(R.string.please_turn_on_notification_permissions_in_settings), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                Intent intent = new Intent();
                // Opens the notification settings screen that fits the API level: 26+ uses
                // EXTRA_APP_PACKAGE, 21–25 the app_package and app_uid extras, 19 the app details
                // screen, and 15–18 and 20 the details screen in a new task.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra("app_package", getActivity().getPackageName());
                    intent.putExtra("app_uid", getActivity().getApplicationInfo().uid);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));

                }

                startActivity(intent);
            }
        }, getString(R.string.not_open_for_now), getString(
                R.string.go_to_open));
        customDialog.show();

    }

    /**
     * Case 0 posts the idle view, 1 the connected view, and 3 reposts the idle layout after a line
     * change; all three open MainActivity with what 0. The stored switch disables them all.
     */
    public void sendNotification(int what) {
        if (UserUtils.getNotifycationSwitch()) {
            return;
        }
        switch (what) {
            case 0:
                try {
                    if (!showNotifycationNotConnected) {
                        showNotifycationNotConnected = true;
                        showNotifycationConnected = false;
                        NotificationUtils notificationUtils = new NotificationUtils(getActivity());
                        notificationUtils.setOngoing(true).setContentIntent(getActivityPendingIntent(what))
                                .setTicker("").setContent(getRemoteViews(what)).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .sendNotification(3, "", "", R.mipmap.ic_launcher);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1: //只通知一次
                try {
                    if (!showNotifycationConnected) {
                        showNotifycationConnected = true;
                        showNotifycationNotConnected = false;
                        NotificationUtils notificationUtils = new NotificationUtils(getActivity());
                        notificationUtils.setOngoing(true)
                                .setContentIntent(getActivityPendingIntent(0))
                                .setTicker("").setContent(getRemoteViews(what))
                                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                                .sendNotification(3, "", "", R.mipmap.ic_launcher);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    showNotifycationNotConnected = false;
                    showNotifycationConnected = false;
                    NotificationUtils notificationUtils = new NotificationUtils(getActivity());
                    notificationUtils.setOngoing(true).setContentIntent(getActivityPendingIntent(0))
                            .setTicker("").setContent(getRemoteViews(0)).setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                            .sendNotification(3, "", "", R.mipmap.ic_launcher);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }

    }

    /**
     * Callers pass only 0 or 1. The switch button broadcasts 2 on the idle layout and 3 on the
     * connected layout, and btn_pre broadcasts 1 in both.
     */
    private RemoteViews getRemoteViews(int what) {
        RemoteViews remoteViews = null;
        switch (what) {
            case 0:
                remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.notification_line);
                remoteViews.setOnClickPendingIntent(R.id.switch1, getBroadcastPendingIntent(2));
                break;
            case 1:
                remoteViews = new RemoteViews(getActivity().getPackageName(), R.layout.notification_online);
                remoteViews.setOnClickPendingIntent(R.id.switch1, getBroadcastPendingIntent(3));
                break;
        }
        remoteViews.setOnClickPendingIntent(R.id.btn_pre, getBroadcastPendingIntent(1));
        // Shows the picked line's name, or the automatic-mode text when none is picked.
        if (lastConnectLine == null) {
            remoteViews.setTextViewText(R.id.tv_linename, getString(R.string.auto_choose_mode_notifcation));
        } else {
            remoteViews.setTextViewText(R.id.tv_linename, lastConnectLine.getName());
        }
        remoteViews.setTextViewText(R.id.btn_pre, getString(R.string.switch_route_notification));
        return remoteViews;
    }

    private PendingIntent getActivityPendingIntent(int what) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("what", what);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code, so
        // the extras in the intent are current.
        return PendingIntent.getActivity(getActivity(), what, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private PendingIntent getBroadcastPendingIntent(int what) {
        Intent intent = new Intent();
        intent.setAction("com.jalredex.Receiver.notifycationReceived");
        intent.putExtra("what", what);
        // Each action uses its what value as the request code. PendingIntent matching ignores
        // extras, so without distinct codes the 1, 2 and 3 broadcasts would overwrite one another.
        intent.setClassName(getActivity(), NotificationClickReceiver.class.getName());
        return PendingIntent.getBroadcast(getActivity(), what, intent, PendingIntent.FLAG_CANCEL_CURRENT);

    }

    public void closeNotifycation() {
        NotificationUtils notificationUtils = new NotificationUtils(getActivity());
        notificationUtils.clearNotification();
    }

    /**
     * Delivered on the main thread: 12 disconnects and keeps the notification, 13 clears it and
     * then disconnects, 14 shows the stored validity period whether or not the upper flag is set;
     * other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent message) {
        if (message.getType() == 12) {
            disconnectVpn(false);
        } else if (message.getType() == 13) {
            closeNotifycation();
            disconnectVpn(false);
        } else if (message.getType() == 14) {
            if (mLimitTime != null) {
                mLimitTime.setVisibility(View.VISIBLE);
                mLimitTime.setText(getString(R.string.valid_period_) + UserUtils.getLimiTime());
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The notification is cleared, EventBus unregistered and the state listener unbound only
        // when the fragment itself is destroyed, not when its view is.
        closeNotifycation();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mConn != null) {
            mConn.unbind();
        }
    }
}
