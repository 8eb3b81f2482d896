/*
 * Shows a list of lines for the user to pick and returns the picked one to the caller. onCreate
 * wires a RecyclerView adapter to the list mData, then fills it from the string UserUtils has
 * stored or, when that is empty, from a Volley GET whose body is stored once it parses. Both paths
 * go through processLineRegionData, which puts an automatic-choice entry at index 0 ahead of the
 * server's entries. A tap on row N returns mData.get(N) under EXTRA_LINE_ENTITY with
 * RESULT_CODE_SELECT_LINE_SUCCESS, so the caller must test for that code rather than RESULT_OK.
 */
package com.jalredex.soexpress.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.entity.LineRegionEntity;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.FullyLinearLayoutManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LineSelectActivity extends AppCompatActivity {
    
    public static final String EXTRA_LINE_ENTITY = "extra_line_entity";
    public static final String EXTRA_LAST_LINE_ID = "extra_last_line_id";
    public static final int REQUEST_CODE_SELECT_LINE = 0x00000100;
    public static final int RESULT_CODE_SELECT_LINE_SUCCESS = 0x00000200;
    /**
     * Filled only by processLineRegionData; the row listener indexes into it with the adapter
     * position, so its order must match the rows shown.
     */
    private List<LineRegionEntity> mData = new LinkedList<>();
    /**
     * Passed to the adapter, which checks the row whose id equals it; stays -1 when the caller
     * sends no EXTRA_LAST_LINE_ID.
     */
    private int lastConnectId = -1;
    private LineSelectAdapter mAdapter;
    
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.rv_lines)
    RecyclerView mLines;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_select);
        // Must follow setContentView so the views exist; the bound fields are null until this
        // call.
        ButterKnife.bind(this);
        this.lastConnectId = getIntent().getIntExtra(EXTRA_LAST_LINE_ID, -1);
        tvTitle.setText(R.string.choose_route);
        mLines.setLayoutManager(new FullyLinearLayoutManager(this));
        // The adapter must exist before either data path runs, because processLineRegionData calls
        // notifyDataSetChanged on it.
        mAdapter = new LineSelectAdapter(mData, lastConnectId);
        mAdapter.setOnLineSelectedListener(new LineSelectAdapter.OnLineSelectedListener() {
            @Override
            public void onLineSelected(int position) {
                Intent data = new Intent();
                data.putExtra(EXTRA_LINE_ENTITY, (Serializable) mData.get(position));
                LineSelectActivity.this.setResult(RESULT_CODE_SELECT_LINE_SUCCESS, data);
                LineSelectActivity.this.finish();
            }
        });
        mLines.setAdapter(mAdapter);
        // TextUtils.isEmpty treats null and "" alike, so a missing cache and an empty one both
        // lead to the network request.
        String lineRegionData = UserUtils.getLineRegionData();
        if (TextUtils.isEmpty(lineRegionData)) {
            getRegionList();
        } else {
            processLineRegionData(lineRegionData);
        }
    }
    
    @OnClick({R.id.iv_back, R.id.tv_title})
    public void onViewClicked(View view) {
        // Back arrow and title both close the screen without setResult, so the caller receives
        // RESULT_CANCELED and no extra.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_title:
                finish();
                break;
        }
    }
    
    private void getRegionList() {
        HashMap<String, String> params = new HashMap<>();
        TheApplication.getInstance();
        // Queued on the app-wide Volley queue; Volley delivers both listeners on the main thread,
        // so they may touch views and mData directly.
        TheApplication.queue.add(new MyStringRequest(Request.Method.GET, Config.getRegionList, params, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String lineRegionData = (String) response;
                // The response is saved only once it parses, so the next visit skips the request;
                // a body that does not parse is neither shown nor kept.
                try {
                    processLineRegionData(lineRegionData);
                    UserUtils.saveLineRegionData(lineRegionData);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showTopToast(getWindow().getDecorView(), LineSelectActivity.this, R.string.network_error);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Only a MyError carries the server's message; any other VolleyError fails
                    // this cast and is just logged, with no toast shown.
                    String errorMsg = ((MyError) error).getErrorMsg();
                    ToastUtils.showTopToast(getWindow().getDecorView(), LineSelectActivity.this, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, this, true));
    }
    
    private void processLineRegionData(String lines) {
        Gson gson = new Gson();
        // Parses a JSON array into LineRegionEntity objects; a malformed body throws here, before
        // anything is added to mData.
        List<LineRegionEntity> lineList = gson.fromJson(lines, new TypeToken<List<LineRegionEntity>>() {
        }.getType());
        // Inserted at index 0 so the automatic choice is always the first row, ahead of every
        // server entry; a three-entry response gives four rows.
        lineList.add(0, new LineRegionEntity(getString(R.string.auto_choose_fast_stable), -1, getString(R.string.auto_choose_mode)));
        // Appends rather than replaces, then has the adapter rebind every row.
        mData.addAll(lineList);
        mAdapter.notifyDataSetChanged();
    }
}
