/*
 * Connects a ViewHodler to its layout: the constructor finds iv_pic in the source view and stores
 * it in the holder's ivPic field, and unbind clears that field.
 */
package com.jalredex.soexpress.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jalredex.soexpress.R;

public class CommentDetailAttachmentPicAdapter$ViewHodler_ViewBinding implements Unbinder {
  private CommentDetailAttachmentPicAdapter.ViewHodler target;

  public CommentDetailAttachmentPicAdapter$ViewHodler_ViewBinding(
      CommentDetailAttachmentPicAdapter.ViewHodler target, View source) {
    this.target = target;

    target.ivPic = Utils.findRequiredViewAsType(source, R.id.iv_pic, "field 'ivPic'", ImageView.class);
  }

  @Override
  public void unbind() {
    CommentDetailAttachmentPicAdapter.ViewHodler target = this.target;
    // A second unbind call throws, because the first call clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivPic = null;
  }
}
