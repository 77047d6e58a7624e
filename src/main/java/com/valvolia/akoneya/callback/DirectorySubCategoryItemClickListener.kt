/*
 * Sub-category click callback passing the view, the position, a Long id and a name.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface DirectorySubCategoryItemClickListener {

    fun clickItem(
        view: View,
        position: Int,
        id: Long,
        name: String
    )
}
