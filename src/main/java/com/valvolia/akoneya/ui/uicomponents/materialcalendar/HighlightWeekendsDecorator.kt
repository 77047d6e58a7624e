/*
 * Colours every Saturday and Sunday in a MaterialCalendarView with the weekend colour.
 * shouldDecorate picks days by their weekday, and decorate adds the text colour span.
 */
package com.valvolia.akoneya.ui.uicomponents.materialcalendar

import android.app.Activity
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.valvolia.akoneya.R
import org.threeten.bp.DayOfWeek

/**
 * Decorate the saturday and sunday
 */
internal class HighlightWeekendsDecorator (val context: Activity) : DayViewDecorator
{
    override fun shouldDecorate(day: CalendarDay): Boolean
    {
        val weekDay = day.date
        // Only the day of the week is checked, so every Saturday and Sunday in any shown month
        // matches.
        return if (weekDay.dayOfWeek == DayOfWeek.SATURDAY || weekDay.dayOfWeek == DayOfWeek.SUNDAY)
            true
        else
            false
    }

    override fun decorate(view: DayViewFacade) {
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_weekend_decorator)))
    }
}
