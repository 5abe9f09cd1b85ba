/*
 * Binds the views of the layout for other, non-cinema tablet event details to the m-prefixed
 * fields of OtherEventTabletDetailsView and wires the write-comment and all-comments clicks to its
 * handlers. The constructor fills the fields and attaches the listeners. unbind nulls the same
 * fields, detaches the listeners, and refuses to run twice.
 */
package com.quadelor.main.events.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class OtherEventTabletDetailsView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect that the bindings are
   * already cleared.
   */
  private OtherEventTabletDetailsView target;

  private View writeCommentView;

  private View allCommentsView;

  public OtherEventTabletDetailsView_ViewBinding(OtherEventTabletDetailsView target, View source) {
    this.target = target;

    View view;
    // The poster, labels, place button, info container and buy-tickets button are all optional, so
    // each one is null when its id is absent and the target must check before using it.
    target.mPosterImageView = Utils.findOptionalViewAsType(source, R.id.poster_image_view, "field 'mPosterImageView'", ImageView.class);
    target.mPlaceLabel = Utils.findOptionalViewAsType(source, R.id.place_text_view, "field 'mPlaceLabel'", TextView.class);
    target.mPriceLabel = Utils.findOptionalViewAsType(source, R.id.price_text_view, "field 'mPriceLabel'", TextView.class);
    target.mDateLabel = Utils.findOptionalViewAsType(source, R.id.date_text_view, "field 'mDateLabel'", TextView.class);
    target.mTitleLabel = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'mTitleLabel'", TextView.class);
    target.mDescriptionLabel = Utils.findOptionalViewAsType(source, R.id.description_text_view, "field 'mDescriptionLabel'", TextView.class);
    target.mPlaceButton = Utils.findOptionalViewAsType(source, R.id.btn_place, "field 'mPlaceButton'", Button.class);
    target.mInfoContainer = Utils.findOptionalViewAsType(source, R.id.info_container, "field 'mInfoContainer'", LinearLayout.class);
    // comments_layout is found without a type check and may come back null.
    target.mCommentsLayout = source.findViewById(R.id.comments_layout);
    // A missing comment_write id throws IllegalStateException here; a view with a type other than
    // FloatingActionButton fails in the cast on the next line.
    view = Utils.findRequiredView(source, R.id.comment_write, "method 'onWriteComment'");
    target.mWriteCommentButton = Utils.castView(view, R.id.comment_write, "field 'mWriteCommentButton'", FloatingActionButton.class);
    writeCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWriteComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_comments, "method 'onOpenAllComments'");
    // Stored untyped as View, since only its click handler and the field are needed.
    target.mOpenAllComments = view;
    allCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenAllComments(p0);
      }
    });
    target.mBuyTickets = Utils.findOptionalViewAsType(source, R.id.buy_tickets, "field 'mBuyTickets'", Button.class);
  }

  @Override
  public void unbind() {
    OtherEventTabletDetailsView target = this.target;
    // Nulling target first means a second unbind throws instead of reprocessing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPosterImageView = null;
    target.mPlaceLabel = null;
    target.mPriceLabel = null;
    target.mDateLabel = null;
    target.mTitleLabel = null;
    target.mDescriptionLabel = null;
    target.mPlaceButton = null;
    target.mInfoContainer = null;
    target.mCommentsLayout = null;
    target.mWriteCommentButton = null;
    target.mOpenAllComments = null;
    target.mBuyTickets = null;

    // The anonymous listeners hold target, so they are cleared to let the details view be
    // released.
    writeCommentView.setOnClickListener(null);
    writeCommentView = null;
    allCommentsView.setOnClickListener(null);
    allCommentsView = null;
  }
}
