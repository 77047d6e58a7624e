/*
 * Binds a saved real-estate listing into a card showing its title, zone, sale and building type,
 * floor, area, room counts, price with currency, and cover image. The holder is its own click
 * listener for the whole row, the call button, the delete button and the options button, so every
 * tap reaches one item listener with the clicked view and the position, and the listener tells
 * them apart by view. One ownership check, LoginUtils.checkUser on clientUserId, decides both
 * whether the call button is disabled and whether the options button shows. Optional fields are
 * reset before they are set conditionally, because a recycled row would otherwise keep the
 * previous listing's values.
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
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSaveData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableButton
import com.valvolia.akoneya.ui.uiextension.enableButton
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.NumberFormatUtils

class RealEstateSavedViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<RealEstateSaveData>(itemView), View.OnClickListener {

    private val tvTitle by bindView<TextView>(R.id.tv_title)
    private val tvAddress by bindView<TextView>(R.id.tv_address)
    private val tvArea by bindView<TextView>(R.id.tv_area)
    private val tvFloor by bindView<TextView>(R.id.tv_floor)
    private val tvBedroom by bindView<TextView>(R.id.tv_bedroom)
    private val tvBathroom by bindView<TextView>(R.id.tv_bathroom)
    private val tvPrice by bindView<TextView>(R.id.tv_price)

    private val tvSaleType by bindView<TextView>(R.id.tv_sale_type)
    private val tvRoomType by bindView<TextView>(R.id.tv_room_type)

    private val ibRealEstateDelete by bindView<ImageButton>(R.id.ib_real_estate_delete)
    private val btnRealEstateCall by bindView<MaterialButton>(R.id.btn_real_estate_call)

    private val ivRealEstateImage by bindView<ImageView>(R.id.iv_real_estate_image)
    private val ibRealEstateItemOption by bindView<ImageView>(R.id.ib_real_estate_item_option)

    /**
     * Listeners are registered once per holder, not on each bind; the position is looked up at
     * click time, so they stay valid across recycling.
     */
    init {
        itemView.setOnClickListener(this)
        btnRealEstateCall.setOnClickListener(this)

        ibRealEstateDelete.setOnClickListener(this)
        ibRealEstateItemOption.setOnClickListener(this)
    }

    /**
     * All four registered views land here, and the view argument is the only thing that
     * distinguishes a row tap from a call, delete or options tap.
     */
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: RealEstateSaveData) {
        // The price is kept to one line on every bind.
        tvPrice.maxLines = 1
        tvTitle.text = data.title
        tvAddress.text = data.zone?.name

        tvSaleType.text = data.sellType?.name
        tvRoomType.text = data.buildingType?.name

        // floor and totalFloor are both passed as format arguments to a single string, for example
        // 3 and 10 produce that string's floor-of-total form.
        tvFloor.text = itemView.context.getString(
            R.string.txt_real_estate_floor,
            data.floor,
            data.totalFloor
        )

        // Width and length take priority. For example, width 5 and length 10 go through
        // formatDecimal and fill txt_real_estate_area, and squareFeet is then ignored.
        if (data.width != null && data.length != null) {
            tvArea.text = itemView.context.getString(
                R.string.txt_real_estate_area,
                NumberFormatUtils.formatDecimal(data.width!!),
                NumberFormatUtils.formatDecimal(data.length!!)
            )
        } else {
            // This branch expects squareFeet to be set whenever width or length is missing.
            tvArea.text = itemView.context.getString(
                R.string.txt_real_estate_sq_rt,
                NumberFormatUtils.formatDecimal(data.squareFeet!!)
            )
        }

        // Counts of zero or one take the singular string, larger ones the plural. A null count
        // clears the text.
        tvBedroom.text = ""
        // For example, a bedRoom of 1 selects txt_real_estate_bed_room_count and 3 selects
        // txt_real_estate_bed_room_counts.
        data.bedRoom?.let {
            if (it.toInt() <= 1) {
                tvBedroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bed_room_count,
                    data.bedRoom
                )
            } else {
                tvBedroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bed_room_counts,
                    data.bedRoom
                )
            }
        }

        // The owner of the listing can't call themselves
        btnRealEstateCall.enableButton()
        // The enable call before this block resets a recycled row that showed an owned listing; a
        // null clientUserId leaves the button enabled.
        data.clientUserId?.let {
            if (LoginUtils.checkUser(it.toLong())) {
                btnRealEstateCall.disableButton()
            } else {
                btnRealEstateCall.enableButton()
            }
        }

        tvBathroom.text = ""
        // This follows the same singular and plural rule as bedrooms, for example 2 bathrooms
        // selects txt_real_estate_bath_room_counts.
        data.bathRoom?.let {
            if (it.toInt() <= 1) {
                tvBathroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bath_room_count,
                    data.bathRoom
                )
            } else {
                tvBathroom.text = itemView.context.getString(
                    R.string.txt_real_estate_bath_room_counts,
                    data.bathRoom
                )
            }
        }


        // The options button is shown only to the listing's own user; a null clientUserId hides
        // it.
        ibRealEstateItemOption.visibility = View.GONE
        // The GONE set just above resets a recycled row that showed an owned listing, so only a
        // matching user makes the button visible.
        data.clientUserId?.let {
            if (LoginUtils.checkUser(it.toLong())) {
                ibRealEstateItemOption.visibility = View.VISIBLE
            } else {
                ibRealEstateItemOption.visibility = View.GONE
            }
        }

        // The price goes through formatDecimal and fills the first placeholder, and the currency
        // name fills the second; price must be non-null here.
        tvPrice.text = itemView.context.getString(
            R.string.txt_dynamic_two_string,
            NumberFormatUtils.formatDecimal(data.price!!),
            data.currency?.name
        )

        // A null mediaUrl is passed as an empty string. The same placeholder drawable is passed
        // for both drawable arguments.
        itemView.context.showImage(
            ivRealEstateImage,
            data.mediaUrl.orEmpty(),
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder),
            ContextCompat.getDrawable(
                itemView.context,
                R.drawable.ic_social_post_placeholder
            )
        )
    }
}
