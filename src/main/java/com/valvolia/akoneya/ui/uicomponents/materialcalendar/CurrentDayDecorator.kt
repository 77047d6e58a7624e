/*
 * Marks a fixed set of calendar days with the selected-day background and white text. The calendar
 * calls shouldDecorate for each day and calls decorate for the days that match.
 */
package com.valvolia.akoneya.ui.uicomponents.materialcalendar

import android.app.Activity
import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import com.valvolia.akoneya.R

/**
 * Decorator for the selected Day
 */
class CurrentDayDecorator(context: Activity, dates: Collection<CalendarDay>) : DayViewDecorator {
    val context: Activity = context
    private val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.bg_calendar_selected_day)!!
    /**
     * The dates are copied into a HashSet, so each lookup is a hash check and later changes to the
     * passed collection have no effect.
     */
    private val dates: HashSet<CalendarDay> = HashSet(dates)

    override fun shouldDecorate(day: CalendarDay): Boolean {
        return dates.contains(day)
    }

    override fun decorate(view: DayViewFacade) {
        view.setSelectionDrawable(drawable)
        view.addSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.white)))
    }
}
