/*
 * Ties each business section to its Android resource IDs: string resources for the title and
 * description, and drawables for the foreground, background and blurred images.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business

import com.valvolia.akoneya.R

/**
 * Every field is an Int resource ID, not text or an image, so resolve it through Resources before
 * display.
 */
enum class BusinessType(
    val title: Int,
    val description: Int,
    val foregroundImage: Int,
    val backgroundImage: Int,
    val blurImage: Int,
) {

    SHOPPING(
        R.string.txt_shopping,
        R.string.txt_shopping_description,
        R.drawable.ic_business_shopping,
        R.drawable.bg_business_shopping,
        R.drawable.ic_shopping_blur
    ),
    FIND_JOB(
        R.string.txt_find_job_title,
        R.string.txt_find_job_description,
        R.drawable.ic_business_find_job,
        R.drawable.bg_business_find_job,
        R.drawable.ic_find_job_blur
    ),
}
