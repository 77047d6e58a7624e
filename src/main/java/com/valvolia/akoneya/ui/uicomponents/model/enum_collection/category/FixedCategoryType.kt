/*
 * Describes the fixed category tiles, each pairing a title string resource and an icon drawable
 * with the CategoryType it opens.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category

import com.valvolia.akoneya.R

/**
 * Three entry names differ from their target: FUEL_RATES maps to FUEL_RATE, BROAD_BAND to
 * BROADBAND and TRAVEL_BLOG to BLOG. Converting by name therefore fails for these, while comparing
 * categoryType works for all eight.
 */
enum class FixedCategoryType(
    val title: Int,
    val image: Int,
    val categoryType: CategoryType
) {
    /**
     * values() returns entries in this declaration order.
     */
    GOLD_PRICE(
        R.string.txt_gold_price,
        R.drawable.ic_gold_price,
        CategoryType.GOLD_PRICE
    ),
    EXCHANGE_RATE(
        R.string.txt_exchange_rate,
        R.drawable.ic_exchange_rate,
        CategoryType.EXCHANGE_RATE
    ),
    FUEL_RATES(
        R.string.txt_fuel_rate,
        R.drawable.ic_fuel_rates,
        CategoryType.FUEL_RATE
    ),
    BROAD_BAND(
        R.string.txt_board_band,
        R.drawable.ic_broadband,
        CategoryType.BROADBAND
    ),
    DIRECTORY(
        R.string.txt_directory,
        R.drawable.ic_directory,
        CategoryType.DIRECTORY

    ),
    PUBLIC_HOLIDAY(
        R.string.txt_public_holiday,
        R.drawable.ic_category_holiday,
        CategoryType.PUBLIC_HOLIDAY
    ),
    TRAVEL_BLOG(
        R.string.txt_blogs,
        R.drawable.ic_blog,
        CategoryType.BLOG
    ),
    POSTAL_CODE(
        R.string.txt_postal_code,
        R.drawable.ic_postal_code_category,
        CategoryType.POSTAL_CODE
    )
}
