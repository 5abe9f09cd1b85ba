/*
 * Shows a DayPickerView in a dialog and passes a single day or a date range to a CalendarFragment
 * listener, closing the dialog after either. newInstance stores the date to show and the listener
 * directly in fields. When no listener is set, a selection only closes the dialog. onCreateView
 * removes the title bar, onViewCreated sets up the picker and scrolls it to the stored date, and
 * onStart gives the window its size and a transparent background.
 */
package com.quadelor.main.common.view.dialog

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.quadelor.main.R
import com.quadelor.main.common.dpToPixels
import com.quadelor.main.common.view.fragment.CalendarFragment
import com.quadelor.main.framework.utils.ScreenParams
import com.quadelor.main.widget.calendar.DatePickerController
import com.quadelor.main.widget.calendar.DayPickerView
import com.quadelor.main.widget.calendar.SimpleMonthAdapter
import java.util.Calendar
import java.util.Date

class CalendarDialog : DialogFragment() {

    private var selectedDate: Date? = null

    private var listener: CalendarFragment.CalendarFragmentListener? = null

    @BindView(R.id.pickerView)
    @JvmField
    var pickerView: DayPickerView? = null

    private val isOrientationPortrait: Boolean
        get() = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            dialog.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Width is half of the screen's longer side
            dialog.getWindow()?.setLayout(
                    (if (isOrientationPortrait) ScreenParams.getScreenHeight(activity!!) else ScreenParams.getScreenWidth(activity!!)) / 2,
                    dpToPixels(400f).toInt())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)

        pickerView?.setController(object : DatePickerController {
            override fun getMaxYear(): Int {
                // The picker lets the user go up to the end of next year.
                return Calendar.getInstance().get(Calendar.YEAR) + 1
            }

            override fun onDayOfMonthSelected(selectedDay: SimpleMonthAdapter.CalendarDay) {
                listener?.onDayOfMonthSelected(selectedDay)
                dismiss()
            }

            override fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>) {
                listener?.onDateRangeSelected(selectedDays)
                dismiss()
            }
        })

        selectedDate?.let {
            pickerView?.setDateToDisplay(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // requestFeature must run before the window gets its content, and onCreateView runs before
        // that happens.
        if (dialog != null && dialog!!.getWindow() != null) {
            dialog!!.getWindow()?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        // The layout is inflated with no parent, so the root view takes no layout params from a
        // container.
        return inflater.inflate(R.layout.dialog_calendar_picker, null)
    }

    @OnClick(R.id.closeBtn)
    fun onCloseBtnClick() {
        dismiss()
    }

    companion object {
        fun newInstance(selectedDate: Date, listener: CalendarFragment.CalendarFragmentListener): CalendarDialog {
            val dialog = CalendarDialog()
            dialog.listener = listener
            dialog.selectedDate = selectedDate
            return dialog
        }
    }
}
