/*
 * Distinct view-type integers 1 to 4 for the gold price list layouts.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category

enum class GoldPriceLayoutType(val viewType: Int) {
    TYPE_GOLD_PRICE_HEADER(1),
    TYPE_GOLD_PRICE_DETAIL(2),
    TYPE_WORLD_GOLD_PRICE(3),
    TYPE_GOLD_PRICE_CREDIT(4)
}
