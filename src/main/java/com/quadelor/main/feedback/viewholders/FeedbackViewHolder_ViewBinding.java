/*
 * Extends the comment binding for feedback rows. The parent constructor first binds the shared
 * comment views and click handlers, then two optional feedback-only fields are added. unbind
 * clears those two fields before delegating to the parent.
 */
package com.quadelor.main.feedback.viewholders;

import android.view.View;

import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.flexbox.FlexboxLayout;

import org.lucasr.twowayview.TwoWayView;

public final class FeedbackViewHolder_ViewBinding extends CommentViewHolder_ViewBinding {
  /**
   * Kept separate from the parent's private target, so each level runs its own already-cleared
   * check and a repeat unbind fails here first.
   */
  private FeedbackViewHolder target;

  public FeedbackViewHolder_ViewBinding(FeedbackViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.userRatesContainer = Utils.findOptionalViewAsType(source, R.id.user_rates_container, "field 'userRatesContainer'", FlexboxLayout.class);
    target.photoLayout = Utils.findOptionalViewAsType(source, R.id.photo_container, "field 'photoLayout'", TwoWayView.class);
  }

  @Override
  public void unbind() {
    FeedbackViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userRatesContainer = null;
    target.photoLayout = null;

    // Must come last, after this level's fields are cleared, so the parent's check and cleanup
    // still run.
    super.unbind();
  }
}
