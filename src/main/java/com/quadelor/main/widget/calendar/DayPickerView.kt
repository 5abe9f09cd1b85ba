package com.quadelor.main.widget.calendar

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Date

/**
 * A vertical list of months, from the current month to the end of the controller's max year.
 */
class DayPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var monthAdapter: SimpleMonthAdapter? = null

    init {
        layoutManager = LinearLayoutManager(context)
    }

    fun setController(controller: DatePickerController) {
        monthAdapter = SimpleMonthAdapter(context, controller)
        adapter = monthAdapter
    }

    /**
     * Marks that day as selected and scrolls to its month.
     */
    fun setDateToDisplay(date: Date) {
        val adapter = monthAdapter ?: return
        val day = SimpleMonthAdapter.CalendarDay(date)
        adapter.setSelectedDay(day)
        scrollToPosition(adapter.positionOf(day))
    }
}
