/*
 * Shows the recharge plans and drives payment for the plan the user taps. The plan list is fetched
 * on first view creation. A tap then fetches payment channels, and a dialog offers either an
 * in-app purchase path or a currency path. The in-app path requests a pre-order, runs the purchase
 * through GooglePayUtils, caches the purchase token locally, asks the server to verify it, and
 * opens the result screen once verification succeeds. The coupon selection state (curCouponId,
 * curDis, rechargeType, noTicket) is shared by the EventBus handler, getCoupons and pay, which
 * hands it to PayDialog. Every request goes through the application's shared Volley queue.
 */
package com.jalredex.soexpress.main_recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.RechargeAdapter;
import com.jalredex.soexpress.entity.AllCouponEntity;
import com.jalredex.soexpress.entity.CheckGooglePayEntity;
import com.jalredex.soexpress.entity.GooglePayPreEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.PayChannel;
import com.jalredex.soexpress.entity.PaymentBean;
import com.jalredex.soexpress.entity.PaymentCache;
import com.jalredex.soexpress.entity.RechargeMealListBean;
import com.jalredex.soexpress.entity.RechargeMealListEntity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.utils.ClickUtil;
import com.jalredex.soexpress.utils.GooglePayUtils;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.MyStringRequest1;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.PayDialog;
import com.jalredex.soexpress.weight.SelectPayDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeFragment extends Fragment {
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Holds the latest list from getCoupons and is replaced whole on each response.
     */
    private List<AllCouponEntity> coupons;
    private double currentAmount;
    @BindView(R.id.li1)
    LinearLayout liCardPay;
    @BindView(R.id.li2)
    LinearLayout liCoupon;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    private MainActivity mainActivity;
    private RequestQueue myQueue;
    PayDialog payDialog;
    @BindView(R.id.rc)
    RecyclerView rc;
    private RechargeAdapter rechargeAdapter;
    private View rootView;
    SelectPayDialog selectPayDialog;
    @BindView(R.id.tv_amount)
    ImageView ivCardPayArrow;
    @BindView(R.id.tv_coupon)
    ImageView ivCouponArrow;
    @BindView(R.id.tv_curcoupn)
    TextView tvCurcoupn;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private List<PayChannel> channels = new ArrayList();
    private List<String> chas = new ArrayList();
    private int couponSize = 0;
    /**
     * -1 means no coupon is selected, and that value is passed on unchanged to CouponActivity and
     * PayDialog.
     */
    private int curCouponId = -1;
    /**
     * Discount of the selected coupon. 10.0 is the start and reset value, and getCoupons picks a
     * coupon only if its discount is strictly below the current value.
     */
    private double curDis = 10.0d;
    /**
     * 0 lets getCoupons auto-select the lowest-discount coupon. 1 marks a coupon set by a type-9
     * event, which getCoupons leaves untouched.
     */
    private int rechargeType = 0;
    /**
     * Set when a type-9 event arrives without data. A later type-10 event then resets the
     * selection instead of fetching coupons.
     */
    private boolean noTicket = false;
    /**
     * Recomputed by each getPayments response and passed to SelectPayDialog.
     */
    private boolean enable = false;
    /**
     * Reused by every pay call: it is cleared and refilled before being handed to PayDialog.
     */
    private List<RechargeMealListEntity> rechargeEntitys = new ArrayList();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The root view is inflated, bound and registered only once, then reused each time the
        // fragment's view is recreated.
        View view = this.rootView;
        if (view != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            // A view can have only one parent, so the cached root is detached from its old
            // container before the fragment manager attaches it again. Adding a view that still
            // has a parent throws.
            if (parent != null) {
                parent.removeView(this.rootView);
            }
        } else {
            this.rootView = layoutInflater.inflate(R.layout.fragment_recharge, viewGroup, false);
            ButterKnife.bind(this, this.rootView);
            this.mainActivity = (MainActivity) getActivity();
            this.myQueue = TheApplication.getInstance().queue;
            // EventBus throws if the same subscriber registers twice, so registration is guarded.
            // onDestroy undoes it.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            this.tvTitle = (TextView) this.rootView.findViewById(R.id.tv_title);
            this.tvTitle.setText(R.string.recharge);
            // The plan list is fetched only on first inflation, not each time the fragment's view
            // comes back.
            getRechargeList();
        }
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @OnClick({R.id.li1, R.id.li2})
    public void onClick(View view) {
        // li1 opens card payment and li2 opens coupon selection. When UserUtils.isFromChina is
        // true, li1 shows a toast instead.
        if (view.getId() != R.id.li1) {
            if (view.getId() == R.id.li2) {
                Intent intent = new Intent(getActivity(), CouponActivity.class);
                // Passes the current coupon id, which is -1 when no coupon is selected.
                intent.putExtra("id", this.curCouponId);
                startActivity(intent);
                return;
            }
            return;
        }
        if (UserUtils.isFromChina()) {
            ToastUtils.showBottomToast(getContext());
        } else {
            startActivity(new Intent(getActivity(), NewCardPayAcitvity.class));
        }
    }

    public void getRechargeList() {
        // The parameter map is empty, so the GET carries no extra values.
        HashMap hashMap = new HashMap();
        String url = Config.rechargeUrl;
        // If parsing fails the exception is only logged and the list stays empty.
        this.myQueue.add(new MyStringRequest(Request.Method.GET, url, hashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Type type = new TypeToken<List<RechargeMealListBean>>() {
                    }.getType();
                    final List<RechargeMealListBean> datas = new Gson().fromJson(response, type);
                    // A new adapter is built for each response. The click listener reads from the
                    // captured datas list, so position indexes straight into the parsed plans.
                    RechargeFragment.this.rechargeAdapter = new RechargeAdapter(R.layout.item_recharge, datas);
                    RechargeFragment.this.rechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            // Rapid repeat taps are dropped, so one burst of taps starts only one
                            // channel request.
                            if (ClickUtil.isFastClick()) {
                                return;
                            }
                            if (UserUtils.isFromChina()) {
                                ToastUtils.showBottomToast(RechargeFragment.this.getContext());
                                return;
                            }
                            RechargeMealListBean item = datas.get(position);
                            int id = item.getId();
                            // vipLevel 1, 2 and 3 each log their own analytics event. Any other
                            // level logs nothing but still goes on to payment.
                            switch (item.getVipLevel()) {
                                case 1:
                                    TheApplication.getInstance().upYouMengEvent("um_clickRechargeMonth");
                                    break;
                                case 2:
                                    TheApplication.getInstance().upYouMengEvent("um_clickRechargeSeason");
                                    break;
                                case 3:
                                    TheApplication.getInstance().upYouMengEvent("um_clickRechargeYear");
                                    break;
                            }
                            RechargeFragment.this.getPayments(id);
                        }
                    });
                    LinearLayoutManager layoutManager = new LinearLayoutManager(RechargeFragment.this.getActivity());
                    RechargeFragment.this.rc.setAdapter(RechargeFragment.this.rechargeAdapter);
                    RechargeFragment.this.rc.setLayoutManager(layoutManager);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Relies on the request delivering its failures as MyError, whose message is shown
                // as a top toast.
                String errorMsg = ((MyError) volleyError).getErrorMsg();
                ToastUtils.showTopToast(null, RechargeFragment.this.getContext(), errorMsg);
            }
        }, getActivity(), true));
    }

    private void getPayments(final int rechargeMealId) {
        HashMap hashMap = new HashMap();
        String url = Config.payChannel;
        this.myQueue.add(new MyStringRequest(Request.Method.GET, url, hashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Reset before parsing, so a true left over from an earlier plan does not carry
                // over.
                RechargeFragment.this.enable = false;
                try {
                    Type type = new TypeToken<List<PaymentBean>>() {
                    }.getType();
                    List<PaymentBean> paymentBeanList = new Gson().fromJson(response, type);
                    Iterator<PaymentBean> it = paymentBeanList.iterator();
                    // enabled when any returned channel has the CRYO code
                    while (it.hasNext()) {
                        PaymentBean p = it.next();
                        if (p.getCode().equals("CRYO")) {
                            RechargeFragment.this.enable = true;
                        }
                    }
                    // If parsing fails, the exception is only logged and no dialog opens. A
                    // network error instead opens the dialog with the option disabled.
                    RechargeFragment.this.selectPaymentMethodDialog(RechargeFragment.this.enable, rechargeMealId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The dialog still opens when the channel request fails, with enable forced to
                // false.
                RechargeFragment.this.selectPaymentMethodDialog(false, rechargeMealId);
                String errorMsg = ((MyError) volleyError).getErrorMsg();
                ToastUtils.showTopToast(null, RechargeFragment.this.getContext(), errorMsg);
            }
        }, getActivity(), true));
    }

    private void selectPaymentMethodDialog(boolean enable, final int rechargeMealId) {
        // A new dialog is built for each plan tap. The field keeps the latest one so its callbacks
        // can dismiss it.
        this.selectPayDialog = new SelectPayDialog(enable);
        this.selectPayDialog.setOnClickItem(new SelectPayDialog.OnClickItem() {
            @Override
            public void onGooglePay() {
                RechargeFragment.this.selectPayDialog.dismiss();
                // This path always starts the one-time purchase variant (type 0).
                RechargeFragment.this.getGooglePayPre(rechargeMealId, 0);
            }

            @Override
            public void onUsdtPay() {
                RechargeFragment.this.selectPayDialog.dismiss();
                // The other branch skips the store purchase and calls pay, which opens PayDialog
                // for the same plan.
                RechargeFragment.this.pay(rechargeMealId);
            }
        });
        this.selectPayDialog.show(getFragmentManager());
    }

    private void getGooglePayPre(final int rechargeMealId, final int type) {
        Map map = new HashMap();
        map.put("rechargeMealId", Integer.valueOf(rechargeMealId));
        // type 0 uses the one-time pre-order endpoint and any other value uses the continuing one.
        // The same type is carried through googlePay and getCheckGooglePay.
        String url = type == 0 ? Config.googlePayPre : Config.googlePayContinuePre;
        // Method 1 is Volley's POST, and the body carries the plan id as rechargeMealId.
        this.myQueue.add(new MyStringRequest1(1, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    Type type2 = new TypeToken<GooglePayPreEntity>() {
                    }.getType();
                    GooglePayPreEntity googlePayPreEntity = (GooglePayPreEntity) new Gson().fromJson(str, type2);
                    // The pre-order's order number becomes the purchase's order reference and the
                    // key of the local cache entry.
                    RechargeFragment.this.googlePay(rechargeMealId, googlePayPreEntity, type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg = ((MyError) volleyError).getErrorMsg();
                ToastUtils.showTopToast(null, RechargeFragment.this.getContext(), errorMsg);
            }
        }, getActivity(), true));
    }

    private void googlePay(int rechargeMealId, final GooglePayPreEntity data, int type) {
        // type 0 buys a one-time product ("inapp") and any other value a subscription ("subs").
        String productType = type == 0 ? "inapp" : "subs";
        // one-time products use the "gg" prefix, subscriptions the "xd" prefix
        final String purchase_id = (type == 0 ? "gg00000" : "xd00000") + rechargeMealId;
        new GooglePayUtils(getActivity(), new GooglePayUtils.MyListener() {
            @Override
            public void onSuccess(String token) {
                try {
                    // The token is saved locally before server verification, so it is kept if the
                    // check fails. The check's success handler removes the entry by order number.
                    PaymentCache paymentCache = new PaymentCache(token, UserUtils.getUserId() + "", false, data.getOrderNo(), purchase_id);
                    List<PaymentCache> list = UserUtils.getPaymentCacheJosn();
                    list.add(paymentCache);
                    UserUtils.setPaymentCacheJosn(list);
                    RechargeFragment.this.getCheckGooglePay(token, purchase_id, data.getOrderNo(), type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                // A purchase error is only shown as a short toast, and no server call is made.
                Toast.makeText(RechargeFragment.this.getActivity(), msg, Toast.LENGTH_SHORT).show();
            }
        }, data.getOrderNo(), purchase_id, productType).pay();
    }

    public void getCheckGooglePay(String purchase_token, String purchase_id, final String order_no, int type) {
        Map<String, String> map = new HashMap<>();
        map.put("orderNo", order_no);
        map.put("packageName", "com.jalredex.soexpress");
        map.put("productId", purchase_id);
        map.put("token", purchase_token);
        // type picks the one-time or the continuing verification endpoint, matching the choice
        // made in getGooglePayPre.
        String url = type == 0 ? Config.checkGooglePay : Config.checkGooglePayContinue;
        this.myQueue.add(new MyStringRequest(1, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                try {
                    Type type2 = new TypeToken<CheckGooglePayEntity>() {
                    }.getType();
                    // Success is decided by reaching onResponse and parsing. No field of the
                    // parsed entity is read.
                    CheckGooglePayEntity checkGooglePayEntity = (CheckGooglePayEntity) new Gson().fromJson(str, type2);
                    // Posts a type-11 MessageEvent. Event in this class handles only 9 and 10, so
                    // only other subscribers react to it.
                    EventBus.getDefault().post(new MessageEvent(11));
                    List<PaymentCache> list = UserUtils.getPaymentCacheJosn();
                    // Only the first entry with this order number is removed. The break is
                    // required: removing from the list inside a for-each would make the next
                    // iteration throw ConcurrentModificationException.
                    for (PaymentCache p : list) {
                        if (p.getOrderNo().equals(order_no)) {
                            list.remove(p);
                            break;
                        }
                    }
                    TheApplication.getInstance().upYouMengEvent("um_paysuccess");
                    // Writing the trimmed list back stores the removal. If no entry matched, the
                    // same list is written back unchanged.
                    UserUtils.setPaymentCacheJosn(list);
                    Intent intent = new Intent(RechargeFragment.this.getActivity(), PayResultActivity.class);
                    intent.putExtra("result", "ok");
                    RechargeFragment.this.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // When the check fails, nothing is shown and the cached token entry stays stored.
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, getActivity(), true));
    }

    public void pay(final int id) {
        HashMap hashMap = new HashMap();
        if (this.curCouponId != -1) {
            String couponParam = "&userCouponId=" + this.curCouponId;
        }
        // Fetches the currency list with no parameters, then opens PayDialog for plan id with the
        // current coupon id and discount.
        this.myQueue.add(new MyStringRequest(Request.Method.GET, Config.getCurrencyList, hashMap, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Type type = new TypeToken<List<RechargeMealListEntity>>() {
                }.getType();
                // Cleared first so that repeated calls do not pile up entries.
                RechargeFragment.this.rechargeEntitys.clear();
                RechargeFragment.this.rechargeEntitys.addAll(new Gson().fromJson(response, type));
                // PayDialog receives the shared queue and the selection state. Its three callbacks
                // here do nothing.
                RechargeFragment.this.payDialog = new PayDialog(RechargeFragment.this.getActivity(), id, RechargeFragment.this.curDis, RechargeFragment.this.curCouponId, RechargeFragment.this.rechargeEntitys, RechargeFragment.this.myQueue, new PayDialog.OnClickItem() {
                    @Override
                    public void onAlipay() {
                    }

                    @Override
                    public void onWechatPay() {
                    }

                    @Override
                    public void onYuepay() {
                    }
                });
                RechargeFragment.this.payDialog.setCancelable(false);
                RechargeFragment.this.payDialog.show(RechargeFragment.this.getFragmentManager());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg = ((MyError) volleyError).getErrorMsg();
                ToastUtils.showTopToast(null, RechargeFragment.this.getContext(), errorMsg);
            }
        }, getActivity(), true));
    }

    public void getCoupons() {
        Map<String, Object> map = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        list.add(0);
        map.put("couponStatus", list);
        map.put("usageType", 0);
        this.myQueue.add(new MyStringRequest1(Request.Method.POST, Config.getCouponList, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Type type = new TypeToken<List<AllCouponEntity>>() {
                    }.getType();
                    RechargeFragment.this.coupons = new Gson().fromJson(response, type);
                    // Auto-selection runs only when rechargeType is 0. After a coupon was set by a
                    // type-9 event (type 1), the list is stored but the selection stays as it is.
                    if (RechargeFragment.this.rechargeType == 0) {
                        // An empty list hides the coupon text and clears the id but leaves curDis
                        // as it was.
                        if (RechargeFragment.this.coupons.isEmpty()) {
                            RechargeFragment.this.tvCurcoupn.setVisibility(View.INVISIBLE);
                            RechargeFragment.this.curCouponId = -1;
                            return;
                        }
                        RechargeFragment.this.tvCurcoupn.setVisibility(View.VISIBLE);
                        // Keeps the lowest discount strictly below the starting curDis, and the
                        // first coupon wins a tie. With curDis 10.0 and coupons (id 4, 8.5), (id
                        // 7, 9.0), (id 9, 8.5), the result is id 4 at 8.5. curDis is not reset
                        // first, so if it already held 8.0, none of these coupons would replace
                        // it.
                        for (AllCouponEntity coupon : RechargeFragment.this.coupons) {
                            if (coupon.getDiscount() < RechargeFragment.this.curDis) {
                                RechargeFragment.this.curDis = coupon.getDiscount();
                                RechargeFragment.this.curCouponId = coupon.getId();
                            }
                        }
                        // If no coupon beat curDis, the text shows the unchanged value and
                        // curCouponId keeps its previous id.
                        RechargeFragment.this.tvCurcoupn.setText(RechargeFragment.this.curDis + RechargeFragment.this.getString(R.string.discount));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg = ((MyError) volleyError).getErrorMsg();
                ToastUtils.showTopToast(null, RechargeFragment.this.getContext(), errorMsg);
            }
        }, getActivity(), true));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Type 9 sets the selection from the event's AllCouponEntity, or clears it when the data
        // is null.
        if (messageEvent.getType() == 9) {
            if (messageEvent.getData() == null) {
                this.rechargeType = 0;
                this.curCouponId = -1;
                this.curDis = 10.0d;
                this.tvCurcoupn.setVisibility(View.INVISIBLE);
                this.noTicket = true;
                return;
            }
            this.noTicket = false;
            // The data must be an AllCouponEntity, or this cast throws.
            AllCouponEntity allCouponEntity = (AllCouponEntity) messageEvent.getData();
            this.rechargeType = 1;
            this.curCouponId = allCouponEntity.getId();
            this.curDis = allCouponEntity.getDiscount();
            this.tvCurcoupn.setVisibility(View.VISIBLE);
            this.tvCurcoupn.setText(this.curDis + getString(R.string.discount));
        } else if (messageEvent.getType() == 10) {
            // A type-10 event that follows a null type-9 event resets to no coupon. Otherwise the
            // coupon text is hidden and getCoupons selects again, showing the text when its
            // response arrives.
            if (this.noTicket) {
                this.rechargeType = 0;
                this.curCouponId = -1;
                this.curDis = 10.0d;
                this.tvCurcoupn.setVisibility(View.INVISIBLE);
                return;
            }
            // rechargeType goes back to 0 here so that getCoupons is allowed to auto-select.
            this.rechargeType = 0;
            this.tvCurcoupn.setVisibility(View.INVISIBLE);
            getCoupons();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from first view creation until onDestroy, so events keep arriving
        // while the cached root view is detached. tvCurcoupn still refers to that cached view.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
