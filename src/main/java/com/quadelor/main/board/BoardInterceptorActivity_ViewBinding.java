/*
 * Binds a BoardInterceptorActivity's toolbar and FourStateLayout by id and clears them again in
 * unbind. Both lookups are optional, so either field stays null when the layout lacks its id.
 */
package com.quadelor.main.board;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.framework.fourstatelayout.FourStateLayout;

public final class BoardInterceptorActivity_ViewBinding implements Unbinder {
  private BoardInterceptorActivity target;

  public BoardInterceptorActivity_ViewBinding(BoardInterceptorActivity target) {
    // Uses the window's decor view as the search root, so the views are found only once the
    // activity has set its content.
    this(target, target.getWindow().getDecorView());
  }

  public BoardInterceptorActivity_ViewBinding(BoardInterceptorActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.fourState = Utils.findOptionalViewAsType(source, R.id.four_state, "field 'fourState'", FourStateLayout.class);
  }

  @Override
  public void unbind() {
    BoardInterceptorActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.fourState = null;
  }
}
