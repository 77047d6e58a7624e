/*
 * Lists photo actions by string resource; saving an image is the only one offered.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

import com.valvolia.akoneya.R

enum class PhotoOptions constructor(val text:Int){
    SAVE_IMAGE(R.string.txt_save_image)
}
