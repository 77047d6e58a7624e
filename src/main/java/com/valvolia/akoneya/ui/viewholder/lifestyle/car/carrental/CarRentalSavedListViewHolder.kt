/*
 * Fills one row of a saved car rental list from a CarRentalSaveData item and reports taps on that
 * row to a shared click listener. The constructor makes the holder the click handler for the row,
 * the detail text, the save button and the option button. Each tap is passed on with the tapped
 * view and the row's adapter position. onBindView runs for each item and writes the title, driving
 * type, passenger count, route or duration, picture, currency and price, and it shows the option
 * button only for an accepted client id.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.car.carrental

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalData
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalSaveData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.NumberFormatUtils

class CarRentalSavedListViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
        BaseViewHolder<CarRentalSaveData>(itemView), View.OnClickListener {

    private val tvCarRentalTitle: TextView by bindView(R.id.tv_car_rental_title)
    private val ivCarRental: ImageView by bindView(R.id.iv_car_rental)
    private val tvDriver: TextView by bindView(R.id.tv_driver)
    private val tvPersonCount: TextView by bindView(R.id.tv_person_count)
    private val tvRouteName: TextView by bindView(R.id.tv_route_name)
    private val tvViewDetail: TextView by bindView(R.id.tv_view_detail)
    private val ibSaveCarRental: ImageButton by bindView(R.id.ib_save_car_rental)
    private val ibCarRentalItemOption: ImageButton by bindView(R.id.ib_car_rental_item_option)
    private val tvCarRentalPrice: TextView by bindView(R.id.tv_car_rental_price)
    private val tvPriceTitle: TextView by bindView(R.id.tv_price_currency)

    /**
     * Holds the item from the latest onBindView call and is not initialized until the first bind.
     */
    private lateinit var mData: CarRentalData

    init {
        itemView.setOnClickListener(this)
        tvViewDetail.setOnClickListener(this)
        ibSaveCarRental.setOnClickListener(this)
        ibCarRentalItemOption.setOnClickListener(this)
    }

    /**
     * The tapped view itself is forwarded, so the receiver can tell the row, detail, save and
     * option taps apart by view while all of them share one adapter position.
     */
    override fun onClick(view: View?) {
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: CarRentalSaveData) {
        mData = data
        // A non-null otherCarType wins over carType, so an otherCarType of "Van" shows "Van"
        // whatever carType holds.
        if (mData.otherCarType != null) {
            tvCarRentalTitle.text = mData.otherCarType
        } else {
            tvCarRentalTitle.text = mData.carType?.name
        }
        tvDriver.text = mData.drivingType?.name
        tvPersonCount.text = itemView.context.getString(R.string.txt_passenger_count, mData.maximumPassenger)
        // An empty journey counts as missing, so a journey of "" with a duration of "3 days" shows
        // "3 days".
        if (mData.journey.isNullOrEmpty()) {
            tvRouteName.text = mData.duration
        } else tvRouteName.text = mData.journey
        // A null mediaUrl is passed as an empty string.
        itemView.context.showImage(ivCarRental, mData.mediaUrl.orEmpty(), ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder),
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))

        tvPriceTitle.text = data.currency?.name

        // price must be non-null when bound, or the !! throws; the number is formatted by
        // NumberFormatUtils before it is placed in the price string.
        tvCarRentalPrice.text = itemView.context.getString(R.string.txt_car_rental_price,
                NumberFormatUtils.formatDecimal(data.price!!))

        // The option button is shown only when LoginUtils.checkUser accepts the client id. When
        // the id is null, the button is hidden.
        if (data.clientUserId!=null) {
            if (LoginUtils.checkUser(data.clientUserId!!.toLong())) {
                ibCarRentalItemOption.visibility = View.VISIBLE
            } else ibCarRentalItemOption.visibility = View.GONE
        } else ibCarRentalItemOption.visibility = View.GONE
    }

}
