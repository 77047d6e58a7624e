/*
 * Fills a list row with one real-estate listing and sends taps back to the listener along with the
 * row's adapter position. The constructor points the whole row, the save button, the call button
 * and the option button at one onClick, so the listener has to tell them apart by the view it
 * receives. onBindView rewrites every field on each bind. The bedroom and bathroom counts, the
 * call button and the option button are reset before their data is checked, so a recycled row does
 * not keep the previous listing's state. The call button and the option button both follow the
 * same checkUser result.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.realestate

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.NumberFormatUtils

class RealEstateViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<RealEstateData>(itemView), View.OnClickListener {

    private val tvTitle by bindView<TextView>(R.id.tv_title)
    private val tvAddress by bindView<TextView>(R.id.tv_address)
    private val tvArea by bindView<TextView>(R.id.tv_area)
    private val tvFloor by bindView<TextView>(R.id.tv_floor)
    private val tvBedroom by bindView<TextView>(R.id.tv_bedroom)
    private val tvBathroom by bindView<TextView>(R.id.tv_bathroom)
    private val tvPrice by bindView<TextView>(R.id.tv_price)
    private val tvSaleType by bindView<TextView>(R.id.tv_sale_type)
    private val tvRoomType by bindView<TextView>(R.id.tv_room_type)
    private val ibRealEstateSaveItem by bindView<ImageButton>(R.id.ib_real_estate_save_item)
    private val btnRealEstateCall by bindView<MaterialButton>(R.id.btn_real_estate_call)
    private val ivRealEstateImage by bindView<ImageView>(R.id.iv_real_estate_image)
    private val ibRealEstateItemOption by bindView<ImageView>(R.id.ib_real_estate_item_option)

    /**
     * absoluteAdapterPosition is read when the tap happens, so it reflects the row's current place
     * in the adapter. It can be RecyclerView.NO_POSITION (-1) while the row is being removed.
     */
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    init {
        itemView.setOnClickListener(this)

        ibRealEstateSaveItem.setOnClickListener(this)
        btnRealEstateCall.setOnClickListener(this)
        ibRealEstateItemOption.setOnClickListener(this)

    }

    override fun onBindView(data: RealEstateData) {
        tvPrice.maxLines = 1
        tvTitle.text = data.title
        // A missing zone or township is passed as an empty string, so the format string still gets
        // both of its arguments.
        tvAddress.text =
            itemView.context.getString(
                R.string.txt_real_estate_address,
                data.zone?.name?.toString() ?: "",
                data.township?.name?.toString() ?: ""
            )

        // The width-by-length string is used only when both values are present. Otherwise
        // squareFeet must be non-null or the !! throws. For example, width 20 with length 60 shows
        // both numbers, but width 20 with a null length falls through to the square-feet branch.
        if ((data.width != null) && (data.length != null)) {
            tvArea.text = itemView.context.getString(
                R.string.txt_real_estate_area,
                data.width?.let { NumberFormatUtils.formatDecimal(it) },
                data.length?.let { NumberFormatUtils.formatDecimal(it) })
        } else {
            tvArea.text = itemView.context.getString(
                R.string.txt_real_estate_sq_rt,
                NumberFormatUtils.formatDecimal(data.squareFeet!!))
        }

        tvFloor.text =
            itemView.context.getString(R.string.txt_real_estate_floor, data.floor, data.totalFloor)
        // A count of 0 or 1 uses the singular string and anything above 1 uses the plural. A null
        // count clears the text.
        tvBedroom.text = ""
        data.bedRoom?.let {
            if (it <= 1) {
                tvBedroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bed_room_count, data.bedRoom
                )
            } else {
                tvBedroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bed_room_counts, data.bedRoom
                )
            }
        }
        // Bathrooms follow the same rule as bedrooms. The text is cleared first, then 0 or 1 picks
        // the singular string and 2 or more picks the plural.
        tvBathroom.text = ""
        data.bathRoom?.let {
            if (it <= 1) {
                tvBathroom.text =
                    itemView.context.getString(R.string.txt_real_estate_bath_room_count, it)
            } else {
                tvBathroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bath_room_counts, it
                )
            }
        }

        // Price has to be non-null, and so does isSaved below, or binding throws. A null mediaUrl
        // is passed as an empty string.
        tvPrice.text = itemView.context.getString(
            R.string.txt_dynamic_two_string,
            NumberFormatUtils.formatDecimal(data.price!!),
            data.currency?.name
        )
        // A null sellType or buildingType sets the text to null, which the TextView shows as
        // empty, so no stale value remains.
        tvSaleType.text = data.sellType?.name
        tvRoomType.text = data.buildingType?.name

        // The same placeholder drawable is passed for both drawable arguments.
        itemView.context.showImage(
            ivRealEstateImage,
            data.mediaUrl.orEmpty(),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
        )

        // When checkUser accepts the row's client id, the call button is disabled and the option
        // button is shown (see below). A null id enables the call button and hides the option
        // button.
        btnRealEstateCall.enableButton()
        data.clientUserId?.let {
            // The id is converted with toLong before the check. The enableButton call above
            // already resets a recycled row, so only a matching id changes the state.
            if (LoginUtils.checkUser(it.toLong())) {
                btnRealEstateCall.disableButton()
            } else {
                btnRealEstateCall.enableButton()
            }
        }

        // isSaved picks between the already-saved icon and the save icon on every bind.
        if (data.isSaved!!) {
            ibRealEstateSaveItem.setImageResource(R.drawable.ic_already_saved_in_product)
        } else {
            ibRealEstateSaveItem.setImageResource(R.drawable.ic_save_in_product)
        }


        // The option button is hidden by default and shown only when the same checkUser call
        // accepts the id. On any row, it is visible exactly when the call button is disabled.
        ibRealEstateItemOption.visibility = View.GONE
        data.clientUserId?.let {
            if (LoginUtils.checkUser(it.toLong())) {
                ibRealEstateItemOption.visibility = View.VISIBLE
            } else {
                ibRealEstateItemOption.visibility = View.GONE
            }
        }
    }
}
