/*
 * Binds CommentDetailsDialog's views from a source view. The user picture, name, date and text
 * fields are looked up optionally and may stay null. The close button is required and sends clicks
 * to onCloseClick. Unbind nulls the four fields, detaches the close listener and clears the
 * target, after which a further call throws.
 */
package com.quadelor.main.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;

public final class CommentDetailsDialog_ViewBinding implements Unbinder {
  private CommentDetailsDialog target;

  private View view7f0a0110;

  public CommentDetailsDialog_ViewBinding(final CommentDetailsDialog target, View source) {
    this.target = target;

    View view;
    target.userPic = Utils.findOptionalViewAsType(source, R.id.comments_user_pic, "field 'userPic'", ImageView.class);
    target.userName = Utils.findOptionalViewAsType(source, R.id.comments_user_name, "field 'userName'", TextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.comments_user_date, "field 'date'", TextView.class);
    target.text = Utils.findOptionalViewAsType(source, R.id.comments_text, "field 'text'", TextView.class);
    // Throws if source has no close_btn, whereas the four lookups above tolerate a missing id.
    view = Utils.findRequiredView(source, R.id.close_btn, "method 'onCloseClick'");
    view7f0a0110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCloseClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommentDetailsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPic = null;
    target.userName = null;
    target.date = null;
    target.text = null;

    // Removing the listener stops a late click from calling onCloseClick after the views were
    // released.
    view7f0a0110.setOnClickListener(null);
    view7f0a0110 = null;
  }
}
