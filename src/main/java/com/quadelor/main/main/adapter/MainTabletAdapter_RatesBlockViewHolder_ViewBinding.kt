/*
 * Fills a rates block holder from its row view: construction sets a card field plus a name label,
 * a value label and a container block for each of three currencies, and unbind nulls all ten
 * fields. No click listener is set, so the binder keeps no views of its own beyond the holder
 * reference.
 */
package com.quadelor.main.main.adapter

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.quadelor.main.R

// ButterKnife finds this class by the holder's binary name plus "_ViewBinding"
class `MainTabletAdapter$RatesBlockViewHolder_ViewBinding` constructor(
    target: MainTabletAdapter.RatesBlockViewHolder, source: View,
) : Unbinder {
    /**
     * The only field the binder owns; unbind reads it to detect a repeated call and clears it
     * before the holder's fields.
     */
    private var target: MainTabletAdapter.RatesBlockViewHolder? = target

    init {
        target.cardView = Utils.findOptionalViewAsType<CardView>(
            source, R.id.card_view, "field 'cardView'",
            CardView::class.java
        )
        // Names and values are looked up in first, second, third order; each pair stays null when
        // its ids are missing, without failing construction.
        target.mFirstCurrencyName = Utils.findOptionalViewAsType<TextView>(
            source,
            R.id.first_currency_name, "field 'mFirstCurrencyName'", TextView::class.java
        )
        target.mFirstCurrencyValue = Utils.findOptionalViewAsType<TextView>(
            source,
            R.id.first_currency_value, "field 'mFirstCurrencyValue'", TextView::class.java
        )
        target.mSecondCurrencyName = Utils.findOptionalViewAsType<TextView>(
            source,
            R.id.second_currency_name, "field 'mSecondCurrencyName'", TextView::class.java
        )
        target.mSecondCurrencyValue = Utils.findOptionalViewAsType<TextView>(
            source,
            R.id.second_currency_value, "field 'mSecondCurrencyValue'", TextView::class.java
        )
        target.mThirdCurrencyName = Utils.findOptionalViewAsType<TextView>(
            source,
            R.id.third_currency_name, "field 'mThirdCurrencyName'", TextView::class.java
        )
        target.mThirdCurrencyValue = Utils.findOptionalViewAsType<TextView>(
            source,
            R.id.third_currency_value, "field 'mThirdCurrencyValue'", TextView::class.java
        )
        // The block containers use plain findViewById, so a missing id leaves the field null and
        // no field description is attached to any lookup error.
        target.mFirstCurrencyBlock = source.findViewById<LinearLayout>(R.id.first_currency_block)
        target.mSecondCurrencyBlock = source.findViewById<LinearLayout>(R.id.second_currency_block)
        target.mThirdCurrencyBlock = source.findViewById<LinearLayout>(R.id.third_currency_block)
    }

    override fun unbind() {
        val target = target ?: throw IllegalStateException("Bindings already cleared.")
        this.target = null
        target.cardView = null
        target.mFirstCurrencyName = null
        target.mFirstCurrencyValue = null
        target.mSecondCurrencyName = null
        target.mSecondCurrencyValue = null
        target.mThirdCurrencyName = null
        target.mThirdCurrencyValue = null
        target.mFirstCurrencyBlock = null
        target.mSecondCurrencyBlock = null
        target.mThirdCurrencyBlock = null
    }
}
