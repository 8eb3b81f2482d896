/*
 * Shows the signed-in user's profile screen, with avatar, display name, id, expiry time and a
 * level badge read from UserUtils, plus a count text and a contact number fetched from the server.
 * The layout is inflated and bound once, and the same root view is handed back whenever the
 * fragment's view is recreated. initViews runs once: it fires three Volley requests on the
 * application-wide queue and registers with EventBus. getUserInfo's response is saved through
 * UserUtils and redrawn by initView, and events of type 3 or 11 trigger it again. Taps are routed
 * through onViewClicked to other screens, to a recharge event, or to a logout confirmation dialog.
 */
package com.jalredex.soexpress.main_user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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
import com.jalredex.soexpress.entity.MessageEvent;
import com.jalredex.soexpress.entity.SettingEntity;
import com.jalredex.soexpress.entity.SystemConfigEntity;
import com.jalredex.soexpress.entity.UserInfoEntity;
import com.jalredex.soexpress.main.MainActivity;
import com.jalredex.soexpress.main.login.LoginCheckActivity;
import com.jalredex.soexpress.main_active.InviteActivity;
import com.jalredex.soexpress.main_recharge.CouponListActivity;
import com.jalredex.soexpress.main_recharge.PayHistoryActivity;
import com.jalredex.soexpress.utils.GsonRequest;
import com.jalredex.soexpress.utils.ImageLoaderUtil;
import com.jalredex.soexpress.utils.LanguageUtil;
import com.jalredex.soexpress.utils.MyError;
import com.jalredex.soexpress.utils.MyStringRequest;
import com.jalredex.soexpress.utils.RegexUtils;
import com.jalredex.soexpress.utils.ToastUtils;
import com.jalredex.soexpress.utils.UserUtils;
import com.jalredex.soexpress.weight.CustomDialog;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFragment extends Fragment {
    /**
     * Kept across onCreateView calls so that the layout is inflated and bound only once; it is
     * null until the first call.
     */
    private View rootView;
    /**
     * Shared queue taken from TheApplication; every request this fragment makes is added here.
     */
    private RequestQueue myQueue;
    /**
     * Host activity captured at first view creation; logout uses it to disconnect and to finish
     * the host.
     */
    private MainActivity mainActivity;
    private CustomDialog customDialog;

    @BindView(R.id.iv_ava)
    protected ImageView ivAva;

    @BindView(R.id.tv_title)
    protected TextView tvTitle;

    @BindView(R.id.li_right)
    protected RelativeLayout reRight;

    @BindView(R.id.li_history)
    protected LinearLayout liHistory;

    @BindView(R.id.li_coupon)
    protected LinearLayout liCoupon;

    @BindView(R.id.btn_recharge)
    protected LinearLayout btnRecharge;

    @BindView(R.id.tv_name)
    protected TextView tvName;

    @BindView(R.id.tv_id)
    protected TextView tvId;

    @BindView(R.id.tv_days)
    protected TextView tvDays;

    @BindView(R.id.tv_date)
    protected TextView tvDate;

    @BindView(R.id.iv_level)
    protected ImageView ivLevel;

    /**
     * Last VIP level read from UserUtils; initView shows a badge for 1, 2 or 3 and hides it for 0.
     */
    private int level=0;

    /**
     * Number placed in gotoHtml; it is replaced by the cvalue of the contact_qq setting once
     * getQQ's response parses.
     */
    private String defultQQ = "123456789";

    /**
     * Built from defultQQ when the fragment is constructed, so getQQ has to rebuild it after
     * changing defultQQ or the link keeps the old number.
     */
    private String gotoHtml="mqqwpa://im/chat?chat_type=wpa&uin="+defultQQ+"&version=1";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
                             Bundle bundle) {
        // On a later call the cached view may still be attached to its previous container, and
        // adding a view that already has a parent throws, so it is detached first.
        if (rootView!= null) {
            ViewGroup parentView = (ViewGroup) rootView.getParent();
            if (parentView != null) {
                parentView.removeView(rootView);
            }
        }else {
            rootView = inflater.inflate(R.layout.fragment_user,viewGroup,false);//加载布局文件
            // Binding must come before initViews, because initViews writes straight into the bound
            // fields.
            ButterKnife.bind(this,rootView);

            mainActivity = (MainActivity) getActivity();

            myQueue = TheApplication.getInstance().queue;
            initViews();
        }


        return rootView;
    }


    @OnClick({R.id.li_right, R.id.li_history, R.id.btn_recharge, R.id.li_invite, R.id.li_service, R.id.li_about, R.id.li_feedback, R.id.logout, R.id.li_coupon})
    protected void onViewClicked(View view) {
        // Each bound id maps to one action, and ids not listed do nothing; the clicks arrive
        // through the debounced listeners set up in UserFragment_ViewBinding.
        switch (view.getId()) {
            case R.id.logout:
                logout();
                break;
            case R.id.li_coupon:
                startActivity(new Intent(getActivity(), CouponListActivity.class));
                break;
            case R.id.li_right:
                startActivity(new Intent(getActivity(),SettingActivity.class));
                break;
            case R.id.li_history:
                TheApplication.getInstance().upYouMengEvent("um_clickPayHistory");
                startActivity(new Intent(getActivity(),PayHistoryActivity.class));
                break;
            case R.id.btn_recharge:
                TheApplication.getInstance().upYouMengEvent("um_clickToRecharge");
                // Opens no activity itself: it stores page "2" in the application and posts
                // MessageEvent type 8, leaving the switch to whichever subscriber handles that
                // type.
                TheApplication.getInstance().setThatPage("2");
                EventBus.getDefault().post(new MessageEvent(8));
                break;
            case R.id.li_invite:
                TheApplication.getInstance().upYouMengEvent("um_clickToShare");
                startActivity(new Intent(getActivity(),InviteActivity.class));
                break;

            case R.id.li_service:
                TheApplication.getInstance().upYouMengEvent("um_clickCustomerService");
                startActivity(new Intent(getActivity(),BecomePartnerActivity.class));
                break;

            case R.id.li_about:
                startActivity(new Intent(getActivity(),AboutUsActivity.class));
                break;
            case R.id.li_feedback:
                TheApplication.getInstance().upYouMengEvent("um_clickFeedBack");
                startActivity(new Intent(getActivity(),FeedBackActivity.class));
                break;
        }
    }

    /**
     * The first listener, paired with the cancel label, only dismisses; the second, paired with
     * the logout label, performs the logout.
     */
    private void logout() {
        customDialog = new CustomDialog(getActivity(), getString(R.string.do_you_confirm_to_log_out), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TheApplication.getInstance().upYouMengEvent("um_clickLogout");
                customDialog.dismiss();
                // Order matters: the host disconnects before UserUtils.exit runs, then the login
                // check screen starts and the host finishes, so going back does not return to the
                // logged-in screen.
                mainActivity.disconnectOnLogOut();
                UserUtils.exit();
                Intent intent=new Intent(getActivity(), LoginCheckActivity.class);
                startActivity(intent);
                mainActivity.finish();
            }
        }, getString(R.string.cancel), getString(R.string.logout));
        customDialog.show();
    }

    /**
     * One-time setup, reached only from the first onCreateView.
     */
    private void initViews() {
        tvTitle.setText(R.string.user);

        if (LanguageUtil.getHeaderLan().equals("RU")) {
            btnRecharge.setBackgroundResource(R.mipmap.bg_become_vip_ru);
        } else {
            btnRecharge.setBackgroundResource(R.mipmap.bg_become_vip);
        }


        // The recharge and history rows are made visible only when getIsUpper is non-zero;
        // otherwise they keep the visibility set in the layout.
        if (TheApplication.getInstance().getIsUpper()!=0){
            btnRecharge.setVisibility(View.VISIBLE);
            liHistory.setVisibility(View.VISIBLE);
        }

        // Locally stored data is drawn first, then the requests fire; when getUserInfo's response
        // arrives it redraws the same fields.
        initView();
        getApiSet();
        getQQ();

        getUserInfo();

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Can be called again after new data is saved; each call overwrites the avatar, name, id, date
     * and badge from UserUtils.
     */
    public void initView(){
        String avaurl= UserUtils.getWechatHead();
        // A null or blank URL falls back to the bundled avatar.
        if (avaurl!=null&&!TextUtils.isEmpty(avaurl.trim())) {
            ImageLoaderUtil.getInstance().loadCircleImage(TheApplication.getInstance(),
                    avaurl,ivAva);
        }else {
            ivAva.setImageResource(R.mipmap.ava);
        }

        String mobile= RegexUtils.getPhone(UserUtils.getPhone());
        String email=RegexUtils.getEmail(UserUtils.getEmail());
        String name=UserUtils.getWechatName();

        // Order of preference is nickname, then phone, then email as returned by RegexUtils; when
        // all three are blank, tvName keeps its previous text.
        if (name!=null&&!TextUtils.isEmpty(name.trim())){
            tvName.setText(name);
        }else {
            if (mobile!=null&&!TextUtils.isEmpty(mobile.trim()) ){
                tvName.setText(mobile);
            }else if (email!=null&&!TextUtils.isEmpty(email.trim())){
                tvName.setText(email);
            }
        }


        tvId.setText(String.valueOf(UserUtils.getUserId()));
        tvDate.setText(UserUtils.getLimiTime());

        // A level outside 0 to 3 matches no case and leaves the badge as it was.
        level=UserUtils.getVipLevel();
        switch (level){
            case 0:
                ivLevel.setVisibility(View.GONE);
                break;
            case 1:
                ivLevel.setVisibility(View.VISIBLE);
                if (LanguageUtil.getHeaderLan().equals("RU")) {
                    ivLevel.setImageResource(R.mipmap.level1_ru);
                } else {
                    ivLevel.setImageResource(R.mipmap.level1);
                }
                break;
            case 2:
                ivLevel.setVisibility(View.VISIBLE);
                if (LanguageUtil.getHeaderLan().equals("RU")) {
                    ivLevel.setImageResource(R.mipmap.level2_ru);
                } else {
                    ivLevel.setImageResource(R.mipmap.level2);
                }
                break;
            case 3:
                ivLevel.setVisibility(View.VISIBLE);
                if (LanguageUtil.getHeaderLan().equals("RU")) {
                    ivLevel.setImageResource(R.mipmap.level3_ru);
                } else {
                    ivLevel.setImageResource(R.mipmap.level3);
                }

                break;

        }
    }


    /**
     * Fetches the contact_qq setting and rebuilds gotoHtml from its cvalue; if the response does
     * not parse, both fields keep their previous values.
     */
    public void getQQ() {
        HashMap hashMap = new HashMap();
        String url = Config.getSetting + "contact_qq";

        myQueue.add(new MyStringRequest(Request.Method.GET, url, hashMap, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String revStr = (String) response;

                try {
                    SystemConfigEntity configEntity = new Gson().fromJson(revStr, SystemConfigEntity.class);
                    defultQQ = configEntity.getCvalue();
                    gotoHtml="mqqwpa://im/chat?chat_type=wpa&uin="+defultQQ+"&version=1";
                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, getActivity(), true));
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * 获取个人信息
     */
    public void getUserInfo() {
        HashMap hashMap = new HashMap();

        // The entity is saved through UserUtils before initView reads it back, so the views show
        // the server's values.
        GsonRequest request=new GsonRequest<UserInfoEntity>(Request.Method.GET,
                Config.userInfoUrl,UserInfoEntity.class,
                hashMap,new Response.Listener<UserInfoEntity>() {
            @Override
            public void onResponse(UserInfoEntity entity) {
                UserUtils.saveUserInfo(entity);
                initView();

                // getActivity returns null once the fragment is detached; in that case the limit
                // and server time are not passed on to the main fragment.
                if (getActivity()!=null){
                    ((MainActivity)getActivity()).getMainFragment().setLimitWithoutDialog(UserUtils.getLimiTime(),
                            UserUtils.getServerTime());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = ((MyError) error).getErrorMsg();
                // A toast appears only when the message is non-empty.
                if (!errorMsg.isEmpty()) {
                    ToastUtils.showTopToast(null, getContext(), errorMsg);
                }
            }
        }, getActivity(), true );
        myQueue.add(request);
    }

    /**
     * Requests the invite_user_content setting and writes its cvalue into tvDays; on error the
     * message is shown even when it is empty.
     */
    private void getApiSet() {
        HashMap hashMap = new HashMap();
        String url = Config.getApiSysSetting + "invite_user_content";

        myQueue.add(new MyStringRequest(Request.Method.GET, url, hashMap, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String revStr = (String) response;

                try {
                    // SettingEntity is not generic, so this Type is equivalent to
                    // SettingEntity.class.
                    Type type = new TypeToken<SettingEntity>() {
                    }.getType();
                    SettingEntity settingEntity = new Gson().fromJson(revStr, type);
                    tvDays.setText(settingEntity.getCvalue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = ((MyError) error).getErrorMsg();
                ToastUtils.showTopToast(null, getContext(), errorMsg);
            }
        }, getActivity(), true));
    }

    public void isUpper(){
        // Only the value 1 shows the recharge button; any other value hides it.
        if (UserUtils.getIsUpper() == 1) {
            btnRecharge.setVisibility(View.VISIBLE);
        } else {
            btnRecharge.setVisibility(View.GONE);
        }

    }

    /**
     * Opens the url with an ACTION_VIEW intent; if starting it throws, for example when no
     * installed app handles the scheme, a toast is shown instead.
     */
    protected void goToHtml(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            getActivity().startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showTopToast(null, getContext(), R.string.you_have_not_installed_qq_terminal);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the guard in initViews; registration lasts for the fragment's whole life, not
        // just for the life of its view.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(MessageEvent messageEvent) {
        // Types 3 and 11 both refetch user info, and any other type is ignored.
        switch (messageEvent.getType()) {
            case 11:
            case 3:
                getUserInfo();
                break;
        }
    }
}
