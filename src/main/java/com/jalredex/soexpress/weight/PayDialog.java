/*
 * Bottom sheet that lets the user pay for a recharge plan in a chosen currency. bindView fills a
 * list of currencies, and tapping one makes getPayInfo post the order, swap the list for a QR
 * panel with the pay code, start a ten-minute countdown and begin polling. The countdown runs as a
 * ticker thread that posts messages to countDownHandler, which moves mMin and mSecond through
 * computeTime. Polling runs on a Timer whose task calls getPayStuta every 3 s while isPay is true.
 * A paid or failed status opens PayResultActivity and closes the sheet, while the countdown
 * reaching zero or the exit dialog stops both loops. getQQ separately replaces the
 * customer-service chat link.
 */
package com.jalredex.soexpress.weight;

import android.animation.LayoutTransition;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.CurrencyListAdapter;
import com.jalredex.soexpress.entity.PayResultEntity;
import com.jalredex.soexpress.entity.RechargeMealListEntity;
import com.jalredex.soexpress.entity.RechargePoEntity;
import com.jalredex.soexpress.entity.SystemConfigEntity;
import com.jalredex.soexpress.main_recharge.PayResultActivity;
import com.jalredex.soexpress.utils.DecimalTool;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.MyStringRequest1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

import me.shaohui.bottomdialog.BaseBottomDialog;

public class PayDialog extends BaseBottomDialog {

    Unbinder unbinder;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.tv_customerService)
    TextView tvCustomerService;
    @BindView(R.id.title_bar)
    RelativeLayout titleBar;
    @BindView(R.id.ll_payList)
    RelativeLayout llPayList;
    @BindView(R.id.tv_QRback)
    TextView tvQRback;
    @BindView(R.id.title_QRbar)
    RelativeLayout titleQRbar;
    @BindView(R.id.iv_url)
    ImageView ivUrl;
    @BindView(R.id.iv_line)
    View ivLine;
    @BindView(R.id.tv_urltip)
    TextView tvUrltip;
    @BindView(R.id.rl_QRcode)
    RelativeLayout rlQRcode;
    @BindView(R.id.root_view)
    RelativeLayout rootView;
    @BindView(R.id.tvMin)
    TextView tvMin;
    @BindView(R.id.tvSecond)
    TextView tvSecond;

    private double amount;
    private Context mContext;
    private int id;
    private RequestQueue myQueue;
    private List<RechargeMealListEntity> rechargeEntitys;
    private CurrencyListAdapter currencyListAdapter;
    private ClipboardManager mClipboardManager;
    private OnClickItem onClickItem; //点击回调
    /**
     * The value -1 means no coupon, and getPayInfo then leaves userCouponId out of the request.
     */
    private int curCouponId; //选中优惠卷id
    private List<String> chas = new ArrayList<>();
    private Timer timer;
    /**
     * Set true only when an order is created, and set false on a final status or on exit, after
     * which further timer runs return without sending a request.
     */
    private boolean isPay = false; //是否启动定时查询支付情况
    private int mMin = 10; //倒计时分
    private int mSecond = 0; //倒计时秒
    /**
     * The ticker loop reads this on every pass; setting it false makes the current ticker exit
     * after at most one more message.
     */
    private boolean isRun = true; //倒计时循环
    private volatile Thread ticker;
    private double curDis;
    /**
     * Runs on the looper of the thread that constructs the dialog, and each what==1 message is one
     * second of countdown. Trace: from 10:00 the first tick gives 09:59, and after 600 ticks both
     * fields reach 0, polling stops and the sheet closes.
     */
    private Handler countDownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    computeTime();
                    // The views are null after unbind in onDestroy and a tick can still arrive, so
                    // every UI write is guarded.
                    if (tvSecond != null) {
                        if (mSecond < 10)
                            tvSecond.setText("0" + mSecond);
                        else tvSecond.setText(mSecond + "");
                        if (mMin < 10)
                            tvMin.setText("0" + mMin);
                        else tvMin.setText(mMin + "");
                    }
                    // Reached at 00:00. Removing pending ticks, cancelling the poll timer and
                    // clearing isRun stop both loops.
                    if (mSecond <= 0 && mMin == 0) {
                        countDownHandler.removeMessages(1);
                        if (tvSecond != null) {
                            tvSecond.setText("00");
                            tvMin.setText("00");
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                        isRun = false;
                        // The sheet is dismissed only while resumed; otherwise it stays showing
                        // 00:00 with polling already stopped.
                        if (isResumed()) {
                            dismiss();
                        }
                    }
                    break;
            }
        }
    };
    /**
     * getPayInfo fills this before the poll timer starts, and getPayStuta sends it as the query
     * parameter.
     */
    private String orderNo = "";
    private String defaultQQ = "123456789";
    /**
     * Rebuilt in getQQ. Until then it uses the value of defaultQQ.
     */
    private String gotoHtml = "mqqwpa://im/chat?chat_type=wpa&uin=" + defaultQQ + "&version=1";
    /**
     * Holds the raw amount from the server, which btn_copyMoney copies, while tvQRback shows it
     * through DecimalTool.replace.
     */
    private String payMoney = "";

    /**
     * id is sent as rechargeMealId, curDis goes only to the currency adapter, and curCouponId -1
     * means no coupon.
     */
    public PayDialog(Context mContext, int id, double curDis, int curCouponId, List<RechargeMealListEntity> rechargeEntitys, RequestQueue myQueue, OnClickItem onClickItem) {
        this.mContext = mContext;
        this.id = id;
        this.myQueue = myQueue;
        this.onClickItem = onClickItem;
        this.curCouponId = curCouponId;
        this.curDis = curDis;
        this.rechargeEntitys = rechargeEntitys;
    }

    /**
     * Used when the system re-creates the sheet. It then has no plan or currencies, so mMin -1 makes
     * onResume close it.
     */
    public PayDialog() {
        this.myQueue = TheApplication.queue;
        this.mMin = -1;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_bottomsheetpay;
    }

    @Override
    public void bindView(View v) {
        unbinder = ButterKnife.bind(this, v);
        // Needs root_view to carry a LayoutTransition from the layout, since getLayoutTransition
        // is dereferenced directly; CHANGING animates the sheet's size when the list and the QR
        // panel swap.
        rootView.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        mClipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The service part is wrapped in a font tag, so Html.fromHtml renders it in a different
        // colour from the tip before it.
        String str = getString(R.string.payment_problems_tip) + "  <font color='#B0291F'>" + getString(R.string.payment_problems_service_tip) + "</font>";
        tvCustomerService.setText(Html.fromHtml(str));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        currencyListAdapter = new CurrencyListAdapter(mContext, rechargeEntitys, curDis);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(currencyListAdapter);
        // The adapter reports a position that indexes the same rechargeEntitys list it was given.
        currencyListAdapter.setOnItemClickListener((position) -> {
            getPayInfo(rechargeEntitys.get(position));
        });
        // Requested at bind time so the chat link can be updated before the user taps customer
        // service; until the reply arrives, gotoHtml keeps its default.
        getQQ();
    }

    //开始倒计时
    private void startRun() {
        // Each call starts a new thread. It only posts a what==1 message about once per second,
        // and loops while isRun is true and no later call has started another.
        ticker = new Thread(() -> {
            while (isRun && Thread.currentThread() == ticker) {
                try {
                    Thread.sleep(1000); // sleep 1000ms
                    Message message = Message.obtain();
                    message.what = 1;
                    countDownHandler.sendMessage(message);
                } catch (Exception e) {
                }
            }
        });
        ticker.start();
    }

    /**
     * Counts down one second and borrows a minute on underflow: 10:00 becomes 9:59, and 0:01
     * becomes 0:00.
     */
    private void computeTime() {
        mSecond--;
        if (mSecond < 0) {
            mMin--;
            mSecond = 59;
        }
    }
    /**
     * Creates the order for the chosen currency. On success it restarts the countdown, shows the
     * QR panel and starts polling again; on error only a toast appears and the list stays visible.
     */
    private void getPayInfo(RechargeMealListEntity currency) {
        HashMap map = new HashMap<>();
        map.put("asset", currency.getAsset());
        map.put("rechargeMealId",id);
        if (curCouponId != -1) {
            map.put("userCouponId", curCouponId);
        }
        MyStringRequest1 myRequest = new MyStringRequest1(Request.Method.POST, Config.getCurrencyPay, map, response -> {
            try {
                isPay = true;
                String json = (String) response;
                RechargePoEntity rechargePoEntity = new Gson().fromJson(json, RechargePoEntity.class);
                // These are reset before startRun so a repeat order starts from a fresh 10:00, and
                // the new thread makes any older ticker stop.
                mMin = 10;
                isRun = true;
                mSecond = 0;
                startRun();
                rlQRcode.setVisibility(View.VISIBLE);
                llPayList.setVisibility(View.GONE);
                tvQRback.setText(getString(R.string.Payable)+DecimalTool.replace(rechargePoEntity.getVirtualCurrencyAmount()) + " " + currency.getAsset());
                payMoney = rechargePoEntity.getVirtualCurrencyAmount();
                tvUrltip.setText(rechargePoEntity.getPayCode());
                BarcodeEncoder encoder = new BarcodeEncoder();
                // Encodes the pay code as a 400×400 QR bitmap; tvUrltip shows the same text so it
                // can be copied.
                Bitmap bitmap = encoder.encodeBitmap(rechargePoEntity.getPayCode(), BarcodeFormat.QR_CODE, 400, 400);
                ivUrl.setImageBitmap(bitmap);
                orderNo = rechargePoEntity.getOrderNo();
                // Cancelling the previous timer keeps a single poller when another currency is
                // picked. orderNo is already set, so the first poll, 1 s later, queries the new
                // order.
                if (timer != null) timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask(), 1000, 3000); //每3s查询
            } catch (Exception e) {
            }
        }, error -> {
            MyError myError = (MyError) error;
            String errorMsg = myError.getErrorMsg();
            Toast.makeText(TheApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
        }, mContext, true);
        myQueue.add(myRequest);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMin < 0) dismiss();
    }

    /**
     * Runs on the Timer's own thread, where getPayStuta only adds a request to the queue.
     */
    class TimerTask extends java.util.TimerTask {
        @Override
        public void run() {
            getPayStuta();
        }
    }

    @Override
    public void onDestroyView() {
        // Stops polling and the ticker, and drops queued ticks before the views are released.
        if (timer != null) timer.cancel();
        isRun = false;
        countDownHandler.removeMessages(1);
        super.onDestroyView();
    }

    /**
     * iv_back_qr is bound in the binding class like the others and handled the same way as
     * iv_backList.
     */
    @OnClick({R.id.tv_back, R.id.tv_customerService, R.id.tv_QRback, R.id.btn_copyUrl, R.id.btn_copyMoney, R.id.iv_backList, R.id.iv_back_qr})
    public void onViewClicked(View view) {
        // tv_back closes the sheet at once without asking, while the two back icons ask first
        // through showExitTransactionDialog.
        switch (view.getId()) {
            case R.id.tv_back: //返回
                dismiss();
                break;
            case R.id.iv_backList: //返回支付列表
            case R.id.iv_back_qr:
                showExitTransactionDialog();
                break;
            case R.id.tv_customerService: //客服
                TheApplication.getInstance().upYouMengEvent("um_clickCustomerService");
                goToHtml(gotoHtml);
                break;
            case R.id.btn_copyUrl: //复制网址
                // Copies the text shown in tvUrltip, which is the pay code.
                mClipboardManager.setPrimaryClip(ClipData.newPlainText("url", tvUrltip.getText()));
                Toast.makeText(mContext, getString(R.string.Copy_successful_address), Toast.LENGTH_SHORT).show();
                break;
            case R.id.btn_copyMoney: //复制金额
                mClipboardManager.setPrimaryClip(ClipData.newPlainText("money", payMoney));
                Toast.makeText(mContext, getString(R.string.Copy_successful_money), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    //退出交易弹窗
    private void showExitTransactionDialog() {
        // Modal confirmation: after show, outside touches and back are disabled, so only btn_yes
        // or btn_no closes it.
        MyDialog exitTransactionDialog = new MyDialog(mContext, R.layout.dialog_pay_out, new int[]{R.id.btn_yes, R.id.btn_no});
        exitTransactionDialog.setOnCenterItemClickListener((dialog, view) -> {
            switch (view.getId()) {
                // Confirming abandons the order: it stops the countdown and polling and returns to
                // the currency list, and no request is sent about the abandoned order.
                case R.id.btn_yes:
                    try {
                        countDownHandler.removeMessages(1);
                        tvSecond.setText("0");
                        tvMin.setText("00");
                        mMin = 10;
                        mSecond = 0;
                        rlQRcode.setVisibility(View.GONE);
                        llPayList.setVisibility(View.VISIBLE);
                        isPay = false;
                        isRun = false;
                        timer.cancel();
                        exitTransactionDialog.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case R.id.btn_no:
                    exitTransactionDialog.dismiss();
                    break;
            }
        });
        exitTransactionDialog.show();
        exitTransactionDialog.setCanceledOnTouchOutside(false);
        exitTransactionDialog.setCancelable(false);
    }

    /**
     * Polls the order status once per timer run. Status 1 and 2 are final: each opens
     * PayResultActivity with result ok or erro, stops polling and closes the sheet, while any
     * other status leaves polling running.
     */
    private void getPayStuta() {
        if (!isPay) return;
        HashMap map = new HashMap<>();
        MyStringRequest1 myRequest = new MyStringRequest1(Request.Method.GET, Config.queryOrder + "?orderNo=" + orderNo, map, response -> {
            try {
                String json = (String) response;
                PayResultEntity payResultEntity = new Gson().fromJson(json, PayResultEntity.class);
                if (payResultEntity.getStatus() == 1) { //交易成功
                    Intent intent = new Intent(getActivity(), PayResultActivity.class);
                    intent.putExtra("result", "ok");
                    startActivity(intent);
                    isPay = false;
                    timer.cancel();
                    // Uses dismissAllowingStateLoss because the startActivity just above may
                    // already have taken the host past saving its state.
                    dismissAllowingStateLoss();
                } else if (payResultEntity.getStatus() == 2) { //交易失败
                    Intent intent = new Intent(getActivity(), PayResultActivity.class);
                    intent.putExtra("result", "erro");
                    startActivity(intent);
                    isPay = false;
                    timer.cancel();
                    dismissAllowingStateLoss();
                }
            } catch (Exception e) {
            }
        }, error -> {
            MyError myError = (MyError) error;
            String errorMsg = myError.getErrorMsg();
            Toast.makeText(TheApplication.getInstance(), errorMsg, Toast.LENGTH_SHORT).show();
        }, mContext, false);
        myQueue.add(myRequest);
    }

    public interface OnClickItem {
        void onYuepay();

        void onAlipay();

        void onWechatPay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings; a second call throws IllegalStateException from
        // PayDialog_ViewBinding.unbind.
        unbinder.unbind();
    }

    /**
     * Opens the link with ACTION_VIEW. When no app handles the scheme, startActivity throws and
     * the you_have_not_installed_qq_terminal toast is shown instead.
     */
    protected void goToHtml(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getActivity(), R.string.you_have_not_installed_qq_terminal, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches the contact_qq setting and rebuilds gotoHtml from its cvalue. Parse failures and
     * request errors are ignored, which leaves the previous link in place.
     */
    public void getQQ() {
        HashMap map = new HashMap<>();
        String url = Config.getSetting + "contact_qq";
        MyStringRequest request = new MyStringRequest(Request.Method.GET, url, map, response -> {
            try {
                SystemConfigEntity systemConfigEntity = new Gson().fromJson(response, SystemConfigEntity.class);
                defaultQQ = systemConfigEntity.getCvalue();
                gotoHtml = "mqqwpa://im/chat?chat_type=wpa&uin=" + defaultQQ + "&version=1";
            } catch (Exception e) {

            }
        }, error -> {
        }, getActivity(), true);
        myQueue.add(request);

    }
}
