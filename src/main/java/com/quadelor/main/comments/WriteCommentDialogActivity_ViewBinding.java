/*
 * Binds WriteCommentDialogActivity's views, either from a given source view or from the activity
 * window's decor view. Seven display and input fields are looked up optionally, while the close,
 * send and cancel views are required. Close is also stored as an ImageView field. The three
 * required views send clicks to onClose, onPostComment and onCancel. Unbind clears eight fields
 * and all three listeners, and runs only once.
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

public final class WriteCommentDialogActivity_ViewBinding implements Unbinder {
  private WriteCommentDialogActivity target;

  private View view7f0a010f;

  private View view7f0a0390;

  private View view7f0a00e9;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content must already be set
   * or the required lookups throw.
   */
  public WriteCommentDialogActivity_ViewBinding(WriteCommentDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WriteCommentDialogActivity_ViewBinding(final WriteCommentDialogActivity target,
      View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userNameField = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'userNameField'", MaterialEditText.class);
    target.textField = Utils.findOptionalViewAsType(source, R.id.text, "field 'textField'", MaterialEditText.class);
    target.parentCommentContainer = Utils.findOptionalViewAsType(source, R.id.parent_comment_container, "field 'parentCommentContainer'", RelativeLayout.class);
    target.replyTo = Utils.findOptionalViewAsType(source, R.id.reply_to, "field 'replyTo'", TextView.class);
    target.replyText = Utils.findOptionalViewAsType(source, R.id.text_of_reply, "field 'replyText'", TextView.class);
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView.class);
    // One lookup of the close view feeds both the typed field and the click target.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClose'");
    // castView throws if the close view is not an ImageView, naming the field in the message.
    target.close = Utils.castView(view, R.id.close, "field 'close'", ImageView.class);
    view7f0a010f = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClose();
      }
    });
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
    WriteCommentDialogActivity target = this.target;
    // A second unbind throws rather than repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.userNameField = null;
    target.textField = null;
    target.parentCommentContainer = null;
    target.replyTo = null;
    target.replyText = null;
    target.title = null;
    // Close is nulled with the other fields, but its listener is removed below through the
    // separately kept view reference.
    target.close = null;

    view7f0a010f.setOnClickListener(null);
    view7f0a010f = null;
    view7f0a0390.setOnClickListener(null);
    view7f0a0390 = null;
    view7f0a00e9.setOnClickListener(null);
    view7f0a00e9 = null;
  }
}
