/*
 * Binds the views of an EventCinemaDetailsView layout to that view's fields with ButterKnife
 * helpers, and routes clicks on three of them to the view's handler methods. The constructor looks
 * up each id under source and writes the result straight into the target's fields. unbind later
 * nulls those same fields and detaches the three listeners this object kept. The constructor has
 * to run before unbind, and unbind may run only once.
 */
package com.quadelor.main.events.views;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class EventCinemaDetailsView_ViewBinding implements Unbinder {
  /**
   * Holds the bound view until unbind runs; null afterwards means the bindings are already
   * cleared.
   */
  private EventCinemaDetailsView target;

  /**
   * The three clickable views are kept here as well, so unbind can still reach them to remove
   * listeners after the target's own fields have been nulled.
   */
  private View youtubePlayButtonView;

  private View writeCommentView;

  private View allCommentsView;

  public EventCinemaDetailsView_ViewBinding(EventCinemaDetailsView target, View source) {
    this.target = target;

    View view;
    // An optional lookup leaves the field null when the id is absent from source, so the target
    // must cope with null in any field bound this way.
    target.headerView = Utils.findOptionalViewAsType(source, R.id.header_view, "field 'headerView'", ImageView.class);
    target.posterImageView = Utils.findOptionalViewAsType(source, R.id.poster_image_view, "field 'posterImageView'", ImageView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.title_text_view, "field 'titleTextView'", TextView.class);
    target.subTitleTextView = Utils.findOptionalViewAsType(source, R.id.sub_title_text_view, "field 'subTitleTextView'", TextView.class);
    // A required lookup throws IllegalStateException when the id is missing, so every layout
    // passed in must contain youtube_play_button, comment_write and all_comments.
    view = Utils.findRequiredView(source, R.id.youtube_play_button, "method 'onYouTubePlayButtonClick'");
    target.youtubePlayButton = Utils.castView(view, R.id.youtube_play_button, "field 'youtubePlayButton'", ImageView.class);
    youtubePlayButtonView = view;
    // The debouncing listener drops further clicks until a runnable it posts to the view has run,
    // so a quick double tap reaches onYouTubePlayButtonClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onYouTubePlayButtonClick(p0);
      }
    });
    target.alphaLayer = Utils.findOptionalViewAsType(source, R.id.alpha_black_layer, "field 'alphaLayer'", ImageView.class);
    target.informationContainer = Utils.findOptionalViewAsType(source, R.id.information_container, "field 'informationContainer'", LinearLayout.class);
    target.descriptionContainer = Utils.findOptionalViewAsType(source, R.id.description_container, "field 'descriptionContainer'", LinearLayout.class);
    target.descriptionTextView = Utils.findOptionalViewAsType(source, R.id.description_text_view, "field 'descriptionTextView'", TextView.class);
    target.headerViewLayout = Utils.findOptionalViewAsType(source, R.id.header_view_layout, "field 'headerViewLayout'", RelativeLayout.class);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scrollable_view, "field 'scrollView'", NestedScrollView.class);
    // A plain findViewById has no type check and no descriptive error; the field is simply null
    // when comments_layout is absent.
    target.commentsLayout = source.findViewById(R.id.comments_layout);
    view = Utils.findRequiredView(source, R.id.comment_write, "method 'onWriteComment'");
    target.writeCommentButton = Utils.castView(view, R.id.comment_write, "field 'writeCommentButton'", FloatingActionButton.class);
    writeCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWriteComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_comments, "method 'onOpenAllComments'");
    // all_comments is stored as a plain View, so unlike the other two click targets it needs no
    // cast.
    target.openAllComments = view;
    allCommentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOpenAllComments(p0);
      }
    });
    target.buyTickets = Utils.findOptionalViewAsType(source, R.id.buy_tickets, "field 'buyTickets'", Button.class);
  }

  @Override
  public void unbind() {
    EventCinemaDetailsView target = this.target;
    // Reading target and then clearing it makes a second unbind fail at once instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerView = null;
    target.posterImageView = null;
    target.titleTextView = null;
    target.subTitleTextView = null;
    target.youtubePlayButton = null;
    target.alphaLayer = null;
    target.informationContainer = null;
    target.descriptionContainer = null;
    target.descriptionTextView = null;
    target.headerViewLayout = null;
    target.scrollView = null;
    target.commentsLayout = null;
    target.writeCommentButton = null;
    target.openAllComments = null;
    target.buyTickets = null;

    // Each anonymous listener captures target, so the listeners are removed to stop the views from
    // keeping the detail view reachable.
    youtubePlayButtonView.setOnClickListener(null);
    youtubePlayButtonView = null;
    writeCommentView.setOnClickListener(null);
    writeCommentView = null;
    allCommentsView.setOnClickListener(null);
    allCommentsView = null;
  }
}
