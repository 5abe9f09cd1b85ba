/*
 * Binds a comment row's views into a CommentViewHolder and routes taps on the reply button and on
 * the quoted parent comment to the holder's onReplyClick and onParentCommentClick. Most fields are
 * optional and stay null when a layout lacks their id. reply_btn and
 * parent_comment_inner_container are required, so every layout used with this holder must contain
 * both. The class is not final: a subclass binding runs this constructor first and ends its unbind
 * by calling this one.
 */
package com.quadelor.main.feedback.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;

public class CommentViewHolder_ViewBinding implements Unbinder {
  /**
   * The target is cleared on unbind, and that null value is this level's only already-unbound
   * flag.
   */
  private CommentViewHolder target;

  private View replyButtonView;

  private View parentCommentInnerContainerView;

  public CommentViewHolder_ViewBinding(final CommentViewHolder target, View source) {
    this.target = target;

    target.userPic = Utils.findOptionalViewAsType(source, R.id.comments_user_pic, "field 'userPic'", ImageView.class);
    target.userName = Utils.findOptionalViewAsType(source, R.id.comments_user_name, "field 'userName'", TextView.class);
    target.date = Utils.findOptionalViewAsType(source, R.id.comments_user_date, "field 'date'", TextView.class);
    target.text = Utils.findOptionalViewAsType(source, R.id.comments_text, "field 'text'", TextView.class);
    // Uses plain findViewById with no type check, so this field accepts any View subtype and is
    // null when the id is missing.
    target.parentCommentContainer = source.findViewById(R.id.parent_comment_container);
    target.parentCommentUserPic = Utils.findOptionalViewAsType(source, R.id.comments_parent_user_pic, "field 'parentCommentUserPic'", ImageView.class);
    target.parentCommentUserName = Utils.findOptionalViewAsType(source, R.id.comments_parent_user_name, "field 'parentCommentUserName'", TextView.class);
    target.parentCommentDate = Utils.findOptionalViewAsType(source, R.id.comments_parent_user_date, "field 'parentCommentDate'", TextView.class);
    target.parentCommentText = Utils.findOptionalViewAsType(source, R.id.comments_parent_text, "field 'parentCommentText'", TextView.class);
    View view;
    // The reply button is both a required click target and a field. castView throws if the found
    // view is not an android.widget.TextView.
    view = Utils.findRequiredView(source, R.id.reply_btn, "method 'onReplyClick'");
    target.replyButton = Utils.castView(view, R.id.reply_btn, "field 'replyButton'", TextView.class);
    replyButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onReplyClick();
      }
    });
    // Only the inner container gets the listener, so taps elsewhere in parentCommentContainer do
    // not call onParentCommentClick.
    view = Utils.findRequiredView(source, R.id.parent_comment_inner_container, "method 'onParentCommentClick'");
    parentCommentInnerContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onParentCommentClick();
      }
    });
  }

  @Override
  public void unbind() {
    CommentViewHolder target = this.target;
    // Guards against a second unbind, including one that arrives through a subclass binding's
    // chained call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userPic = null;
    target.userName = null;
    target.date = null;
    target.text = null;
    target.parentCommentContainer = null;
    target.parentCommentUserPic = null;
    target.parentCommentUserName = null;
    target.parentCommentDate = null;
    target.parentCommentText = null;
    target.replyButton = null;

    // Listeners are detached before the references are dropped, because each listener holds the
    // holder and the views would otherwise keep it reachable.
    replyButtonView.setOnClickListener(null);
    replyButtonView = null;
    parentCommentInnerContainerView.setOnClickListener(null);
    parentCommentInnerContainerView = null;
  }
}
