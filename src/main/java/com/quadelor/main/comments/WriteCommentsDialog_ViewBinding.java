/*
 * Binds WriteCommentsDialog's views from a source view. The avatar, name and text inputs and the
 * reply container, reply-to label and reply text are looked up optionally. The send and cancel
 * views are required and are routed to onPostComment and onCancel. Unbind reverses each step and
 * throws on a repeat call.
 */
package com.quadelor.main.comments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class WriteCommentsDialog_ViewBinding implements Unbinder {
  private WriteCommentsDialog target;

  /**
   * These two view fields exist only so unbind can detach the listeners; the target holds no
   * reference to send or cancel.
   */
  private View view7f0a0390;

  private View view7f0a00e9;

  public WriteCommentsDialog_ViewBinding(final WriteCommentsDialog target, View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userNameField = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'userNameField'", MaterialEditText.class);
    target.textField = Utils.findOptionalViewAsType(source, R.id.text, "field 'textField'", MaterialEditText.class);
    // Optional lookups return null when the id is absent, so code using these reply fields must
    // handle null on layouts without them.
    target.parentCommentContainer = Utils.findOptionalViewAsType(source, R.id.parent_comment_container, "field 'parentCommentContainer'", RelativeLayout.class);
    target.replyTo = Utils.findOptionalViewAsType(source, R.id.reply_to, "field 'replyTo'", TextView.class);
    target.replyText = Utils.findOptionalViewAsType(source, R.id.text_of_reply, "field 'replyText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.send, "method 'onPostComment'");
    view7f0a0390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onPostComment();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "method 'onCancel'");
    view7f0a00e9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancel();
      }
    });
  }

  @Override
  public void unbind() {
    WriteCommentsDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the dialog's hold on the view tree once unbound.
    target.avatar = null;
    target.userNameField = null;
    target.textField = null;
    target.parentCommentContainer = null;
    target.replyTo = null;
    target.replyText = null;

    view7f0a0390.setOnClickListener(null);
    view7f0a0390 = null;
    view7f0a00e9.setOnClickListener(null);
    view7f0a00e9 = null;
  }
}
