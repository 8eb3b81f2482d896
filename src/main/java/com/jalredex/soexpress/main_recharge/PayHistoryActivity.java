/*
 * Shows the user's subscription payment history as a list grouped by calendar month. A
 * SmartRefreshLayout drives paging: refresh goes back to page 1 and load-more moves to the next
 * page, and both call getPayList. getPayList sends a GET to Config.payListUrl with pageNum and
 * pageSize, parses the JSON reply into ChildEntiy records and appends them to childEntiys,
 * emptying it first for page 1. update then rebuilds every month group from all the records held
 * so far and hands the groups to GroupedListAdapter. The back icon and the title both close the
 * screen.
 */
package com.jalredex.soexpress.main_recharge;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.adapter.GroupedListAdapter;
import com.jalredex.soexpress.entity.ChildEntiy;
import com.jalredex.soexpress.entity.HistoryEntity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.TimeUtils;
import com.jalredex.soexpress.utils.ToastUtils;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/*订阅费Activity*/
public class PayHistoryActivity extends AppCompatActivity {

    @BindView(R.id.iv_back) ImageView Backiv;
    @BindView(R.id.tv_title) TextView Titletv;
    @BindView(R.id.tv_empty) TextView tvEmpty;
    @BindView(R.id.recycler) RecyclerView recycler;
    @BindView(R.id.refresh) SmartRefreshLayout refreshLayout;

    private RequestQueue myQueue;

    /**
     * Page sent as pageNum. It starts at 1 and is reset to 1 by refresh.
     */
    private int pageNo=1;

    /**
     * Records asked for per page; after three pages up to 30 records are held.
     */
    private int pageSize = 10;

    /**
     * Empty list handed to the adapter at construction; later groups reach the adapter through
     * historyAdapter.update instead.
     */
    List<HistoryEntity> mainDatas = new ArrayList<>();

    private GroupedListAdapter historyAdapter;

    /**
     * Every record loaded across all pages; it is the only input to update().
     */
    private List<ChildEntiy>childEntiys=new ArrayList<>();

    /**
     * Year and month (e.g. 202403 for March 2024) of the group update() last opened; -1 means
     * none yet.
     */
    int month=-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_history);
        ButterKnife.bind(this);
        Titletv.setText(R.string.subscription);
        myQueue= TheApplication.getInstance().queue;
        initRefresh();
        // initRefresh has already started a load, but the reply reaches update() only later on the
        // main thread, after this adapter is assigned.
        historyAdapter=new GroupedListAdapter(this,mainDatas);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        recycler.setAdapter(historyAdapter);
        recycler.setLayoutManager(layoutManager);
    }

    /**
     * Sets up pull-to-refresh and load-more paging, then starts the first load.
     */
    private void initRefresh(){
        refreshLayout.setEnableAutoLoadMore(true);
        refreshLayout.setRefreshHeader(new ClassicsHeader(this));
        refreshLayout.setHeaderHeight(80);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The page is advanced before the request, so load-more asks for the next page.
                pageNo++;
                getPayList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNo=1;
                // Clears any earlier "no more data" state so load-more works again after a
                // refresh.
                refreshLayout.resetNoMoreData();
                getPayList();
            }
        });
        // Triggers onRefresh, which loads page 1 when the screen opens.
        refreshLayout.autoRefresh();
    }

    public void getPayList(){
        HashMap<String, String> map = new HashMap<>();
        // The map is empty; the paging values travel only in the query string.
        myQueue.add(new MyStringRequest(Request.Method.GET, Config.payListUrl+"?pageNum="+pageNo+"&pageSize="+pageSize, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Stops whichever header or footer animation is running; the error path does the
                // same.
                refreshLayout.closeHeaderOrFooter();
                try {
                    // Page 1 replaces the records held so far; later pages add to them.
                    if (pageNo == 1)
                        childEntiys.clear();
                    Type type = new TypeToken<List<ChildEntiy>>(){}.getType();
                    // The body must be a JSON array of records. A parse failure is only printed,
                    // and update() is skipped for that reply.
                    List<ChildEntiy> list = new Gson().fromJson(response, type);
                    childEntiys.addAll(list);
                    update();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.closeHeaderOrFooter();
                MyError myError = (MyError) error;
                String errorMsg = myError.getErrorMsg();
                // Every failure shows the same "no more records" toast, whatever the server's
                // message.
                ToastUtils.showTopToast(getWindow().getDecorView(), PayHistoryActivity.this,R.string.no_more_records);
                // The empty-state label is shown only when no records are held at all.
                if(childEntiys.size()==0){
                    tvEmpty.setVisibility(View.VISIBLE);
                }else{
                    tvEmpty.setVisibility(View.GONE);
                }
            }
        },PayHistoryActivity.this,true));
    }

    /**
     * Regroups all held records from scratch on each call. For each month not seen before, it
     * scans the whole list again, so the work grows with records times distinct months.
     */
    public void update(){
        DateFormat timeDF = new SimpleDateFormat("yyyy-MM-dd");
        for (int i = 0; i < childEntiys.size(); i++) {
            // The fallback is written back into the record, so later calls see it as well.
            if (childEntiys.get(i).getCreateTime() == null) {
                childEntiys.get(i).setCreateTime("2019-11-11 18:25:54");
            }
        }
        month=-1;
        // Year and month of every group opened so far, so each one opens only once.
        List<Integer> months=new ArrayList<>();
        List<HistoryEntity> list=new ArrayList<>();
        for (int i = 0; i < childEntiys.size(); i++) {
            // createTime holds epoch milliseconds as text. It is formatted and reparsed at day
            // precision only to read the month. The fallback above is already a date and is
            // parsed as it is.
            String createTime = childEntiys.get(i).getCreateTime();
            if (!createTime.equals("2019-11-11 18:25:54"))
                createTime = TimeUtils.millis2String(Long.valueOf(createTime));
            // If parsing fails, the current date is kept, and the record goes into the current
            // month's group.
            Date old = new Date();
            try {
                old = timeDF.parse(createTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Date.getYear counts from 1900 and Date.getMonth is zero-based, so March 2024 becomes
            // 202403.
            int mon = (old.getYear() + 1900) * 100 + old.getMonth() + 1;
            // A group opens at the first record of each year and month. It collects every record
            // of that year and month, whatever its position. Months 3,2,3 of one year give a group
            // of two for 3 and a group of one for 2.
            if (!months.contains(mon)) {
                months.add(mon);
                month=mon;
                HistoryEntity entity = new HistoryEntity();
                // The group heading comes from R.string.month formatted with the record's Date.
                entity.setMonth(getString(R.string.month,old));
                List<ChildEntiy> entiys = new ArrayList<>();
                for (ChildEntiy childEntiy : childEntiys) {
                    String time = childEntiy.getCreateTime();
                    if (!time.equals("2019-11-11 18:25:54"))
                        time = TimeUtils.millis2String(Long.valueOf(time));
                    Date date = new Date();
                    try {
                        date = timeDF.parse(time);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    int monr = (date.getYear() + 1900) * 100 + date.getMonth() + 1;
                    if (monr == month) {
                        entiys.add(childEntiy);
                    }
                }
                entity.setChildEntiys(entiys);
                list.add(entity);
            }
        }
        // Groups appear in the order their months first occur in the records, not sorted by date.
        historyAdapter.update(list);
    }

    /**
     * Both the back icon and the title close the screen.
     */
    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onBackivClicked() {
        finish();
    }
}
