/*
 * Names social header click actions; each one carries a string equal to its own constant name.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class SocialHeaderClick(val text:String) {
    SOCIAL_HEADER_WRITEPOST("SOCIAL_HEADER_WRITEPOST"),
    SOCIAL_HEADER_GALLERY("SOCIAL_HEADER_GALLERY"),
    SOCIAL_HEADER_CAMERA("SOCIAL_HEADER_CAMERA")
}
