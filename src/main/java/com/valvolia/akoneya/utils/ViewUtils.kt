/*
 * Holds Android view helpers in one singleton. They turn server error codes into localized
 * messages, open date and time pickers that pass formatted strings to callbacks, and set button
 * enabled states, tints and status colours. They also build bottom sheet fragments with enter
 * transition overlap turned off, and play bounce scale animations. The only state shared between
 * calls is the two error-code constants used by getErrorResponseMessage and the mutable
 * IS_OPEN_APP flag. No call order is needed between the helpers.
 */
package com.valvolia.akoneya.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.animation.Animation
import android.view.animation.BounceInterpolator
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import android.widget.ToggleButton

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.callback.SetDateCallBack
import com.valvolia.akoneya.callback.SetTimeCallBack
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.HouseKeepingDetailBottomSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.aircon.LifeStyleOrderStatus
import com.valvolia.akoneya.ui.uiextension.setBackgroundColor

import java.util.Calendar

object ViewUtils {

    // Response messages that carry these error codes are replaced by localized texts
    private const val ERROR_MESSAGE_NO_NETWORK = "9"
    private const val ERROR_MESSAGE_UNABLE_TO_CONNECT = "8"

    /**
     * Public so callers can test for the no-network code directly; it is an exact string match, so
     * "9" matches but " 9" or "09" does not.
     */
    fun isNetworkDisconnected(noNetworkAccess: String): Boolean {
        return ERROR_MESSAGE_NO_NETWORK == noNetworkAccess
    }

    /**
     * Exact string match against the unable-to-connect code; used only by getErrorResponseMessage.
     */
    private fun isConnectToServer(s: String): Boolean {
        return ERROR_MESSAGE_UNABLE_TO_CONNECT == s
    }

    // By default only dates from one day ahead onward can be picked; a null minDate allows any date
    fun showDatePicker(context: Context, setDateTimeCallBack: SetDateCallBack,
                       minDate: Long? = System.currentTimeMillis() + 1000 * 60 * 60 * 24) {
        // The current date seeds the dialog's initial selection; the lambda parameters below
        // shadow these names.
        var year: Int
        var month: Int
        var day: Int

        val c = Calendar.getInstance()
        year = c.get(Calendar.YEAR)
        month = c.get(Calendar.MONTH)
        day = c.get(Calendar.DAY_OF_MONTH)

        // DatePicker months are zero-based, so one is added before formatting: choosing March
        // gives monthOfYear 2 and passes "3". Year, month and day go to DateUtils as unpadded
        // strings.
        val dpd = DatePickerDialog(
            context,
            DatePickerDialog.OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                setDateTimeCallBack.setDate(
                    DateUtils.convertTimestampToYearMonthDay(
                        year.toString(),
                        (monthOfYear + 1).toString(),
                        dayOfMonth.toString()
                    )
                )
            }, year, month, day
        )
        // The default minDate is now plus 86,400,000 ms. When minDate is null this step is
        // skipped, so the picker keeps its own lower bound.
        minDate?.let { dpd.datePicker.minDate = it }
        dpd.show()
    }

    fun showTimePickerDialog(context: Context, setTimeCallBack: SetTimeCallBack) {
        val mcurrentTime = Calendar.getInstance()
        val hour = mcurrentTime.get(Calendar.HOUR_OF_DAY)
        val minute = mcurrentTime.get(Calendar.MINUTE)

        // The final false sets the dialog to 12-hour mode. The result string pads minutes to two
        // digits but not hours. Hour 0 becomes 12 AM, 12 stays 12 PM, and 13 to 23 drop by twelve,
        // so 0:05 gives "12:05 AM" and 14:30 gives "2:30 PM".
        val mTimePicker = TimePickerDialog(
            context,
            TimePickerDialog.OnTimeSetListener { timePicker, selectedHour, selectedMinute ->
                val str_min =
                    if (selectedMinute == 0) "00" else if (selectedMinute < 10) "0" + selectedMinute else selectedMinute.toString()
                if (selectedHour < 12)
                    setTimeCallBack.setTime("${if (selectedHour == 0) 12 else selectedHour}:$str_min AM")
                else
                    setTimeCallBack.setTime("${if (selectedHour == 12) 12 else selectedHour - 12}:$str_min PM")
            }, hour, minute, false
        )
        mTimePicker.show()
    }

    fun isTablet(context: Context): Boolean {
        // The infix `and` binds tighter than `>=`, so the size bits are masked first and then
        // compared; both large and xlarge screens count as tablets.
        val large =
            context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
        return large
    }

    /**
     * Any result other than SUCCESS yields false, whether the error is user-resolvable or not. No
     * resolution dialog is shown here.
     */
    fun isPlayServicesAvailable(context: Context): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(context)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                return false
            }
        }
        return result == ConnectionResult.SUCCESS
    }

    /**
     * Sets the label and icon together so the button's text and icon always match isFollowing.
     */
    fun changeFollowButtonState(
        btnFollow: MaterialButton,
        context: Context,
        isFollowing: Boolean
    ) {
        if (isFollowing) {
            btnFollow.text = context.resources.getString(R.string.txt_following)
            btnFollow.icon = ContextCompat.getDrawable(context, R.drawable.ic_following)
        } else {
            btnFollow.text = context.resources.getString(R.string.txt_follow)
            btnFollow.icon = ContextCompat.getDrawable(context, R.drawable.ic_follow_plus_square)
        }
    }

    /**
     * Both buttons change together. When enabled they get different tints, orange for camera and
     * primary for gallery. When disabled they share the same grey.
     */
    fun enableCameraAndGalleryBtn(
        context: Context,
        btnCamera: MaterialButton,
        btnGallery: MaterialButton,
        isEnable: Boolean = true
    ) {
        btnCamera.isEnabled = isEnable
        btnGallery.isEnabled = isEnable
        if (isEnable) {
            btnCamera.iconTint = ContextCompat.getColorStateList(context, R.color.color_orange_four)
            btnGallery.iconTint = ContextCompat.getColorStateList(context, R.color.colorPrimary)
        } else {
            btnCamera.iconTint = ContextCompat.getColorStateList(context, R.color.color_grey_three)
            btnGallery.iconTint = ContextCompat.getColorStateList(context, R.color.color_grey_three)
        }
    }

    /**
     * The text colour follows the enabled state, so a disabled label also looks inactive.
     */
    fun enableUploadUpdateBtn(context: Context, textView: TextView, isEnable: Boolean = true) {
        textView.isEnabled = isEnable
        if (isEnable) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_grey_five))
        }
    }

    /**
     * Labels default to the OK and cancel strings. The dialog is shown before it is returned so
     * the caller can dismiss it later.
     */
    fun showCustomDialog(
        context: Context,
        delegate: DialogClickCallBack,
        title: String,
        message: String,
        positiveLabel: String = context.resources.getString(R.string.txt_dialog_ok),
        negativeLabel: String = context.resources.getString(R.string.txt_cancel)
    ): CustomConfirmationDialog {
        // Each call builds its own dialog; it is held only by the caller, not by this object.
        val dialog = CustomConfirmationDialog(
            context,
            delegate,
            title,
            message,
            positiveLabel,
            negativeLabel
        )
        // Makes the window background transparent so only the dialog's own layout draws a
        // background. The `!!` throws if the dialog has no window.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
        return dialog
    }

    /**
     * Both visibilities default to GONE, so passing only the two views hides both of them.
     */
    fun handleShowMoreTextView(
        tvCollapse: TextView,
        tvExpand: TextView,
        tvCollapseTextViewVisibility: Int = View.GONE,
        tvExpandTextViewVisibility: Int = View.GONE
    ) {
        tvCollapse.visibility = tvCollapseTextViewVisibility
        tvExpand.visibility = tvExpandTextViewVisibility
    }

    /**
     * The product is truncated, not rounded: 3 dp at density 2.75 gives 8.25, which returns 8.
     */
    fun dpToPixel(context: Context, dp: Int): Int {
        val density = context.resources.displayMetrics.density
        return (dp * density).toInt()
    }

    /**
     * This is a process-wide mutable flag on the singleton that any caller can read or change;
     * nothing in this object reads it.
     */
    var IS_OPEN_APP: Boolean = false


    /**
     * REJECTED and CANCELLED share one colour. A status code outside the five listed leaves the
     * view's background unchanged.
     */
    fun lifeStyleChangeStatusColor(context: Context, status: Int, view: View) {
        when (status) {
            LifeStyleOrderStatus.PENDING.statusCode ->
                view.setBackgroundColor(context, R.color.color_orange_four)
            LifeStyleOrderStatus.IN_PROGRESS.statusCode ->
                view.setBackgroundColor(context, R.color.color_aircon_service_in_progress)
            LifeStyleOrderStatus.DONE.statusCode ->
                view.setBackgroundColor(context, R.color.color_aircon_service_done)
            LifeStyleOrderStatus.REJECTED.statusCode ->
                view.setBackgroundColor(context, R.color.color_aircon_service_rejected)
            LifeStyleOrderStatus.CANCELLED.statusCode ->
                view.setBackgroundColor(context, R.color.color_aircon_service_rejected)
        }
    }

    /**
     * Despite the name, this only constructs the fragment; the caller must show it. Turning off
     * enter transition overlap is the setting shared by every bottom sheet builder here.
     */
    fun showReportDetailBottomSheet(
        reportSubmitListener: ReportSubmitListener,
        reportReasons: ArrayList<Report>,
        titleTxt: Int = R.string.txt_report_post
    ): ReportDetailBottomSheetFragment {
        val fragment = ReportDetailBottomSheetFragment(reportSubmitListener, reportReasons, titleTxt)
        fragment.allowEnterTransitionOverlap = false
        return fragment
    }

    /**
     * Builds the sheet with the phone numbers and click listener; the caller must show it.
     */
    fun showPhoneCallBottomSheet(
        recyclerViewItemClickListener: RecyclerViewItemClickListener,
        phoneNumberList: List<String>
    ): PhoneCallBottomSheet {
        val fragment = PhoneCallBottomSheet(recyclerViewItemClickListener, phoneNumberList)
        fragment.allowEnterTransitionOverlap = false
        return fragment
    }

    /**
     * The generic T ties the option list's type to the returned sheet; the caller shows it.
     */
    fun <T> showSocialBottomSheet(
        recyclerViewItemClickListener: RecyclerViewItemClickListener,
        optionsList: ArrayList<OptionType<T>>
    ): CommonButtonSheet<T> {

        val result: CommonButtonSheet<T> =
            CommonButtonSheet(recyclerViewItemClickListener, optionsList)

        result.allowEnterTransitionOverlap = false
        return result
    }

    /**
     * The title may be null while the other texts may not.
     */
    fun showHouseKeepingBottomSheet(
        title: String?,
        serviceName: String,
        description: String,
        detailDescription: String
    ): HouseKeepingDetailBottomSheet {
        return HouseKeepingDetailBottomSheet(title, serviceName, description, detailDescription).apply {
            allowEnterTransitionOverlap = false
        }
    }

    /**
     * Only the two known codes are replaced, "9" with the no-network text and "8" with the
     * unable-to-connect text; any other message is returned unchanged.
     */
    fun getErrorResponseMessage(context: Context, responseMessage: String): String {
        var errorDescription = responseMessage
        if (isNetworkDisconnected(responseMessage)) {
            errorDescription = context.getString(R.string.txt_no_network_connectivity)
        } else if (isConnectToServer(responseMessage)) {
            errorDescription = context.getString(R.string.txt_unable_to_connect)
        }
        return errorDescription
    }

    fun animateLikeButton(toggleButton: ToggleButton) {

        // The map values feed ScaleAnimation as from 0.7 to 1 on both axes, with each pivot at 0.7
        // of the view's own size.
        var pointMap = mapOf("x" to 0.7f, "y" to 1f)
        val scaleAnimation = ScaleAnimation(
            pointMap["x"]!!,
            pointMap["y"]!!,
            pointMap["x"]!!,
            pointMap["y"]!!,
            Animation.RELATIVE_TO_SELF,
            pointMap["x"]!!,
            Animation.RELATIVE_TO_SELF,
            pointMap["x"]!!
        )
        scaleAnimation.duration = 500L
        val bounceInterpolator = BounceInterpolator()
        scaleAnimation.interpolator = bounceInterpolator
        // No animation runs now; it plays on every later checked change, in both directions.
        // Calling this again replaces any earlier checked-change listener on the button.
        toggleButton.setOnCheckedChangeListener { btn, _ ->
            btn.startAnimation(scaleAnimation)
        }


    }

    /**
     * Uses the same 0.7-to-1 bounce as animateLikeButton but starts at once. If both views are
     * given only the button animates, and if both are null nothing happens.
     */
    fun animateView(button: AppCompatImageButton? = null, imageView: ImageView? = null) {

        val scaleAnimation = ScaleAnimation(
            0.7f,
            1.0f,
            0.7f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.7f,
            Animation.RELATIVE_TO_SELF,
            0.7f
        )
        scaleAnimation.duration = 500L
        val bounceInterpolator = BounceInterpolator()
        scaleAnimation.interpolator = bounceInterpolator


        when {
            button != null -> {
                button.startAnimation(scaleAnimation)
            }
            imageView != null -> {
                imageView.startAnimation(scaleAnimation)
            }
        }

    }

}
