/*
 * Generic holder pairing two Int fields with a category value of type T.
 */
package com.valvolia.akoneya.ui.uicomponents.model.notification

data class CommonCategoryModel<T>(
    val fixCategoryImage: Int,
    val fixCategoryName: Int,
    val categoryType: T
)
