/*
 * Binds the list, error panel, loading view, error title and retry button of a NewsBySubjectView
 * and nulls them all on unbind. None of the five lookups is required, so a layout without one of
 * the ids leaves that field null.
 */
package com.quadelor.main.news.views;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;

public final class NewsBySubjectView_ViewBinding implements Unbinder {
  private NewsBySubjectView target;

  public NewsBySubjectView_ViewBinding(NewsBySubjectView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findOptionalViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    // Plain findViewById, without the type check and field-named error text that Utils adds; an
    // absent id still just gives null.
    target.error = source.findViewById(R.id.view_error);
    target.loading = source.findViewById(R.id.view_loading);
    target.errorTitle = Utils.findOptionalViewAsType(source, R.id.error_title, "field 'errorTitle'", TextView.class);
    target.tryAgain = source.findViewById(R.id.btn_try_again);
  }

  @Override
  public void unbind() {
    NewsBySubjectView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.error = null;
    target.loading = null;
    target.errorTitle = null;
    target.tryAgain = null;
  }
}
