/*
 * Offers prepaid-card payment as a fragment. The view is inflated and bound once and reused on
 * later onCreateView calls, and the save button is enabled only while the number field has text.
 * save posts the trimmed number to the card-pay endpoint. Unlike the activity version, the
 * fragment stays open after a result: success opens PayResultActivity with "ok", either of two
 * fixed card-unusable messages opens it with "erro", and both clear the field for the next card.
 * Other failures only show a toast, and getEditText exposes the field to outside code.
 */
package com.jalredex.soexpress.main_recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalredex.soexpress.Config;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.TheApplication;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.NewStringRequest;
import com.jalredex.soexpress.utils.TextWatcherImpl;
import com.jalredex.soexpress.utils.ToastUtils;

public class CardPayFragment extends Fragment {


    @BindView(R.id.btn_save)
    Button Savebtn;
    @BindView(R.id.et_num)
    EditText etNum;
    @BindView(R.id.Title_tv)
    TextView Titletv;
    private RequestQueue myQueue;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view that still has a parent cannot be attached again, so it is detached; the
        // bindings, watcher and field text from the first inflation are all kept.
        if (rootView != null){
            //判断父容器，如果有子类那么删除掉，保证可以在ViewPager中重复使用而不报错
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null){
                parent.removeView(rootView);
            }
        }else {
            // attachToRoot is false because the fragment framework adds the returned view to
            // container itself.
            rootView = inflater.inflate(R.layout.fragment_card_pay_acitvity, container,false);
            ButterKnife.bind(this, rootView);
            Titletv.setText(R.string.pay_by_prepaid_card);
            myQueue = TheApplication.getInstance().queue;
            etNum.addTextChangedListener(new TextWatcherImpl(){
                @Override
                public void afterTextChanged(Editable editable) {
                    // The button follows the raw length, so a field of only spaces enables it, yet
                    // save still rejects that input after trimming.
                    Savebtn.setEnabled(editable.length()>0);
                }
            });
        }
        return rootView;
    }

    /**
     * The binding hooks only the save button to this method.
     */
    @OnClick({R.id.btn_save,})
    protected void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_save:
                save();
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing focus when paused stops the field from keeping focus while the fragment is not
        // in front.
        etNum.clearFocus();
    }

    /**
     * 充值卡支付
     */
    public void save() {

        final String num = etNum.getText().toString().trim();
        if (TextUtils.isEmpty(num)) {
            ToastUtils.showTopToast(null,getContext(),R.string.card_no_can_not_be_empty);
            return;
        }
//构造充值卡支付请求
        NewStringRequest cardPayRequest = new NewStringRequest(Request.Method.POST, Config.cardPayUrl, num, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Intent intent = new Intent(getContext(), PayResultActivity.class);
                intent.putExtra("result", "ok");
                startActivity(intent);
                // Clearing the field also fires the watcher, which disables save until a new
                // number is typed.
                etNum.setText("");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                String errorMsg= ((MyError) volleyError).getErrorMsg();
                // Either fixed message counts as a final result and leads to the result screen;
                // any other message only gets a toast.
                if (errorMsg.equals("此充值卡不可用") || errorMsg.equals("Card disable")){
                    ToastUtils.showTopToast(null,getContext(),errorMsg);

                    Intent intent = new Intent(getContext(), PayResultActivity.class);
                    intent.putExtra("result", "erro");
                    startActivity(intent);
                    etNum.setText("");
                    return;
                }
                ToastUtils.showTopToast(null,getContext(),errorMsg);

            }
        }, getContext(),true);
        // The request is queued here, and its callbacks later reach the fragment through
        // getContext and etNum.
        myQueue.add(cardPayRequest);
    }

    /**
     * Returns the bound field, which is null until onCreateView has bound the view.
     */
    public EditText getEditText() {
        return etNum;
    }
}
