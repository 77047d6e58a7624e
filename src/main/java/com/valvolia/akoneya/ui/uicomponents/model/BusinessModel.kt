/*
 * Holds a business entry: Int title, description and three image values, plus its BusinessType.
 */
package com.valvolia.akoneya.ui.uicomponents.model

import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.BusinessType

data class BusinessModel(
    val title :Int,
    val description: Int,
    val businessType: BusinessType,
    val foregroundImage : Int,
    val backgroundImage : Int,
    val blurImage   : Int
)
