/*
 * Renders a scrolling list of months, from the month the adapter was built in through December of
 * the controller's maximum year. Each month is a bold title over a seven-column GridLayout of
 * weekday headers, blank lead-in cells and day cells. Days earlier than that build day get the
 * hint colour and no click listener. A tap goes to onDayClick, which either starts a single-day
 * selection or closes a range and reports it to the DatePickerController. Every row is then
 * rebound so that isSelected can recolour the cells; setSelectedDay resets the selection from
 * outside.
 */
package com.quadelor.main.widget.calendar

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadelor.main.R
import com.quadelor.main.common.themeColor
import java.text.DateFormatSymbols
import java.util.Calendar
import java.util.Date

/**
 * One row per month: the month's title and a 7-column grid of its days. Days before today can't be
 * picked. A tap reports the day; a second tap after a first one also reports the range.
 */
class SimpleMonthAdapter(private val context: Context, private val controller: DatePickerController) :
    RecyclerView.Adapter<SimpleMonthAdapter.MonthHolder>() {

    /**
     * The month is zero-based, as Calendar.MONTH gives it, because it is read from Calendar and
     * later passed straight back to Calendar.set.
     */
    class CalendarDay(val year: Int, val month: Int, val day: Int) {

        /**
         * Reads the fields through a default-time-zone Calendar, so the time of day is dropped and
         * the day depends on the device's zone.
         */
        constructor(date: Date) : this(Calendar.getInstance().apply { time = date })

        private constructor(calendar: Calendar) :
            this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))

        /**
         * clear() first removes the current time that Calendar.getInstance() carries, so the
         * result is midnight of this day.
         */
        val date: Date?
            get() = Calendar.getInstance().apply { clear(); set(year, month, day) }.time

        override fun equals(other: Any?) =
            other is CalendarDay && other.year == year && other.month == month && other.day == day

        /**
         * Agrees with equals by folding all three fields: for example, 2024, month 2, day 15 gives
         * (24288 + 2) * 31 + 15 = 753005.
         */
        override fun hashCode() = (year * 12 + month) * 31 + day

        /**
         * Compares by year, then month, then day, and is strict, so two equal days give false in
         * both directions.
         */
        internal fun before(other: CalendarDay) =
            year < other.year || (year == other.year && (month < other.month || (month == other.month && day < other.day)))
    }

    /**
     * first alone is a single selected day, first with last is an inclusive range, and a null
     * first means nothing is selected.
     */
    class SelectedDays<K> {
        var first: K? = null
        var last: K? = null
    }

    class MonthHolder(val root: LinearLayout, val title: TextView, val grid: GridLayout) : RecyclerView.ViewHolder(root)

    /**
     * Taken once at construction, so both the first row and the cutoff for disabled days stay
     * fixed for the adapter's lifetime.
     */
    private val today = CalendarDay(Date())
    private val firstYear = today.year
    private val firstMonth = today.month
    private val selectedDays = SelectedDays<CalendarDay>()
    /**
     * monthNames is indexed by Calendar.MONTH (0..11), and shortWeekdays by Calendar.DAY_OF_WEEK
     * (1..7), with index 0 unused.
     */
    private val monthNames = DateFormatSymbols.getInstance().months
    private val weekDays = DateFormatSymbols.getInstance().shortWeekdays

    fun setSelectedDay(day: CalendarDay) {
        selectedDays.first = day
        selectedDays.last = null
        notifyDataSetChanged()
    }

    /**
     * Counts months from the first row: if the first row is March 2024 (month 2), January 2025
     * gives 1 * 12 + 0 - 2 = 10. Days outside the list are clamped to the first or last row, and
     * an empty list gives 0.
     */
    fun positionOf(day: CalendarDay): Int =
        ((day.year - firstYear) * 12 + day.month - firstMonth).coerceIn(0, Math.max(itemCount - 1, 0))

    /**
     * Covers firstMonth through December of the maximum year: with March 2024 first and 2025 as
     * the maximum, 12 + 12 - 2 = 22 rows. A maximum year before the current one gives 0.
     */
    override fun getItemCount(): Int = Math.max((controller.getMaxYear() - firstYear) * 12 + 12 - firstMonth, 0)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MonthHolder {
        val padding = (8 * context.resources.displayMetrics.density).toInt()
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        }
        val title = TextView(context).apply {
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, padding, 0, padding)
            setTextColor(themeColor(context, R.attr.textMainColor))
        }
        val grid = GridLayout(context).apply { columnCount = 7 }
        root.addView(title)
        root.addView(grid, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        return MonthHolder(root, title, grid)
    }

    override fun onBindViewHolder(holder: MonthHolder, position: Int) {
        // Starts from day 1 of the first month, then adds the position in months so that the year
        // rolls over: first month November (10) plus 3 gives February of the next year.
        val calendar = Calendar.getInstance().apply {
            clear()
            set(firstYear, firstMonth, 1)
            add(Calendar.MONTH, position)
        }
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        holder.title.text = "${monthNames[month]} $year"

        val grid = holder.grid
        // A recycled holder still has the previous month's cells, so the grid is emptied before it
        // is refilled.
        grid.removeAllViews()
        val firstDayOfWeek = calendar.firstDayOfWeek
        for (i in 0 until 7) {
            // Rotates the names to begin on the locale's first weekday: with Monday (2) first, i =
            // 0 gives (1 + 0) % 7 + 1 = 2, and i = 6 gives 7 % 7 + 1 = 1, which is Sunday.
            grid.addView(cell(weekDays[(firstDayOfWeek - 1 + i) % 7 + 1], themeColor(context, R.attr.textHintColor)))
        }
        // Blank cells before day 1: day 1 on Wednesday (4) with weeks starting on Monday (2) gives
        // (4 - 2 + 7) % 7 = 2. The +7 keeps a Sunday (1) from going negative; it gives 6.
        val offset = (calendar.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7
        for (i in 0 until offset) grid.addView(cell("", 0))
        for (dayOfMonth in 1..calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            val day = CalendarDay(year, month, dayOfMonth)
            // Today and every later day can be tapped; before() is strict, so today itself stays
            // enabled.
            val enabled = !day.before(today)
            val cell = cell(dayOfMonth.toString(),
                themeColor(context, if (enabled) R.attr.textMainColor else R.attr.textHintColor))
            if (isSelected(day)) {
                cell.setBackgroundColor(themeColor(context, R.attr.colorAccent))
            }
            if (enabled) {
                cell.setOnClickListener { onDayClick(day) }
            }
            grid.addView(cell)
        }
    }

    private fun cell(text: String, color: Int): TextView {
        // Each cell is 40dp tall, and width 0 with column weight 1 splits the row evenly across
        // the seven columns.
        val size = (40 * context.resources.displayMetrics.density).toInt()
        return TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            // Colour 0 keeps the default text colour; the blank lead-in cells pass it.
            if (color != 0) setTextColor(color)
            layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f)).apply {
                width = 0
                height = size
            }
        }
    }

    /**
     * With no first day, nothing matches. A first day alone matches only itself. With both ends
     * set, the range includes both: for first 3 and last 5, day 5 passes because 5 is not before
     * 5.
     */
    private fun isSelected(day: CalendarDay): Boolean {
        val first = selectedDays.first ?: return false
        val last = selectedDays.last ?: return day == first
        return !day.before(first) && !last.before(day)
    }

    /**
     * A tap on or after a held single day closes the range. An earlier tap, a tap with nothing
     * held, or a tap after a finished range starts a new single selection.
     */
    private fun onDayClick(day: CalendarDay) {
        val first = selectedDays.first
        if (first != null && selectedDays.last == null && !day.before(first)) {
            selectedDays.last = day
            controller.onDateRangeSelected(selectedDays)
        } else {
            selectedDays.first = day
            selectedDays.last = null
        }
        // Rebinds every month so that range colours in other rows update, and reports the tapped
        // day on every tap, after onDateRangeSelected when a range has just closed.
        notifyDataSetChanged()
        controller.onDayOfMonthSelected(day)
    }
}
