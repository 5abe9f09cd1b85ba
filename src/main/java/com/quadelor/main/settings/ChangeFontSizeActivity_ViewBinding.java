/*
 * Looks up the font-size screen's toolbar, dotted seek bar, font info text and preview text under
 * a root view and stores them in the activity's fields. unbind sets the same fields back to null.
 * The binding's own reference to the activity records whether it is still bound.
 */
package com.quadelor.main.settings;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.DottedSeekBar;

public final class ChangeFontSizeActivity_ViewBinding implements Unbinder {
  private ChangeFontSizeActivity target;

  /**
   * Searches from the window's decor view, so views anywhere in the activity's layout are found.
   */
  public ChangeFontSizeActivity_ViewBinding(ChangeFontSizeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ChangeFontSizeActivity_ViewBinding(ChangeFontSizeActivity target, View source) {
    this.target = target;

    // findOptionalViewAsType returns null for a missing id rather than failing, so each field may
    // be null.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.seekBar = Utils.findOptionalViewAsType(source, R.id.seek_bar, "field 'seekBar'", DottedSeekBar.class);
    target.fontInfo = Utils.findOptionalViewAsType(source, R.id.font_text_info, "field 'fontInfo'", TextView.class);
    target.textPreview = Utils.findOptionalViewAsType(source, R.id.text_preview, "field 'textPreview'", TextView.class);
  }

  @Override
  public void unbind() {
    ChangeFontSizeActivity target = this.target;
    // A second unbind finds target already cleared and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.seekBar = null;
    target.fontInfo = null;
    target.textPreview = null;
  }
}
