/*
 * Lists social post actions (edit, delete and report), each with a string resource and an optional
 * icon.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

import com.valvolia.akoneya.R

enum class SocialOptions constructor(val text:Int, val image:Int?){
    EDIT(R.string.txt_edit,R.drawable.ic_shopping_edit),
    DELETE(R.string.txt_delete,R.drawable.ic_shopping_delete),
    REPORT(R.string.txt_report,R.drawable.ic_report_post)
}
