/*
 * Pairs each of two constants with three Android resource ids: a string resource for the title, a
 * string resource for the description and a drawable for the image.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.housekeeping

import com.valvolia.akoneya.R

enum class HouseKeepingBusinessType(
    val title: Int,
    val description: Int,
    val image: Int
) {
    FREELANCER(
        R.string.txt_freelancer,
        R.string.txt_house_keeping_freelancer_description,
        R.drawable.ic_house_keeping_freelence
    ),
    COMPANY(
        R.string.txt_authorized_cleaning_company,
        R.string.txt_house_keeping_company_description,
        R.drawable.ic_house_keeping_company
    );
}
