/*
 * Lists the actions offered on a shopping item, each with a label string resource, an icon
 * drawable and an optional status code.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.shopping

import com.valvolia.akoneya.R

/**
 * Only MARK_AVAILABLE (1) and SOLD_OUT (0) set status, matching the "1"/"0" strings of
 * ShoppingItemStatus. Every shown entry sets image, although its type allows null.
 */
enum class ShoppingOptions(val text: Int, val image: Int?, val status: Int?) {
    EDIT(
        R.string.txt_edit,
        R.drawable.ic_shopping_edit,
        null
    ),
    DELETE(
        R.string.txt_delete,
        R.drawable.ic_shopping_delete,
        null
    ),

    MARK_AVAILABLE(
        R.string.txt_mark_as_available,
        R.drawable.ic_shopping_available,
        1
    ),
    SOLD_OUT(
        R.string.txt_mark_as_sold_out,
        R.drawable.ic_shopping_sold_out,
        0
    ),
    REPORT(
        R.string.txt_report,
        R.drawable.ic_report_post,
        null
    )
}
