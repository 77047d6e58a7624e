/*
 * Groups a mutable integer image, a title, and a message that defaults to null when omitted.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class NoDataWithContent(
    var image :Int,
    var title :String,
    var message :String?=null,
)
