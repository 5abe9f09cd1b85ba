/*
 * Binds RatingDialogWithComments's views from a source view. Six widget fields are looked up
 * optionally and left null when their id is absent. The send and cancel views are required and are
 * wired to onPostComment and onCancel. Unbind clears the fields, removes both listeners and drops
 * the target, so it may run only once.
 */
package com.quadelor.main.catalog.geofence;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.WrapContentViewPager;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class RatingDialogWithComments_ViewBinding implements Unbinder {
  private RatingDialogWithComments target;

  /**
   * Send view kept only so unbind can detach its listener; the target gets no field for it.
   */
  private View view7f0a0390;

  private View view7f0a00e9;

  public RatingDialogWithComments_ViewBinding(final RatingDialogWithComments target,
      View source) {
    this.target = target;

    View view;
    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.userNameField = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'userNameField'", MaterialEditText.class);
    target.textField = Utils.findOptionalViewAsType(source, R.id.text, "field 'textField'", MaterialEditText.class);
    target.subtitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView.class);
    target.viewPager = Utils.findOptionalViewAsType(source, R.id.view_pager, "field 'viewPager'", WrapContentViewPager.class);
    target.ratingContainer = Utils.findOptionalViewAsType(source, R.id.rating_container, "field 'ratingContainer'", LinearLayout.class);
    // findRequiredView throws when source has no send id, unlike the optional lookups above, since
    // the click handler needs a view to attach to.
    view = Utils.findRequiredView(source, R.id.send, "method 'onPostComment'");
    view7f0a0390 = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap reaches
    // onPostComment once.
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
    RatingDialogWithComments target = this.target;
    // A null target means unbind already ran, so a repeat call fails with an exception instead of
    // touching released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.userNameField = null;
    target.textField = null;
    target.subtitle = null;
    target.viewPager = null;
    target.ratingContainer = null;

    view7f0a0390.setOnClickListener(null);
    view7f0a0390 = null;
    view7f0a00e9.setOnClickListener(null);
    view7f0a00e9 = null;
  }
}
