/*
 * Shows a year's public holidays on a MaterialCalendarView and lists the holidays of the displayed
 * month below it. initData records the current year and today's date as selectedMonth, prepares
 * the calendar and list, then requests that year's holidays. When holidays arrive they replace
 * holidayList, are converted to CalendarDay values off the main thread to redraw the calendar
 * decorators, and are filtered to selectedMonth for the list. Paging to a month in another year
 * updates currentYear and fetches again. Tapping a date opens HolidayDialog when a holiday's date
 * string equals that date.
 */
package com.valvolia.akoneya.ui.activity.categories.publicholiday

import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.publicholiday.PublicHoliday
import com.valvolia.akoneya.presentation.category.PublicHolidayViewModel
import com.valvolia.akoneya.ui.adapter.category.PublicHolidayAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.materialcalendar.CurrentDayDecorator
import com.valvolia.akoneya.ui.uicomponents.materialcalendar.HighlightWeekendsDecorator
import com.valvolia.akoneya.ui.uicomponents.materialcalendar.HolidayDialog
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showLog
import com.valvolia.akoneya.utils.showToast

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.Calendar

import org.koin.androidx.viewmodel.ext.android.viewModel
import org.threeten.bp.LocalDate

class PublicHolidayActivity : BaseActivity(), OnDateSelectedListener, OnMonthChangedListener {

    private val tbPublicHoliday by bindView<Toolbar>(R.id.tb_public_holiday)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val tvMonthName by bindView<TextView>(R.id.tv_month_name)
    private val rvPublicHoliday by bindView<RecyclerView>(R.id.rv_public_holiday)
    private val calendarPublicHoliday by bindView<MaterialCalendarView>(R.id.calendar_public_holiday)

    private val publicViewModel: PublicHolidayViewModel by viewModel()
    private var publicHolidayAdapter: PublicHolidayAdapter? = null

    /**
     * Holds only the latest date conversion: changeFormat disposes and replaces it, and onDestroy
     * disposes it.
     */
    var compositeDisposable: CompositeDisposable? = null

    private val holidayList: ArrayList<PublicHoliday> = ArrayList()
    /**
     * Holds a full date from LocalDate.toString in yyyy-MM-dd form, not a month name; filterDays
     * reduces it to the text used for matching.
     */
    private var selectedMonth = ""
    /**
     * Stays 0 until initData runs; onMonthChanged compares it with the calendar's year to decide
     * whether a new fetch is needed.
     */
    private var currentYear = 0

    override fun getToolbar(): Toolbar {
        return tbPublicHoliday
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_public_holiday
    }

    override fun onDestroy() {
        // Disposing first stops a pending conversion from delivering its result and touching the
        // calendar after the activity is gone.
        compositeDisposable?.dispose()
        super.onDestroy()
    }

    override fun initData() {
        currentYear = Calendar.getInstance().get(Calendar.YEAR)
        selectedMonth = LocalDate.now().toString()
        tvToolbarTitle.text = getString(R.string.txt_public_holiday)
        initCalendarView()
        setUpRecyclerView()
        fetchHoliday()
    }

    override fun listeners() {
        super.listeners()
        calendarPublicHoliday.setOnMonthChangedListener(this)
        calendarPublicHoliday.setOnDateChangedListener(this)
    }

    override fun observe() {
        super.observe()
        publicViewModel.holidayResponse.observe(this) {
            // If the response, result or holidays is null, the previous list and calendar
            // decorators stay unchanged.
            it?.result?.holidays?.let { holiday ->
                holidayList.clear()
                holidayList.addAll(holiday)
                // changeFormat finishes later on the main thread, but filterDays runs at once on
                // the list just replaced, so the month list can update before the calendar marks
                // do.
                changeFormat(holiday)
                filterDays(selectedMonth)
            }
        }
        publicViewModel.holidayError.observe(this) {
            showToast(ViewUtils.getErrorResponseMessage(this@PublicHolidayActivity, it))
        }
    }

    private fun initCalendarView() {
        calendarPublicHoliday.setSelectedDate(LocalDate.now())
        val currentDate = LocalDate.now().toString()
        setMonthTitle(currentDate)
    }

    // Converts holiday dates to calendar days off the main thread, then redraws the calendar decorators
    private fun changeFormat(calendarDayList: ArrayList<PublicHoliday>) {
        // Disposing the previous container cancels a conversion still running for an earlier
        // response, so an older year's result cannot replace the decorators of a newer one.
        compositeDisposable?.dispose()
        compositeDisposable = CompositeDisposable()
        compositeDisposable?.add(
            Single.fromCallable {
                addToList(calendarDayList)
            }.subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe { resultObject ->
                run {
                    // Clearing first stops the previous year's holiday marks from piling up with
                    // the new ones.
                    calendarPublicHoliday.removeDecorators()
                    calendarPublicHoliday.addDecorators(
                        CurrentDayDecorator(this, resultObject),
                        HighlightWeekendsDecorator(this)
                    )
                }
            }
        )
    }

    /**
     * Runs on the io scheduler. Each holiday date is split into year, month and day by DateUtils.
     * An entry is logged and skipped if a converter returns null (the !! throws), the text is not
     * a number, or the date is invalid. The result can therefore hold fewer days than the input.
     */
    private fun addToList(list: ArrayList<PublicHoliday>): java.util.ArrayList<CalendarDay> {
        val calendarList = ArrayList<CalendarDay>()
        list.forEach {
            try {
                val date = LocalDate.of(
                    DateUtils.convertTimeStampToYear(it.date)!!.toInt(),
                    DateUtils.convertTimeStampToMonth(it.date)!!.toInt(),
                    DateUtils.convertTimeStampToDay(it.date)!!.toInt())
                calendarList.add(CalendarDay.from(date))
            } catch (e: Exception) {
                e.printStackTrace()
                showLog(Unit)
            }
        }
        return calendarList
    }

    private fun fetchHoliday() {
        publicViewModel.fetchPublicHoliday(currentYear)
    }

    private fun setUpRecyclerView() {
        publicHolidayAdapter = PublicHolidayAdapter()
        rvPublicHoliday.run {
            layoutManager = LinearLayoutManager(this@PublicHolidayActivity, RecyclerView.VERTICAL, false)
            adapter = publicHolidayAdapter
        }
    }

    override fun onDateSelected(widget: MaterialCalendarView, date: CalendarDay, selected: Boolean) {
        // LocalDate.toString gives yyyy-MM-dd, and searchDay compares that text with
        // PublicHoliday.date. The search runs whether the day was selected or deselected.
        val calendarDay = date.date.toString()
        searchDay(calendarDay)
    }

    override fun onMonthChanged(widget: MaterialCalendarView, date: CalendarDay) {
        // Stores the date of the CalendarDay the calendar reports for the new month, and
        // setMonthTitle then refilters the list.
        selectedMonth = date.date.toString()
        setMonthTitle(selectedMonth)
        // A new fetch happens only when the year changes, for example paging from December to the
        // next January. Paging within the same year reuses holidayList.
        if (this.currentYear != date.year) {
            this.currentYear = date.year
            fetchHoliday()
        }
    }

    private fun searchDay(selectedDay: String) {
        for (item in holidayList) {
            // Uses exact string equality, and the break means only the first holiday on that date
            // opens a dialog.
            if (selectedDay == item.date) {
                HolidayDialog(this@PublicHolidayActivity, item.date, item.description).show()
                break
            }
        }
    }

    private fun setMonthTitle(date: String) {
        tvMonthName.text = getString(R.string.txt_public_month_holiday, DateUtils.convertTimestampToHolidayDayMonthFormat(date))
        // On the first call from initCalendarView, holidayList is still empty, so the list shows
        // nothing until the holidays arrive.
        filterDays(date)
    }

    private fun filterDays(selectedMonth: String) {
        val holidayFilter = ArrayList<PublicHoliday>()
        // The date is turned into DateUtils' holiday day-month-year text, and a holiday is kept
        // when its date string contains that text as a substring.
        val date = DateUtils.convertTimestampToHolidayDayMonthYearFormat(selectedMonth)
        holidayList.forEach { filter ->
            if (filter.date.contains(date)) {
                holidayFilter.add(filter)
            }
        }
        // The adapter receives a newly built list each time and never holidayList itself.
        publicHolidayAdapter?.setNewData(holidayFilter)
    }
}
