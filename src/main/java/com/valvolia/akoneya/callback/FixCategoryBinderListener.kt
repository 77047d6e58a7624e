/*
 * Callback reporting which CategoryType was clicked, without a view or position.
 */
package com.valvolia.akoneya.callback

import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.CategoryType

interface FixCategoryBinderListener
{
    fun clickItem(categoryType : CategoryType)
}
