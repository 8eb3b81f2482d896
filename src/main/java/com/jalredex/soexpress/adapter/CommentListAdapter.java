/*
 * Shows a list of CommentChildList entries as rows with a masked commenter phone, comment text,
 * relative time, like state and count, and an optional quoted reply. onCreateViewHolder inflates
 * item_commentlist. The holder binds its views and registers the adapter itself as click listener
 * for the like and more buttons. onBindViewHolder fills the row and stores the row position in
 * both buttons' tags, and onClick reads that tag back to forward the view, a ViewName and the
 * position to the listener set through setOnItemClickListener.
 */
package com.jalredex.soexpress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.entity.CommentChildList;
import com.jalredex.soexpress.utils.TimeUtils;
import com.jalredex.soexpress.weight.likebutton.LikeButton;

import java.util.List;

public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHodler> implements View.OnClickListener {
    private List<CommentChildList> commentChildLists;
    private OnRecyclerViewItemClickListener mOnItemClickListener = null;
    private Context context;
    private LayoutInflater layoutInflater;
    public enum ViewName {
        option, //更多选项
        isLike //是否喜欢
    }

    /**
     * Receives the clicked view, which of the two buttons it was, and the adapter position read
     * from that view's tag.
     */
    public interface OnRecyclerViewItemClickListener {
        void onClick(View view, ViewName viewName, int position);
    }

    public CommentListAdapter(Context context, List<CommentChildList> commentChildLists) {
        this.context = context;
        this.commentChildLists = commentChildLists;
    }

    @Override
    public ViewHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHodler(LayoutInflater.from(context).inflate(R.layout.item_commentlist, parent, false));

    }

    @Override
    public void onBindViewHolder(ViewHodler hodler, final int position) {
        // Tags are refreshed on every bind because a recycled holder keeps the tag of the row it
        // last showed, and onClick takes the position only from the tag.
        setViewTag(hodler, position);

        hodler.commentItemUserName.setText(commentChildLists.get(position).getPhone());

        if (commentChildLists.get(position).getPhone() != null) {
            String phone = commentChildLists.get(position).getPhone();
            // Masking keeps the first three characters and puts four asterisks in place of
            // characters 3 to 6, e.g. "12345678901" becomes "123****8901" and a seven-character
            // "1234567" becomes "123****".
            if (phone.length() == 7) {
                hodler.commentItemUserName.setText(phone.substring(0, 3) + "****");
            } else {
                hodler.commentItemUserName.setText(phone.substring(0, 3) + "****" + phone.substring(7, phone.length()));
            }
        } else {
            hodler.commentItemUserName.setText("");
        }
        hodler.commentItemContent.setText(commentChildLists.get(position).getComment());
        // Both branches set the state explicitly so a recycled holder does not keep the previous
        // row's like state.
        if (commentChildLists.get(position).getFadId() != null) {
            hodler.btnLike.setLiked(true);
        } else {
            hodler.btnLike.setLiked(false);
        }
        hodler.tvLikeCount.setText(commentChildLists.get(position).getFadSum() + "");

        if (commentChildLists.get(position).getFadId() != null) {
            hodler.btnLike.setLiked(true);
        } else {
            hodler.btnLike.setLiked(false);
        }

        // A zero count is hidden with INVISIBLE rather than GONE, so the count view keeps its
        // space and the row layout does not shift.
        if (commentChildLists.get(position).getFadSum() != 0) {
            hodler.tvLikeCount.setVisibility(View.VISIBLE);
            hodler.tvLikeCount.setText(commentChildLists.get(position).getFadSum() + "");
        } else {
            hodler.tvLikeCount.setVisibility(View.INVISIBLE);
        }

        // The quoted reply block appears only when repliedCommentId is set; otherwise it is GONE
        // and the row collapses. The replied user's phone is masked the same way as the
        // commenter's.
        if (commentChildLists.get(position).getRepliedCommentId() != null) {
            hodler.rlComment2.setVisibility(View.VISIBLE);
            if (commentChildLists.get(position).getRepliedPhone() != null) {
                String repliedPhone = commentChildLists.get(position).getRepliedPhone();
                if (repliedPhone.length() == 7) {
                    hodler.replyItem_user.setText(repliedPhone.substring(0, 3) + "****");
                } else {
                    hodler.replyItem_user.setText(repliedPhone.substring(0, 3) + "****" + repliedPhone.substring(7, repliedPhone.length()));
                }
            } else {
                hodler.replyItem_user.setText("");
            }

            // A replied status of 2 shows a fixed Chinese notice that the comment was deleted in
            // place of the replied text; any other status shows the replied comment.
            if (commentChildLists.get(position).getRepliedStatus() == 2) {
                hodler.replyItem_content.setText("评论已删除");
            } else {
                hodler.replyItem_content.setText(commentChildLists.get(position).getRepliedComment());
            }
        } else {
            hodler.rlComment2.setVisibility(View.GONE);
        }
        setTime(hodler, position);
    }

    /**
     * Any failure in parsing or formatting the creation time is caught and printed, and the time
     * view is cleared.
     */
    private void setTime(ViewHodler hodler, int position) {
        try {
            // TimeUtils.toDate parses createTime, and getShowTime turns that date into the text
            // shown.
            String time = TimeUtils.getShowTime(TimeUtils.toDate(commentChildLists.get(position).getCreateTime()));
            hodler.commentItemTime.setText(time);
        } catch (Exception e) {
            e.printStackTrace();
            hodler.commentItemTime.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return commentChildLists == null ? 0 : commentChildLists.size();
    }

    public class ViewHodler extends RecyclerView.ViewHolder {
        @BindView(R.id.comment_item_logo)
        ImageView commentItemLogo;
        @BindView(R.id.comment_item_userName)
        TextView commentItemUserName;
        @BindView(R.id.comment_item_time)
        TextView commentItemTime;
        @BindView(R.id.btn_like)
        LikeButton btnLike;
        @BindView(R.id.tv_likeCount)
        TextView tvLikeCount;
        @BindView(R.id.comment_item_more)
        ImageView commentItemMore;
        @BindView(R.id.comment_item_content)
        TextView commentItemContent;
        @BindView(R.id.rl_comment2)
        RelativeLayout rlComment2;
        @BindView(R.id.reply_item_user)
        TextView replyItem_user;
        @BindView(R.id.reply_item_content)
        TextView replyItem_content;


        /**
         * Views are bound before the listeners are attached, because btnLike and commentItemMore
         * stay null until ButterKnife.bind fills them.
         */
        public ViewHodler(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            btnLike.setOnClickListener(CommentListAdapter.this);
            commentItemMore.setOnClickListener(CommentListAdapter.this);
        }
    }


    private void setViewTag(ViewHodler holder, int position) {
        holder.commentItemMore.setTag(position);
        holder.btnLike.setTag(position);
    }

    /**
     * 单击事件监听器
     */
    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The position is the Integer tag that setViewTag stored during this view's latest bind.
        int position = (int) view.getTag();
        if (mOnItemClickListener != null) {
            // Views are told apart by id; any other id is ignored, and with no listener set the
            // click is dropped.
            switch (view.getId()) {
                case R.id.comment_item_more:
                    mOnItemClickListener.onClick(view, ViewName.option, position);
                    break;
                case R.id.btn_like:
                    mOnItemClickListener.onClick(view, ViewName.isLike, position);
                    break;
                default:
                    break;
            }
        }


    }

}
