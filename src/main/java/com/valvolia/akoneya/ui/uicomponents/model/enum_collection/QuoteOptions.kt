/*
 * Lists edit and delete actions for quotes with text and icon resources; status is null for both.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

import com.valvolia.akoneya.R

enum class QuoteOptions constructor(val text: Int, val image: Int?, val status: Int?) {
    EDIT(R.string.txt_edit, R.drawable.ic_shopping_edit, null),
    DELETE(R.string.txt_delete, R.drawable.ic_shopping_delete, null)
}
