/*
 * Lists comment menu actions, each pairing a string resource with an optional drawable icon.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

import com.valvolia.akoneya.R

enum class CommentOptions constructor(val text:Int, val image:Int?){
    EDIT(R.string.txt_edit,R.drawable.ic_shopping_edit),
    DELETE(R.string.txt_delete,R.drawable.ic_shopping_delete)
}
