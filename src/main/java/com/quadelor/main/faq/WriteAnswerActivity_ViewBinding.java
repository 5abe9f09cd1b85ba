/*
 * Binds the avatar, close, question, name, answer, send and cancel views of WriteAnswerActivity to
 * its fields, and clears them again in unbind. Every lookup is optional, so any view missing from
 * the layout leaves its field null rather than failing. Construction must come before unbind,
 * which may run once.
 */
package com.quadelor.main.faq;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.TextView;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class WriteAnswerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value is what makes a second unbind throw.
   */
  private WriteAnswerActivity target;

  public WriteAnswerActivity_ViewBinding(WriteAnswerActivity target) {
    // Uses the window's decor view as the search root, so the content view should already be set,
    // otherwise the lookups find nothing and all fields stay null.
    this(target, target.getWindow().getDecorView());
  }

  public WriteAnswerActivity_ViewBinding(WriteAnswerActivity target, View source) {
    this.target = target;

    // question, send and cancel are typed as the app's own TextView class, so views of another
    // type under these ids fail the cast with an IllegalStateException.
    target.avatar = Utils.findOptionalViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
    target.close = Utils.findOptionalViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.question = Utils.findOptionalViewAsType(source, R.id.question, "field 'question'", TextView.class);
    target.userName = Utils.findOptionalViewAsType(source, R.id.user_name, "field 'userName'", MaterialEditText.class);
    target.answer = Utils.findOptionalViewAsType(source, R.id.answer, "field 'answer'", MaterialEditText.class);
    target.send = Utils.findOptionalViewAsType(source, R.id.send, "field 'send'", TextView.class);
    target.cancel = Utils.findOptionalViewAsType(source, R.id.cancel, "field 'cancel'", TextView.class);
  }

  @Override
  public void unbind() {
    WriteAnswerActivity target = this.target;
    // Reading and nulling target first turns a repeated unbind into an IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatar = null;
    target.close = null;
    target.question = null;
    target.userName = null;
    target.answer = null;
    target.send = null;
    target.cancel = null;
  }
}
