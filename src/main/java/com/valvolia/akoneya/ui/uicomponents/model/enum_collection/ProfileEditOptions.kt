/*
 * Lists profile photo actions with text and icon resources. status is nullable and is null for
 * both entries, so callers cannot rely on it.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

import com.valvolia.akoneya.R

enum class ProfileEditOptions constructor(val text: Int, val image: Int?, val status: Int?) {
    TAKE_PHOTO(R.string.txt_take_photo, R.drawable.ic_camera_take_photo, null),
    CHOOSE_PHOTO(R.string.txt_choose_from_gallery, R.drawable.ic_gallrey_choose_image, null)
}
