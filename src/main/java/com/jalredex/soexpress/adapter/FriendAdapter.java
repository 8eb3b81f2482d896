/*
 * Shows invited friends with a contact label, the invite date and the rebate amount.
 */
package com.jalredex.soexpress.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.InvateFriendClass;
import com.jalredex.soexpress.utils.RegexUtils;
import com.jalredex.soexpress.utils.TimeUtils;

import java.util.List;

public class FriendAdapter extends BaseQuickAdapter<InvateFriendClass, BaseViewHolder> {

    public FriendAdapter(int layoutResId, List<InvateFriendClass> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InvateFriendClass item) {
        String invitedPhone = item.getInvitedPhone();
        String email = item.getEmail();
        String wechatNickname = item.getWechatNickname();
        // The label is cleared first and then overwritten by each non-blank field in turn, so the
        // WeChat nickname wins over the email and the email wins over the phone. The phone and
        // email pass through RegexUtils before display, and a row with all three fields blank
        // shows no label.
        helper.setText(R.id.tv_phone,"");
        if(invitedPhone != null && !(TextUtils.isEmpty(invitedPhone.trim())))
            helper.setText(R.id.tv_phone,RegexUtils.getPhone(invitedPhone));
        if(email != null && !(TextUtils.isEmpty(email.trim())))
            helper.setText(R.id.tv_phone,RegexUtils.getEmail(email));
        if(wechatNickname != null && !(TextUtils.isEmpty(wechatNickname.trim())))
            helper.setText(R.id.tv_phone,wechatNickname);

        // createTime is treated as milliseconds and shown as month and day only, with no year or
        // time of day.
        helper.setText(R.id.tv_date,TimeUtils.millis2String(item.getCreateTime(),"MM-dd"));
        helper.setText(R.id.tv_amount,item.getRebateMoney());

    }
}
