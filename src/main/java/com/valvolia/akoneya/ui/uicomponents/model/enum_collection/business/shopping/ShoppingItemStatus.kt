/*
 * Lists shopping item filters, each with a label resource and an availability string. Available
 * uses "1" and OutOFStock uses "0".
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping

import com.valvolia.akoneya.R

enum class ShoppingItemStatus(
    val statusName: Int,
    val availableStatus: String
) {
    AllProducts(
        R.string.txt_all_products,
        ""
    ),
    Available(
        R.string.txt_available,
        "1"
    ),
    OutOFStock(
        R.string.txt_out_of_stock,
        "0"
    )
}
