// Stand-in for material-calendarview 2.x's MaterialCalendarView: a month grid of day cells built in code.
package com.prolificinteractive.materialcalendarview

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.util.AttributeSet
import android.view.Gravity
import android.widget.GridLayout
import android.widget.LinearLayout
import android.widget.TextView
import org.threeten.bp.LocalDate
import org.threeten.bp.YearMonth
import org.threeten.bp.format.DateTimeFormatter

/**
 * Shows one month, Sunday first, with arrows to the months around it. Decorators style the day
 * cells; a tapped day is selected and reported; moving to another month reports its first day.
 */
class MaterialCalendarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var month = YearMonth.now()
    private var selected: CalendarDay? = null
    private val decorators = ArrayList<DayViewDecorator>()
    private var dateListener: OnDateSelectedListener? = null
    private var monthListener: OnMonthChangedListener? = null
    private val title = TextView(context).apply { gravity = Gravity.CENTER }
    private val grid = GridLayout(context).apply { columnCount = 7 }

    init {
        orientation = VERTICAL
        addView(LinearLayout(context).apply {
            addView(arrow("<", -1))
            addView(title, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(arrow(">", 1))
        })
        addView(grid, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        build()
    }

    fun setSelectedDate(date: LocalDate?) {
        selected = date?.let { CalendarDay.from(it) }
        build()
    }

    fun setOnDateChangedListener(listener: OnDateSelectedListener?) {
        dateListener = listener
    }

    fun setOnMonthChangedListener(listener: OnMonthChangedListener?) {
        monthListener = listener
    }

    fun addDecorators(vararg decorators: DayViewDecorator) {
        this.decorators.addAll(decorators)
        build()
    }

    fun removeDecorators() {
        decorators.clear()
        build()
    }

    private fun arrow(text: String, step: Long) = TextView(context).apply {
        this.text = text
        setPadding(32, 16, 32, 16)
        setOnClickListener {
            // Months change only through these arrows, unlike the library, which also moves
            // between months when the user swipes the calendar.
            month = month.plusMonths(step)
            build()
            monthListener?.onMonthChanged(this@MaterialCalendarView, CalendarDay.from(month.atDay(1)))
        }
    }

    private fun build() {
        title.text = month.format(DateTimeFormatter.ofPattern("MMMM yyyy"))
        grid.removeAllViews()
        // No row of weekday names is drawn above the days, unlike the library, which labels each
        // column.
        repeat(month.atDay(1).dayOfWeek.value % 7) { grid.addView(cell()) }
        for (dayOfMonth in 1..month.lengthOfMonth()) {
            val day = CalendarDay.from(month.atDay(dayOfMonth))
            val facade = DayViewFacade()
            decorators.filter { it.shouldDecorate(day) }.forEach { it.decorate(facade) }
            val text = SpannableString(dayOfMonth.toString())
            facade.spans.forEach { text.setSpan(it, 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            grid.addView(cell().apply {
                this.text = text
                background = facade.selectionDrawable?.constantState?.newDrawable() ?: facade.selectionDrawable
                // A selected day only gets isSelected, so nothing shows unless a decorator's
                // drawable reacts to that state, unlike the library, which draws its own selection
                // highlight.
                isSelected = day == selected
                setOnClickListener {
                    selected = day
                    build()
                    dateListener?.onDateSelected(this@MaterialCalendarView, day, true)
                }
            })
        }
    }

    private fun cell() = TextView(context).apply {
        gravity = Gravity.CENTER
        setPadding(0, 16, 0, 16)
        layoutParams = GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f))
            .apply { width = 0 }
    }
}
