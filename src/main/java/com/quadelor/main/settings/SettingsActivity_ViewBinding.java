/*
 * Finds the settings screen's toolbar, three notification checkbox rows, two font label rows, a
 * comments checkbox row and a theme row under a root view, and writes them into the activity's
 * fields. unbind sets the same eight fields back to null. The stored target reference serves as
 * the bound or unbound flag.
 */
package com.quadelor.main.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.SettingsItemViewCheckbox;
import com.quadelor.main.widget.TitleValueView;

public final class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  /**
   * Binds against the activity's decor view, the root of its whole window.
   */
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // Each lookup is optional. A missing id leaves the field null instead of throwing, so the
    // activity must null-check any of these before use.
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.notifyImportant = Utils.findOptionalViewAsType(source, R.id.settings_notify_important, "field 'notifyImportant'", SettingsItemViewCheckbox.class);
    target.notifyVibrate = Utils.findOptionalViewAsType(source, R.id.settings_notify_vibrate, "field 'notifyVibrate'", SettingsItemViewCheckbox.class);
    target.notifySignal = Utils.findOptionalViewAsType(source, R.id.settings_notify_signal, "field 'notifySignal'", SettingsItemViewCheckbox.class);
    target.fontCommentLabel = Utils.findOptionalViewAsType(source, R.id.font_comment_label, "field 'fontCommentLabel'", TitleValueView.class);
    target.fontNewsLabel = Utils.findOptionalViewAsType(source, R.id.font_news_label, "field 'fontNewsLabel'", TitleValueView.class);
    target.comments = Utils.findOptionalViewAsType(source, R.id.settings_comments, "field 'comments'", SettingsItemViewCheckbox.class);
    target.selectTheme = Utils.findOptionalViewAsType(source, R.id.select_theme, "field 'selectTheme'", TitleValueView.class);
  }

  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // The reference is cleared before the fields, so a repeated unbind stops here with an
    // exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's hold on its views once the binding is released.
    target.toolbar = null;
    target.notifyImportant = null;
    target.notifyVibrate = null;
    target.notifySignal = null;
    target.fontCommentLabel = null;
    target.fontNewsLabel = null;
    target.comments = null;
    target.selectTheme = null;
  }
}
