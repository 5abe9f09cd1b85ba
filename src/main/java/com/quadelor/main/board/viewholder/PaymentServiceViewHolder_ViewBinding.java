/*
 * Binds the payment-service row's views to its holder's fields and routes checkbox and button
 * events to two holder methods. The constructor looks up each view under the given root and keeps
 * the two event views so that unbind can detach their listeners. Call unbind at most once after
 * construction.
 */
package com.quadelor.main.board.viewholder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadelor.main.R;
import com.quadelor.main.widget.common.Button;
import com.quadelor.main.widget.common.TextView;

public final class PaymentServiceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound. Set to null by unbind, which marks the binding as cleared.
   */
  private PaymentServiceViewHolder target;

  /**
   * Kept only so unbind can remove the checked-change listener.
   */
  private View checkBoxView;

  /**
   * Kept only so unbind can remove the click listener.
   */
  private View tariffItemView;

  public PaymentServiceViewHolder_ViewBinding(final PaymentServiceViewHolder target, View source) {
    this.target = target;

    View view;
    // Optional lookups leave the field null when the id is absent from this layout. Holder code
    // must check these four fields before using them.
    target.mPaymentServiceTitle = Utils.findOptionalViewAsType(source, R.id.payment_title_text_view, "field 'mPaymentServiceTitle'", TextView.class);
    target.mPaymentServiceSubTitle = Utils.findOptionalViewAsType(source, R.id.payment_sub_title_text_view, "field 'mPaymentServiceSubTitle'", TextView.class);
    target.mInfoTextView = Utils.findOptionalViewAsType(source, R.id.payment_info_text_view, "field 'mInfoTextView'", TextView.class);
    target.mPaymentPriceTitle = Utils.findOptionalViewAsType(source, R.id.payment_price_text_view, "field 'mPaymentPriceTitle'", TextView.class);
    // A required lookup throws if the checkbox id is missing, so every layout for this holder must
    // contain it.
    view = Utils.findRequiredView(source, R.id.checkbox, "method 'onCheckBoxClick'");
    target.mCheckBox = Utils.castView(view, R.id.checkbox, "field 'mCheckBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Android calls this on every checked-state change, including programmatic setChecked. The
      // new state is dropped, so the holder has to read it from mCheckBox.
      @Override
      public void onCheckedChanged(
          CompoundButton p0,
          boolean p1) {
        target.onCheckBoxClick();
      }
    });
    // Plain findViewById has no type check and yields null when the id is missing.
    target.mPaymentListContainer = source.findViewById(R.id.payment_list_container);
    view = Utils.findRequiredView(source, R.id.item, "method 'onSelectTariff'");
    target.mSelectedTariffItem = Utils.castView(view, R.id.item, "field 'mSelectedTariffItem'", Button.class);
    tariffItemView = view;
    // The debouncing listener suppresses rapid repeated taps, so onSelectTariff is not run twice
    // for one quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectTariff();
      }
    });
  }

  @Override
  public void unbind() {
    PaymentServiceViewHolder target = this.target;
    // A second unbind fails here rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPaymentServiceTitle = null;
    target.mPaymentServiceSubTitle = null;
    target.mInfoTextView = null;
    target.mPaymentPriceTitle = null;
    target.mCheckBox = null;
    target.mPaymentListContainer = null;
    target.mSelectedTariffItem = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
    // Both anonymous listeners capture the holder, so removing them stops the views from keeping
    // it reachable.
    tariffItemView.setOnClickListener(null);
    tariffItemView = null;
  }
}
