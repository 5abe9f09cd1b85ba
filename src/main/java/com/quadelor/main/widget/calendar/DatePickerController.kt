package com.quadelor.main.widget.calendar

/**
 * Receives the picks of a DayPickerView; getMaxYear is the last year it shows.
 */
interface DatePickerController {
    fun getMaxYear(): Int

    fun onDayOfMonthSelected(selectedDay: SimpleMonthAdapter.CalendarDay)

    fun onDateRangeSelected(selectedDays: SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay>)
}
