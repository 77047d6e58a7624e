package com.valvolia.akoneya.utils

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.lifestyle.BaseVendor
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingVendor
import com.valvolia.akoneya.ui.uicomponents.model.airconservice.AirconServiceOrder

/**
 * State shared by the lifestyle order screens while an order is being put together. The screens
 * clear each list themselves once the order is sent or left.
 */
object LifeStyleUtils {

    /** Aircon service items of the order being built, listed and edited before submitting. */
    val airConOrderList: ArrayList<AirconServiceOrder> = arrayListOf()

    /** Aircon vendors ticked in the vendor list, shown on the submit form. */
    val airconVendorList: ArrayList<BaseVendor> = arrayListOf()

    /** Freelance housekeepers ticked in the freelancer list (up to 5). */
    val houseKeepingVendorList: ArrayList<HouseKeepingVendor> = arrayListOf()

    /** Status text of an order, indexed by LifeStyleOrderStatus.statusCode (0 pending to 4 cancelled). */
    val statusList: List<Int> = listOf(
        R.string.txt_pending,
        R.string.txt_in_progress,
        R.string.txt_done,
        R.string.txt_rejected,
        R.string.txt_cancelled
    )
}
