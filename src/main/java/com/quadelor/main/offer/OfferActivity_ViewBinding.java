/*
 * Connects an OfferActivity to its layout. The constructor looks up each view by resource id,
 * stores it in the matching activity field, and wires three buttons to the activity's send,
 * add-file and delete-file handlers. unbind reverses all of this. Optional lookups leave a field
 * null when its view is absent. The three button lookups fail when their view is missing.
 */
package com.quadelor.main.offer;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.google.android.material.appbar.AppBarLayout;
import com.rengwuxian.materialedittext.MaterialEditText;

public final class OfferActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private OfferActivity target;

  /**
   * Kept, like addFilesView and deleteFileView, so that unbind can detach the click listener
   * installed on it.
   */
  private View sendView;

  private View addFilesView;

  private View deleteFileView;

  public OfferActivity_ViewBinding(OfferActivity target) {
    // Binds against the window's decor view, so every id is searched in the whole activity
    // hierarchy.
    this(target, target.getWindow().getDecorView());
  }

  public OfferActivity_ViewBinding(final OfferActivity target, View source) {
    this.target = target;

    View view;
    target.appBar = Utils.findOptionalViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findOptionalViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.photoList = Utils.findOptionalViewAsType(source, R.id.photo_list, "field 'photoList'", RecyclerView.class);
    target.textInput = Utils.findOptionalViewAsType(source, R.id.text_edit_text, "field 'textInput'", MaterialEditText.class);
    target.contactNameInput = Utils.findOptionalViewAsType(source, R.id.name_edit_text, "field 'contactNameInput'", MaterialEditText.class);
    target.contactsInput = Utils.findOptionalViewAsType(source, R.id.feedback_edit_text, "field 'contactsInput'", MaterialEditText.class);
    // Uses plain findViewById instead of the typed finder, so there is no class check and the
    // field gets null when the id is absent.
    target.fileLayout = source.findViewById(R.id.file_layout);
    target.addedFileContainer = source.findViewById(R.id.file_container);
    target.fileNameLabel = Utils.findOptionalViewAsType(source, R.id.file_name, "field 'fileNameLabel'", TextView.class);
    target.fileIcon = Utils.findOptionalViewAsType(source, R.id.file_icon, "field 'fileIcon'", ImageView.class);
    target.addFileContainer = source.findViewById(R.id.add_file_container);
    target.scrollView = Utils.findOptionalViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.licenseLabel = Utils.findOptionalViewAsType(source, R.id.license_label, "field 'licenseLabel'", TextView.class);
    // A required lookup throws IllegalStateException mentioning onSendClick if the button is
    // missing, so a layout without it fails at bind time rather than on click.
    view = Utils.findRequiredView(source, R.id.btn_send, "method 'onSendClick'");
    sendView = view;
    // A debouncing listener ignores clicks on any debounced view until a runnable posted to the
    // main thread re-enables them, so a fast double tap reaches onSendClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_files, "method 'onAddFileClick'");
    addFilesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onAddFileClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.delete_file_btn, "method 'onDeleteFileClick'");
    deleteFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onDeleteFileClick();
      }
    });
  }

  @Override
  public void unbind() {
    OfferActivity target = this.target;
    // A second unbind lands here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appBar = null;
    target.toolbar = null;
    target.photoList = null;
    target.textInput = null;
    target.contactNameInput = null;
    target.contactsInput = null;
    target.fileLayout = null;
    target.addedFileContainer = null;
    target.fileNameLabel = null;
    target.fileIcon = null;
    target.addFileContainer = null;
    target.scrollView = null;
    target.licenseLabel = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    sendView.setOnClickListener(null);
    sendView = null;
    addFilesView.setOnClickListener(null);
    addFilesView = null;
    deleteFileView.setOnClickListener(null);
    deleteFileView = null;
  }
}
