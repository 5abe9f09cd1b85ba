/*
 * Binds the views of the tablet cinema details layout to fields of EventTabletCinemaDetailsView
 * and sends two clicks to its comment handlers. The constructor fills the fields from source and
 * attaches the listeners. unbind reverses both and may be called only once.
 */
package com.quadelor.main.events.views;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import org.lucasr.twowayview.TwoWayView;

public final class EventTabletCinemaDetailsView_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind; a null value makes a repeated unbind throw.
   */
  private EventTabletCinemaDetailsView target;

  /**
   * These two views are kept so their listeners can be detached in unbind.
   */
  private View writeCommentView;

  private View allCommentsView;

  public EventTabletCinemaDetailsView_ViewBinding(EventTabletCinemaDetailsView target,
      View source) {
    this.target = target;

    View view;
    target.headerImage = Utils.findOptionalViewAsType(source, R.id.header_view, "field 'headerImage'", ImageView.class);
    // findViewById does no type check here, and headerLayout stays null when header_view_layout is
    // missing.
    target.headerLayout = source.findViewById(R.id.header_view_layout);
    target.title = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'title'", TextView.class);
    target.subTitleContainer = Utils.findOptionalViewAsType(source, R.id.sub_title_container, "field 'subTitleContainer'", LinearLayout.class);
    target.photoLayout = Utils.findOptionalViewAsType(source, R.id.photo_layout, "field 'photoLayout'", TwoWayView.class);
    target.description = Utils.findOptionalViewAsType(source, R.id.description_text_view, "field 'description'", TextView.class);
    target.sessionsContainer = Utils.findOptionalViewAsType(source, R.id.cinema_sessions_container, "field 'sessionsContainer'", FrameLayout.class);
    target.commentsLayout = source.findViewById(R.id.comments_layout);
    // comment_write and all_comments are required, so a layout without either one makes this
    // constructor throw IllegalStateException.
    view = Utils.findRequiredView(source, R.id.comment_write, "method 'onWriteComment'");
    target.writeCommentButton = Utils.castView(view, R.id.comment_write, "field 'writeCommentButton'", FloatingActionButton.class);
    writeCommentView = view;
    // The debouncing listener ignores clicks that come before its posted re-enable has run, which
    // keeps onWriteComment from firing twice on a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWriteComment(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.all_comments, "method 'onOpenAllComments'");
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
    EventTabletCinemaDetailsView target = this.target;
    // Clearing target before the fields turns a second unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerImage = null;
    target.headerLayout = null;
    target.title = null;
    target.subTitleContainer = null;
    target.photoLayout = null;
    target.description = null;
    target.sessionsContainer = null;
    target.commentsLayout = null;
    target.writeCommentButton = null;
    target.openAllComments = null;
    target.buyTickets = null;

    // The listeners capture target, so they are removed to release the detail view from these
    // views.
    writeCommentView.setOnClickListener(null);
    writeCommentView = null;
    allCommentsView.setOnClickListener(null);
    allCommentsView = null;
  }
}
