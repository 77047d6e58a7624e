/*
 * Shows a bottom sheet with a title, a short description and a longer detail text, each parsed as
 * HTML, plus an optional image loaded from the image string. The constructor values are fixed when
 * the sheet is created. initData copies them into the views, listener makes the close button
 * dismiss the sheet, and onCreate applies a frameless style with the app's bottom sheet theme.
 */
package com.valvolia.akoneya.ui.fragment.bottomsheet

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class HouseKeepingDetailBottomSheet(
    private val image: String? = null,
    private val title: String = "",
    private val description: String = "",
    private val descriptionDetail: String = ""
) : BaseBottomSheetFragment() {
    private val tvHouseServiceTitle: TextView by bindView(R.id.tv_house_service_title)
    private val tvHouseServiceDescription: TextView by bindView(R.id.tv_house_service_description)
    private val tvHouseServiceDetailDescription: TextView by bindView(R.id.tv_house_service_detail_description)
    private val ivHouseKeepingDetail: ImageView by bindView(R.id.iv_house_keeping_detail)
    private val btnClose: ImageButton by bindView(R.id.btn_close)


    override fun getLayoutId(): Int = R.layout.bottom_sheet_house_service_detail

    override fun initData() {

        // The image view is visible only when an image string was given, and hidden when it is
        // null.
        if (image != null) {
            this.ivHouseKeepingDetail.visibility = View.VISIBLE
        } else {
            this.ivHouseKeepingDetail.visibility = View.GONE
        }

        // Html.fromHtml with a mode flag exists only from API 24 (N). Older devices use the
        // single-argument form, which parses the same way as the legacy mode.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.tvHouseServiceTitle.text =
                Html.fromHtml(title, Html.FROM_HTML_MODE_LEGACY)
            this.tvHouseServiceDescription.text =
                Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY)
            this.tvHouseServiceDetailDescription.text =
                Html.fromHtml(descriptionDetail, Html.FROM_HTML_MODE_LEGACY)

        } else {
            this.tvHouseServiceTitle.text = Html.fromHtml(title)
            this.tvHouseServiceDescription.text = Html.fromHtml(description)
            this.tvHouseServiceDetailDescription.text = Html.fromHtml(descriptionDetail)
        }

        // With no image, the placeholder drawable is set directly. With an image, the load is
        // tried with the same placeholder, and if that call returns null the placeholder drawable
        // is set directly as well.
        if (this.image == null) {
            requireContext().showImage(
                this.ivHouseKeepingDetail,
                R.drawable.ic_social_post_placeholder
            )
        } else if (requireContext().showImage(
                this.ivHouseKeepingDetail,
                image,
                placeHolder = ContextCompat.getDrawable(requireContext(), R.drawable.ic_social_post_placeholder)
            ) == null
        ) {
            requireContext().showImage(
                this.ivHouseKeepingDetail,
                R.drawable.ic_social_post_placeholder
            )
        }
    }

    override fun isShowBlank(): Boolean {
        return true
    }

    override fun listener() {
        super.listener()
        btnClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here in onCreate, before the dialog is built, or the style does not
        // apply.
        setStyle(STYLE_NO_FRAME, R.style.AppBottomSheetDialogTheme)
    }


}
