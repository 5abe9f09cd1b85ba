/*
 * Binds a PhotoDetailsFragment to a view tree supplied by the caller, copying eight views into
 * fragment fields by id; unbind clears those fields again. Every lookup is optional, so a field
 * stays null when its id is absent from the given view, for example in a layout without a
 * collapsing toolbar. A view of the wrong class makes the lookup throw IllegalStateException.
 */
package com.quadelor.main.photoreports;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.WowRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class PhotoDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind. The null check in unbind uses it to reject a second call.
   */
  private PhotoDetailsFragment target;

  public PhotoDetailsFragment_ViewBinding(PhotoDetailsFragment target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The class check is made against WowRecyclerView, so a plain RecyclerView under this id would
    // make the lookup throw.
    target.list = Utils.findOptionalViewAsType(source, R.id.list, "field 'list'", WowRecyclerView.class);
    target.toolbarCollapsingLayout = Utils.findOptionalViewAsType(source, R.id.collapsing_toolbar, "field 'toolbarCollapsingLayout'", CollapsingToolbarLayout.class);
    target.headerLayout = Utils.findOptionalViewAsType(source, R.id.header_view_layout, "field 'headerLayout'", RelativeLayout.class);
    target.headerImage = Utils.findOptionalViewAsType(source, R.id.header_view, "field 'headerImage'", ImageView.class);
    target.titleTextView = Utils.findOptionalViewAsType(source, R.id.details_title_text_view, "field 'titleTextView'", TextView.class);
    target.infoTextView = Utils.findOptionalViewAsType(source, R.id.details_info_text_view, "field 'infoTextView'", TextView.class);
    target.appBarLayout = Utils.findOptionalViewAsType(source, R.id.appbar, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  public void unbind() {
    PhotoDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeated call throws instead of silently running again on a
    // fragment that was already released.
    this.target = null;

    target.toolbar = null;
    target.list = null;
    target.toolbarCollapsingLayout = null;
    target.headerLayout = null;
    target.headerImage = null;
    target.titleTextView = null;
    target.infoTextView = null;
    target.appBarLayout = null;
  }
}
