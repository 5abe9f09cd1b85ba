/*
 * Connects a TabletNewsDetailsView to its layout the same way the phone details binding does, with
 * the same ids. Five views are looked up optionally and stored in the view. The comment button
 * must exist and be a FloatingActionButton, and its clicks go to onWriteComment. unbind clears the
 * fields and then takes the listener off the button it kept.
 */
package com.quadelor.main.news.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class TabletNewsDetailsView_ViewBinding implements Unbinder {
  private TabletNewsDetailsView target;

  /**
   * Kept so unbind still reaches the button after target has been cleared.
   */
  private View viewNewsDetailsCommentWrite;

  public TabletNewsDetailsView_ViewBinding(final TabletNewsDetailsView target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.headerImage = Utils.findOptionalViewAsType(source, R.id.header_view, "field 'headerImage'", ImageView.class);
    target.headerLayout = source.findViewById(R.id.header_view_layout);
    target.title = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'title'", TextView.class);
    target.subTitle = Utils.findOptionalViewAsType(source, R.id.details_info_text_view, "field 'subTitle'", TextView.class);
    // findRequiredView throws when the id is missing, and castView then fails if the found view is
    // not a FloatingActionButton.
    view = Utils.findRequiredView(source, R.id.news_details_comment_write, "field 'writeCommentButton' and method 'onWriteComment'");
    target.writeCommentButton = Utils.castView(view, R.id.news_details_comment_write, "field 'writeCommentButton'", FloatingActionButton.class);
    viewNewsDetailsCommentWrite = view;
    // Debounced, so repeated taps within one frame produce a single onWriteComment call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWriteComment(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TabletNewsDetailsView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.headerImage = null;
    target.headerLayout = null;
    target.title = null;
    target.subTitle = null;
    target.writeCommentButton = null;

    // Removing the listener drops the button's reference to target, which the listener captured
    // when it was created.
    viewNewsDetailsCommentWrite.setOnClickListener(null);
    viewNewsDetailsCommentWrite = null;
  }
}
