/*
 * Shows the user's currently usable coupons, lets one be applied, and links to the used and
 * expired list. Each onResume posts the coupon list request. The Volley response replaces the
 * contents of datas, and on a non-empty result builds a fresh AllCouponAdapter over datas plus a
 * list of per-position flags. Using a coupon posts MessageEvent code 8, then code 9 carrying the
 * coupon, and closes the screen.
 */
package com.jalredex.soexpress.main_recharge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.AllCouponAdapter;
import com.jalredex.soexpress.entity.AllCouponEntity;
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest1;
import com.jalredex.soexpress.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CouponListActivity extends AppCompatActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    private RequestQueue myQueue;
    private String[] mTitles = {"全部", "充值卡", "本地优惠"};
    @BindView(R.id.tv_more)
    TextView tvMore;
    /**
     * The adapter is built over this same list object, so clearing it also empties what the
     * adapter shows.
     */
    private List<AllCouponEntity> datas = new ArrayList<>();
    private int pst = 0;
    private AllCouponAdapter allCouponAdapter;
    @BindView(R.id.re_nodata)
    RelativeLayout reNodata;

    /**
     * Runs parallel to datas, with one entry per coupon, and is rebuilt on every non-empty
     * response.
     */
    private List<Integer> booleanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        ButterKnife.bind(this);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        tvTitle.setText(R.string.my_coupons);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the front, for example after the screen opened from tv_more closes.
        getAllCoupon();
    }


    @OnClick({R.id.iv_back, R.id.tv_title, R.id.tv_more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Opens InvalidCouponListActivity, the used and expired coupons, on top of this
            // screen.
            case R.id.tv_more:
                startActivity(new Intent(this, InvalidCouponListActivity.class));
                break;
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
        }
    }

    public void getAllCoupon() {
        Map<String, Object> params = new HashMap<>();
        // Same filter as the coupon picker: a status list holding 0, plus usageType 0.
        List<Integer> list = new ArrayList<>();
        list.add(0);
        params.put("couponStatus", list);
        params.put("usageType", 0);
        MyStringRequest1 couponRequest = new MyStringRequest1(
                Request.Method.POST, Config.getCouponList, params,
                new Response.Listener<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        String jsonStr = (String) response;
                        try {
                            Type couponListType = new TypeToken<List<AllCouponEntity>>() {
                            }.getType();
                            List<AllCouponEntity> list = new Gson().fromJson(jsonStr, couponListType);
                            datas.clear();
                            // A parse failure throws into the catch before datas is cleared. An
                            // empty body parses to null and counts as zero coupons.
                            if (list != null) {
                                datas.addAll(list);
                            }
                            if (datas.isEmpty()) {
                                reNodata.setVisibility(View.VISIBLE);
                                // the adapter still holds the cleared list
                                if (allCouponAdapter != null) {
                                    allCouponAdapter.notifyDataSetChanged();
                                }
                            } else {
                                reNodata.setVisibility(View.GONE);
                                // One flag of 1 per coupon position.
                                booleanList.clear();
                                for (int i = 0; i < datas.size(); i++) {
                                    // For 3 coupons the list becomes [1, 1, 1]; add(i, 1) appends
                                    // because i always equals the current size after the clear.
                                    booleanList.add(i,1);
                                }
                                // A new adapter, with its own listener, replaces the previous one
                                // on every non-empty response.
                                allCouponAdapter = new AllCouponAdapter(CouponListActivity.this, datas,booleanList);
                                allCouponAdapter.setOnUserCouponListener(new AllCouponAdapter.OnUserCouponListener() {
                                    @Override
                                    public void onUse(AllCouponEntity coupon) {
                                        // Code 8 is posted first, then code 9 with the coupon as
                                        // data, and only then does the screen close.
                                        EventBus.getDefault().post(new MessageEvent(8));
                                        MessageEvent messageEvent = new MessageEvent(9);
                                        messageEvent.setData(coupon);
                                        EventBus.getDefault().post(messageEvent);
                                        finish();
                                    }
                                });
                                LinearLayoutManager layoutManager = new LinearLayoutManager(CouponListActivity.this);
                                recycler.setAdapter(allCouponAdapter);
                                recycler.setLayoutManager(layoutManager);
                                // Runs the RecyclerView's layout animation on the next layout
                                // pass, if the layout defines one.
                                recycler.scheduleLayoutAnimation();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // As in the coupon picker, every error delivered here must be a MyError,
                        // or the cast throws.
                        MyError myError = (MyError) error;
                        String errorMsg = myError.getErrorMsg();
                        ToastUtils.showTopToast(getWindow().getDecorView(),
                                CouponListActivity.this, errorMsg);
                    }
                }, this, true);
        myQueue.add(couponRequest);
    }

}
