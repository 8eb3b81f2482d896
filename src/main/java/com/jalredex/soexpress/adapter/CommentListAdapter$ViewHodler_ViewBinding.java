/*
 * Wires each of the ten views of a comment row to the matching field of a
 * CommentListAdapter.ViewHodler, and later releases them. The constructor looks up every view by
 * id inside the inflated row and casts it to the field's type. ButterKnife's
 * findRequiredViewAsType throws if an id is absent or the view has another type, so the row layout
 * must contain all ten ids. unbind may be called only once after construction and drops the
 * holder's view references.
 */
package com.jalredex.soexpress.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;
import com.jalredex.soexpress.weight.likebutton.LikeButton;

public class CommentListAdapter$ViewHodler_ViewBinding implements Unbinder {
  private CommentListAdapter.ViewHodler target;

  public CommentListAdapter$ViewHodler_ViewBinding(CommentListAdapter.ViewHodler target,
      View source) {
    this.target = target;

    // The quoted description only feeds the error message when a lookup fails; the id and the
    // class decide which view is assigned.
    target.commentItemLogo = Utils.findRequiredViewAsType(source, R.id.comment_item_logo, "field 'commentItemLogo'", ImageView.class);
    target.commentItemUserName = Utils.findRequiredViewAsType(source, R.id.comment_item_userName, "field 'commentItemUserName'", TextView.class);
    target.commentItemTime = Utils.findRequiredViewAsType(source, R.id.comment_item_time, "field 'commentItemTime'", TextView.class);
    target.btnLike = Utils.findRequiredViewAsType(source, R.id.btn_like, "field 'btnLike'", LikeButton.class);
    target.tvLikeCount = Utils.findRequiredViewAsType(source, R.id.tv_likeCount, "field 'tvLikeCount'", TextView.class);
    target.commentItemMore = Utils.findRequiredViewAsType(source, R.id.comment_item_more, "field 'commentItemMore'", ImageView.class);
    target.commentItemContent = Utils.findRequiredViewAsType(source, R.id.comment_item_content, "field 'commentItemContent'", TextView.class);
    target.rlComment2 = Utils.findRequiredViewAsType(source, R.id.rl_comment2, "field 'rlComment2'", RelativeLayout.class);
    target.replyItem_user = Utils.findRequiredViewAsType(source, R.id.reply_item_user, "field 'replyItem_user'", TextView.class);
    target.replyItem_content = Utils.findRequiredViewAsType(source, R.id.reply_item_content, "field 'replyItem_content'", TextView.class);
  }

  @Override
  public void unbind() {
    CommentListAdapter.ViewHodler target = this.target;
    // The first call sets target to null, so a second call finds null here and throws instead of
    // clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commentItemLogo = null;
    target.commentItemUserName = null;
    target.commentItemTime = null;
    target.btnLike = null;
    target.tvLikeCount = null;
    target.commentItemMore = null;
    target.commentItemContent = null;
    target.rlComment2 = null;
    target.replyItem_user = null;
    target.replyItem_content = null;
  }
}
