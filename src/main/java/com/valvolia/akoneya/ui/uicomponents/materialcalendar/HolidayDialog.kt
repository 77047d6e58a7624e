package com.valvolia.akoneya.ui.uicomponents.materialcalendar

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.utils.DateUtils

/**
 * Dialog showing the name and date of a holiday.
 *
 * @param c Context
 * @param holidayDate String
 * @param holidayName String
 */
class HolidayDialog(
    c: Context,
    var holidayDate: String,
    var holidayName: String
) : Dialog(c), View.OnClickListener {

    override fun onClick(v: View) {
        // Only the OK button is registered with this listener.
        when (v.id) {
            R.id.tv_holiday_ok -> dismiss()
        }
    }

    /**
     * Sets up the holiday name, the formatted holiday date and the OK button.
     * @param savedInstanceState Bundle?
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must be called before setContentView, because window features cannot be requested
        // after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_holiday_dialog)
        val dialog = findViewById<TextView>(R.id.tv_holiday_name)
        val holidayDate = findViewById<TextView>(R.id.tv_holiday_date)
        val holidayOK = findViewById<TextView>(R.id.tv_holiday_ok)
        dialog.text = holidayName
        // The local holidayDate TextView shadows the property, so this refers to the constructor's
        // date string.
        holidayDate.text = DateUtils.convertTimestampToDayMonthYearFormat(this.holidayDate)
        holidayOK.setOnClickListener(this)
        // A transparent background shows the layout's own shape instead of the default dialog
        // frame.
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }
}
