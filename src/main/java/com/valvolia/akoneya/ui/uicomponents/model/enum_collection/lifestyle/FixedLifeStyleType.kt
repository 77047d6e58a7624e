/*
 * Describes the fixed lifestyle tiles, each pairing a title string resource and an image drawable
 * with a LifeStyleType.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle

import com.valvolia.akoneya.R

enum class FixedLifeStyleType(
    val title: Int,
    val image: Int,
    val categoryType: LifeStyleType
) {
    REAL_ESTATE(
        R.string.txt_real_estate,
        R.drawable.lifestyle_real_estate,
        LifeStyleType.REAL_ESTATE
    ),
    /**
     * CAR_RENTAL maps to LifeStyleType.CAR, the only entry whose name differs from its target. The
     * other three share names.
     */
    CAR_RENTAL(
        R.string.txt_car,
        R.drawable.lifestyle_car_rantel,
        LifeStyleType.CAR
    ),
    HOUSE_KEEPING(
        R.string.txt_house_keeping,
        R.drawable.lifestyle_house_keeping,
        LifeStyleType.HOUSE_KEEPING
    ),
    AIRCON_SERVICE(
        R.string.txt_aircon_service,
        R.drawable.lifestyle_aircon,
        LifeStyleType.AIRCON_SERVICE
    ),
}
