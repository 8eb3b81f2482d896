/*
 * Lists the user's used or expired coupons, one tab each, for viewing only. The adapter is created
 * once in initView over datas, and each response clears and refills that list and notifies the
 * adapter instead of building a new one. A tab change sets couponStatus to position + 1 and
 * refetches, and onResume refetches with the last chosen status.
 */
package com.jalredex.soexpress.main_recharge;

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
import com.flyco.tablayout.NewSlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.InvalidAllCouponAdapter;
import com.jalredex.soexpress.entity.AllCouponEntity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest1;
import com.jalredex.soexpress.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used and expired coupons, one tab each. couponStatus is the status value sent in the request.
 */
public class InvalidCouponListActivity extends AppCompatActivity {


    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.li_tbar)
    LinearLayout liTbar;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tab_class)
    NewSlidingTabLayout tabClass;
    private RequestQueue myQueue;
    private String[] mTitles;
    private InvalidAllCouponAdapter allCouponAdapter;
    @BindView(R.id.re_nodata)
    RelativeLayout reNodata;

    private List<AllCouponEntity> datas = new ArrayList<>();
    /**
     * Starts at 1 to match the first tab, at position 0, being shown first.
     */
    private int couponStatus = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inlavlidcoupon_list);
        // Titles must exist before initView, because initTab passes them to the tab layout. Their
        // order fixes the couponStatus mapping.
        mTitles = new String[]{
                getString(R.string.used),
                getString(R.string.expired)
        };
        // Binding must come before initView, which uses tabClass, tvTitle and recycler.
        ButterKnife.bind(this);
        TheApplication.getInstance();
        myQueue = TheApplication.queue;
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also performs the first load, since onCreate itself sends no request.
        getAllCoupon(couponStatus);
    }


    public void initView() {
        tvTitle.setText(R.string.expired_coupon);
        initTab();
        // The adapter is built once over datas; later responses only mutate datas and notify it,
        // so datas must stay the same list object.
        allCouponAdapter = new InvalidAllCouponAdapter(this, datas);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setAdapter(allCouponAdapter);
        recycler.setLayoutManager(layoutManager);
    }

    public void initTab() {
        tabClass.setTabData(mTitles);
        tabClass.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab 0 gives status 1 and tab 1 gives status 2.
                couponStatus = position + 1;
                getAllCoupon(couponStatus);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
        }
    }

    public void getAllCoupon(int status) {
        Map<String, Object> params = new HashMap<>();
        List<Integer> list = new ArrayList<>();
        // Unlike the other coupon lists, no usageType is sent; couponStatus is a one-element list
        // holding the tab's status.
        list.add(status);
        params.put("couponStatus", list);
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
                            datas.addAll(list);
                            if (datas.isEmpty()) {
                                reNodata.setVisibility(View.VISIBLE);
                                // the adapter shares the cleared list
                                allCouponAdapter.notifyDataSetChanged();
                            } else {
                                reNodata.setVisibility(View.GONE);
                                // Status 1 maps to adapter status 0 and status 2 to 1. The value
                                // comes from this request, not the current tab, so a late response
                                // for the previous tab applies that tab's mapping.
                                allCouponAdapter.setStatus(status==1?0:1);
                                allCouponAdapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Every error delivered through MyStringRequest1 must be a MyError, or
                        // this cast throws.
                        MyError myError = (MyError) error;
                        String errorMsg = myError.getErrorMsg();
                        ToastUtils.showTopToast(getWindow().getDecorView(),
                                InvalidCouponListActivity.this, errorMsg);
                    }
                }, this, true);
        myQueue.add(couponRequest);
    }

}
