/*
 * Binds the avatar, close, rubrica, question, send and cancel views and the photo list of
 * WriteQuestionActivity to its fields, then nulls them in unbind. Every lookup is optional, so an
 * absent id leaves its field null instead of throwing. No click listeners are attached, so unbind
 * only has fields to clear.
 */
package com.quadelor.main.faq;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class WriteQuestionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; null marks the bindings as released.
   */
  private WriteQuestionActivity target;

  public WriteQuestionActivity_ViewBinding(WriteQuestionActivity target) {
    // The decor view of the activity's window is the search root, so the binding should run after
    // the content view is set or every field stays null.
    this(target, target.getWindow().getDecorView());
  }

  public WriteQuestionActivity_ViewBinding(WriteQuestionActivity target, View source) {
    this.target = target;

    // A view whose class does not match the field's declared type, such as a rubrica that is not a
    // MaterialEditText, makes this lookup throw IllegalStateException.
    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.close = Utils.findOptionalViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.rubrica = Utils.findOptionalViewAsType(source, R.id.rubrica, "field 'rubrica'", MaterialEditText.class);
    target.question = Utils.findOptionalViewAsType(source, R.id.question, "field 'question'", MaterialEditText.class);
    target.send = Utils.findOptionalViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.cancel = Utils.findOptionalViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
    target.photoList = Utils.findOptionalViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    WriteQuestionActivity target = this.target;
    // Because target is nulled before the fields are cleared, a second unbind throws instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.close = null;
    target.rubrica = null;
    target.question = null;
    target.send = null;
    target.cancel = null;
    target.photoList = null;
  }
}
