/*
 * Binds the feedback dialog activity's views into its fields with ButterKnife and wires its send
 * and auth buttons to the activity's send$app_russiaProductionRelease and
 * authorize$app_russiaProductionRelease methods, then reverses all of this in unbind. The
 * constructors look up every view once under a root view. Twelve fields use optional lookups that
 * leave the field null when a layout lacks the id. btn_send and btn_auth are required, so
 * construction fails if either is missing. Both click listeners capture the activity, so unbind
 * must detach them as well as null the fields, and it may run only once per binding.
 */
package com.quadelor.main.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class WriteFeedbackDialogActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity only until unbind; once it is null, the binding counts as cleared.
   */
  private WriteFeedbackDialogActivity target;

  /**
   * Kept only so unbind can detach the send listener, because the activity has no field for this
   * button.
   */
  private View sendButtonView;

  private View authButtonView;

  /**
   * Uses the window's decor view as the lookup root, so it must run after the content view is set;
   * otherwise the required buttons are not found and findRequiredView throws.
   */
  public WriteFeedbackDialogActivity_ViewBinding(WriteFeedbackDialogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public WriteFeedbackDialogActivity_ViewBinding(final WriteFeedbackDialogActivity target,
      View source) {
    this.target = target;

    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    // The field type is the app's own TextView from widget.common, not android.widget.TextView, so
    // the cast checks against that class.
    target.userName = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.personalizationContainer = Utils.findOptionalViewAsType(source, R.id.pers_container, "field 'personalizationContainer'", LinearLayout.class);
    target.authorizationContainer = Utils.findOptionalViewAsType(source, R.id.auth_container, "field 'authorizationContainer'", LinearLayout.class);
    target.email = Utils.findOptionalViewAsType(source, R.id.email, "field 'email'", MaterialEditText.class);
    target.review = Utils.findOptionalViewAsType(source, R.id.text_review, "field 'review'", MaterialEditText.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.photoList = Utils.findOptionalViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.waitingContainer = Utils.findOptionalViewAsType(source, R.id.wait_container, "field 'waitingContainer'", LinearLayout.class);
    target.mainRatingContainer = Utils.findOptionalViewAsType(source, R.id.main_rating_container, "field 'mainRatingContainer'", LinearLayout.class);
    target.ratingContainer = Utils.findOptionalViewAsType(source, R.id.rating_container, "field 'ratingContainer'", LinearLayout.class);
    target.waitingProgress = Utils.findOptionalViewAsType(source, R.id.progressWait, "field 'waitingProgress'", ProgressBar.class);
    View view;
    // A required lookup: findRequiredView throws an IllegalStateException naming the bound method
    // when btn_send is not in the layout.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'send$app_russiaProductionRelease'");
    sendButtonView = view;
    // ButterKnife's DebouncingOnClickListener ignores clicks that arrive before it re-enables
    // itself on a later main-thread post, so a rapid double tap calls send only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.send$app_russiaProductionRelease();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_auth, "method 'authorize$app_russiaProductionRelease'");
    authButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.authorize$app_russiaProductionRelease();
      }
    });
  }

  @Override
  public void unbind() {
    WriteFeedbackDialogActivity target = this.target;
    // A second unbind fails here, before it touches views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.userName = null;
    target.personalizationContainer = null;
    target.authorizationContainer = null;
    target.email = null;
    target.review = null;
    target.toolbar = null;
    target.photoList = null;
    target.waitingContainer = null;
    target.mainRatingContainer = null;
    target.ratingContainer = null;
    target.waitingProgress = null;

    // Detaching the listeners drops the anonymous classes' references to the activity, which the
    // buttons would otherwise keep reachable.
    sendButtonView.setOnClickListener(null);
    sendButtonView = null;
    authButtonView.setOnClickListener(null);
    authButtonView = null;
  }
}
