/*
 * Turns clicks on the estate filter form's selector views into list dialogs and writes the picked
 * label back into a selector. Each branch reads its options from the owning fragment's form model,
 * shows them through the host activity's list dialog, and in the callback updates a selector's
 * text. The operation, type, room and floor branches then refresh the fragment's toolbar menu, and
 * the type branch also reloads the form for the chosen type id. The area branch opens a separate
 * area dialog instead. mFormModel must already be set when any branch except type runs, because it
 * is dereferenced with !!.
 */
package com.quadelor.main.estate

import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.afollestad.materialdialogs.MaterialDialog
import com.quadelor.main.R
import com.quadelor.main.common.models.StringPair

/**
 * One instance can serve every selector: the branch is chosen by the clicked view's id, and any
 * other id is ignored.
 */
internal class EstateFilterSelectorClickListener(private val owner: EstateFilterFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        when (view.id) {
            R.id.currency_selector -> {
                // Without a host activity there is nothing to show the dialog on, so the click is
                // dropped.
                if (owner.baseActivity == null) {
                    return
                }
                if (owner.mFormModel!!.hasCurrencyOptions()) {
                    // Currency entries map one to one onto currencyOptions, with no extra first
                    // entry. The label goes into the clicked view itself, and the toolbar is not
                    // refreshed.
                    owner.baseActivity!!.showListDialog(owner.getString(R.string.select_currency), owner.mFormModel!!.getCurrencyOptionsForListDialog(owner.baseActivity!!)!!,
                        MaterialDialog.ListCallback { dialog, itemView, which, text ->
                            (view as TextView).text = owner.mFormModel!!.currencyOptions[which].second
                        })
                }
            }
            R.id.operation_selector -> {
                if (owner.baseActivity == null) {
                    return
                }

                if (owner.mFormModel!!.hasOperationOptions()) {
                    owner.baseActivity!!.showListDialog(
                        owner.getString(R.string.select_operation),
                        owner.mFormModel!!.getOperationOptionsForListDialog(owner.baseActivity!!)!!,
                        MaterialDialog.ListCallback { dialog, itemView, which, text ->
                            // The first list entry is the "all" choice, so options are shifted by one
                            if (which > 0) {
                                // For example, tapping the fourth entry (which = 3) shows
                                // operationOptions[2].second.
                                owner.mOperationSelector!!.text = owner.mFormModel!!.operationOptions[which - 1].second
                            } else {
                                owner.mOperationSelector!!.text = owner.getString(R.string.all)
                            }

                            // Runs after either branch, so the toolbar menu reflects the new
                            // selection.
                            owner.updateToolbarMenuVisibility()
                        })
                }
            }

            R.id.type_selector -> {
                // The type list comes from the fragment rather than the form model, so a missing
                // or empty list simply ignores the click.
                if (owner.baseActivity == null || owner.mTypeNames == null || owner.mTypeNames!!.isEmpty()) {
                    return
                }

                // position indexes both mTypeNames and mTypeIds, so the two lists must have the
                // same order and length.
                owner.baseActivity!!.showListDialog(owner.getString(R.string.chose_type), owner.mTypeNames!!, MaterialDialog.ListCallback { dialog, itemView, position, text ->
                    owner.mTypeSelector!!.text = owner.mTypeNames!![position]
                    // The label is set before the form is reloaded for the chosen type's id.
                    owner.reloadForm(owner.mTypeIds!![position])

                    owner.updateToolbarMenuVisibility()
                })
            }

            R.id.room_selector -> {
                if (owner.baseActivity == null) {
                    return
                }

                if (owner.mFormModel!!.hasRoomOptions()) {
                    owner.baseActivity!!.showListDialog(
                        owner.getString(R.string.select_rooms),
                        owner.mFormModel!!.getRoomOptionsForListDialog(owner.baseActivity!!)!!,
                        MaterialDialog.ListCallback { dialog, itemView, which, text ->
                            if (which > 0) {
                                // Same shift as the operation list: entry 0 means not chosen, and
                                // which = 1 maps to roomOptions[0].
                                owner.mRoomSelector!!.text = owner.mFormModel!!.roomOptions[which - 1].second
                            } else {
                                owner.mRoomSelector!!.text = owner.getString(R.string.not_chosen)
                            }

                            owner.updateToolbarMenuVisibility()
                        })
                }
            }

            R.id.floor_selector -> {
                if (owner.baseActivity == null) {
                    return
                }

                if (owner.mFormModel!!.hasFloorOptions()) {
                    owner.baseActivity!!.showListDialog(
                        owner.getString(R.string.select_floor),
                        owner.mFormModel!!.getFloorOptionsForListDialog(owner.baseActivity!!)!!,
                        MaterialDialog.ListCallback { dialog, itemView, which, text ->
                            if (which > 0) {
                                // Entry 0 clears the choice, and which = 2 maps to
                                // floorOptions[1].
                                owner.mFloorSelector!!.text = owner.mFormModel!!.floorOptions[which - 1].second
                            } else {
                                owner.mFloorSelector!!.text = owner.getString(R.string.not_chosen)
                            }

                            owner.updateToolbarMenuVisibility()
                        })
                }
            }

            R.id.area_selector -> {
                if (owner.mFormModel!!.hasAreaOptions()) {
                    // This branch does not check baseActivity. It passes the area options and the
                    // current selection to the dialog, and no selector text is changed here.
                    owner.showDialog(SelectAreaDialog.getInstance(owner.mFormModel!!.areaOptions as ArrayList<StringPair>, owner.mSelectedAreas!!) as DialogFragment)
                }
            }
        }
    }

}
