/*
 * Binds a rates block holder's three currency rows, each made of a name label, a value label and
 * an enclosing block view. Only lookups happen here and no listeners are set, so unbind has just
 * the holder reference to release, and a second call throws.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.TextView

import butterknife.Unbinder
import butterknife.internal.Utils

import com.quadelor.main.R

class `MainPhoneAdapter$RatesBlockViewHolder_ViewBinding`(target: MainPhoneAdapter.RatesBlockViewHolder, view: View) : Unbinder {

    private var target: MainPhoneAdapter.RatesBlockViewHolder? = target

    init {

        // Each row's name and value use the same optional lookup, so a layout that shows fewer
        // rows leaves the absent labels null.
        target.mFirstCurrencyName = Utils.findOptionalViewAsType(view, R.id.first_currency_name, "field 'mFirstCurrencyName'", TextView::class.java)
        target.mFirstCurrencyValue = Utils.findOptionalViewAsType(view, R.id.first_currency_value, "field 'mFirstCurrencyValue'", TextView::class.java)

        target.mSecondCurrencyName = Utils.findOptionalViewAsType(view, R.id.second_currency_name, "field 'mSecondCurrencyName'", TextView::class.java)
        target.mSecondCurrencyValue = Utils.findOptionalViewAsType(view, R.id.second_currency_value, "field 'mSecondCurrencyValue'", TextView::class.java)

        target.mThirdCurrencyName = Utils.findOptionalViewAsType(view, R.id.third_currency_name, "field 'mThirdCurrencyName'", TextView::class.java)
        target.mThirdCurrencyValue = Utils.findOptionalViewAsType(view, R.id.third_currency_value, "field 'mThirdCurrencyValue'", TextView::class.java)

        // Plain findViewById takes its type from the holder field and skips the type check and
        // descriptive error of the Utils lookups.
        target.mFirstCurrencyBlock = view.findViewById(R.id.first_currency_block)
        target.mSecondCurrencyBlock = view.findViewById(R.id.second_currency_block)
        target.mThirdCurrencyBlock = view.findViewById(R.id.third_currency_block)

    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null

        // The holder's fields are lateinit, which Kotlin cannot set back to null.
    }
}
