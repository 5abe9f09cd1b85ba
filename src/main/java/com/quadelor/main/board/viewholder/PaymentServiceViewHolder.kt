/*
 * Shows one paid service as a RecyclerView row with a checkbox, texts, a price and a tariff
 * picker, with views bound through ButterKnife in init. bind fills the row from an AdsService and
 * picks a tariff. Tapping the tariff button opens a single-choice dialog on the BaseActivity, and
 * a choice updates selectedTariff, redraws name and price, and notifies the callback with the
 * current checkbox state. Checkbox changes also reach the callback. bind must run before the
 * tariff dialog opens, because its helpers dereference adsService with !!.
 */
package com.quadelor.main.board.viewholder

import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnCheckedChanged
import butterknife.OnClick
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.board.model.payments.AdsService
import com.quadelor.main.board.model.payments.AdsTariff
import com.quadelor.main.common.extensions.isSafePosition
import com.quadelor.main.common.view.base.BaseActivity
import com.quadelor.main.widget.common.Button
import com.quadelor.main.widget.common.TextView

/**
 * The row is inflated with a null parent, so layout params from the root of the XML are not
 * applied.
 */
class PaymentServiceViewHolder(
        private val mContext: BaseActivity,
        private val mCurrency: String,
        private val mCallback: OnCheckedStateChangeCallback?
) : RecyclerView.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_ads_payment_service, null)) {

    var adsService: AdsService? = null
        private set

    var selectedTariff: AdsTariff? = null
        private set

    @BindView(R.id.checkbox)
    lateinit var mCheckBox: CheckBox

    @BindView(R.id.payment_title_text_view)
    lateinit var mPaymentServiceTitle: TextView

    @BindView(R.id.payment_sub_title_text_view)
    lateinit var mPaymentServiceSubTitle: TextView

    @BindView(R.id.payment_info_text_view)
    lateinit var mInfoTextView: TextView

    @BindView(R.id.payment_price_text_view)
    lateinit var mPaymentPriceTitle: TextView

    @BindView(R.id.payment_list_container)
    lateinit var mPaymentListContainer: View

    @BindView(R.id.item)
    lateinit var mSelectedTariffItem: Button

    init {
        ButterKnife.bind(this, itemView)
    }

    fun bind(adsService: AdsService): View {
        this.adsService = adsService

        // Only the first bind of this holder picks the first tariff; later binds keep the earlier
        // choice. Requires a non-empty tariffList, which a service passing isValidService has.
        if (selectedTariff == null) {
            selectedTariff = adsService.tariffList[0]
        }

        // Unchecking a checked box here also triggers onCheckBoxClick, so the callback receives
        // false.
        mCheckBox.isChecked = false

        mPaymentServiceTitle.text = adsService.name
        mPaymentServiceSubTitle.text = adsService.description

        if (adsService.info.isEmpty()) {
            mInfoTextView.visibility = View.GONE
        } else {
            mInfoTextView.visibility = View.VISIBLE
            mInfoTextView.text = adsService.info
        }

        // The price and currency are formatted through a string resource mask.
        mPaymentPriceTitle.text = mContext.getString(R.string.payment_price_with_currency_mask,
                selectedTariff!!.price, mCurrency)

        // With only one tariff there is nothing to choose, so the picker is hidden.
        if (adsService.tariffList.size == 1) {
            mPaymentListContainer.visibility = View.GONE
        } else {
            mPaymentListContainer.visibility = View.VISIBLE
            mSelectedTariffItem.text = selectedTariff!!.name
        }

        return itemView
    }

    /**
     * Updates only the tariff button and the price, leaving the other texts from bind untouched.
     */
    private fun reBindForSelectedTariff() {
        mSelectedTariffItem.text = selectedTariff!!.name

        mPaymentPriceTitle.text = mContext.getString(R.string.payment_price_with_currency_mask,
                selectedTariff!!.price, mCurrency)
    }

    /**
     * The getter returns false if the checkbox was never bound; the setter assumes it was.
     */
    var isChecked: Boolean
        get() = ::mCheckBox.isInitialized && mCheckBox.isChecked
        set(isChecked) {
            mCheckBox.isChecked = isChecked
        }

    /**
     * Fires for taps and for programmatic changes such as bind and the isChecked setter.
     */
    @OnCheckedChanged(R.id.checkbox)
    fun onCheckBoxClick() {
        mCallback?.onCheckedChange(mCheckBox.isChecked)
    }

    @OnClick(R.id.item)
    fun onSelectTariff() {
        mContext.showSingleChoiceDialog(
                getString(R.string.dialog_title_select_tariff),
                tariffsToStringList(),
                getSelectedTariffIndex(),
                object : MaterialDialog.ListCallbackSingleChoice {
                    override fun onSelection(dialog: MaterialDialog, itemView: View, which: Int, text: CharSequence): Boolean {
                        val adsService = adsService!!

                        // which is used only when isSafePosition accepts it for tariffList.
                        if (adsService.tariffList.isSafePosition(which)) {
                            selectedTariff = adsService.tariffList[which]

                            reBindForSelectedTariff()

                            // The callback also signals a tariff change, passing the unchanged
                            // checked state.
                            mCallback?.onCheckedChange(mCheckBox.isChecked)
                        }

                        return false
                    }
                })
    }

    /**
     * indexOf matches by tariff id, so it returns -1 when selectedTariff is not in this service's
     * list, for example a tariff kept from an earlier bind.
     */
    private fun getSelectedTariffIndex(): Int {
        val adsService = adsService!!
        return adsService.tariffList.indexOf(selectedTariff)
    }

    private fun getString(res: Int): String {
        return mContext.getString(res)
    }

    /**
     * Names follow tariffList order, so position i in the dialog maps to tariffList[i] in
     * onSelection.
     */
    private fun tariffsToStringList(): List<String> {
        val list = ArrayList<String>()

        val adsService = adsService!!
        val size = adsService.tariffList.size
        for (i in 0 until size) {
            list.add(adsService.tariffList[i].name)
        }
        return list
    }

    interface OnCheckedStateChangeCallback {
        fun onCheckedChange(isChecked: Boolean)
    }

    companion object {

        /**
         * Named like the interface, so Kotlin callers can write OnCheckedStateChangeCallback {
         * checked -> ... } as with a SAM constructor.
         */
        public fun OnCheckedStateChangeCallback(block: (isChecked: Boolean) -> Unit): OnCheckedStateChangeCallback {
            return object : OnCheckedStateChangeCallback {
                override fun onCheckedChange(isChecked: Boolean) = block(isChecked)
            }
        }
    }

}
