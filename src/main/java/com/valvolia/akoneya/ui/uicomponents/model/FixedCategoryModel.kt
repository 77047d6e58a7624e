/*
 * Pairs a category's Int image and Int name with its CategoryType.
 */
package com.valvolia.akoneya.ui.uicomponents.model

import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.CategoryType

data class FixedCategoryModel(
    val fixCategoryImage: Int,
    val fixCategoryName: Int,
    val categoryType: CategoryType
)
