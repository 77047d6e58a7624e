// Stand-in for material-calendarview 2.x's day types: CalendarDay, the day decorators and the listeners.
package com.prolificinteractive.materialcalendarview

import android.graphics.drawable.Drawable
import org.threeten.bp.LocalDate

/** One day of the calendar; equal when the dates are equal. */
class CalendarDay private constructor(val date: LocalDate) {
    val year: Int
        get() = date.year

    override fun equals(other: Any?): Boolean = other is CalendarDay && other.date == date

    override fun hashCode(): Int = date.hashCode()

    override fun toString(): String = "CalendarDay{$date}"

    companion object {
        @JvmStatic
        fun from(date: LocalDate): CalendarDay = CalendarDay(date)
    }
}

/** Picks days with [shouldDecorate] and styles each picked day through [decorate]. */
interface DayViewDecorator {
    fun shouldDecorate(day: CalendarDay): Boolean

    fun decorate(view: DayViewFacade)
}

/** What the decorators set on one day cell: a background drawable and spans over its text. */
class DayViewFacade internal constructor() {
    internal var selectionDrawable: Drawable? = null
    internal val spans = ArrayList<Any>()

    fun setSelectionDrawable(drawable: Drawable) {
        selectionDrawable = drawable
    }

    fun addSpan(span: Any) {
        spans.add(span)
    }
}

fun interface OnDateSelectedListener {
    fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean)
}

fun interface OnMonthChangedListener {
    fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay)
}
