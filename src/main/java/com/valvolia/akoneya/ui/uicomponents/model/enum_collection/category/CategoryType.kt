/*
 * Plain identifiers for category screens. FixedCategoryType links eight of these to titles and
 * icons, and the remaining five have no entry there.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category

enum class CategoryType {
    GOLD_PRICE,
    EXCHANGE_RATE,
    FUEL_RATE,
    BROADBAND,
    DIRECTORY,
    PUBLIC_HOLIDAY,
    BLOG,
    POSTAL_CODE,
    SEARCH,
    RECRUITMENT,
    LAWS,
    TYPE_GOLD_PRICE_CREDIT,
    BUSINESS_NEWS_TWO

}
