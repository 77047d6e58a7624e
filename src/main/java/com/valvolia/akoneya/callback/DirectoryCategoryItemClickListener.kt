/*
 * Click callback for directory category items, passing the view, id and position plus three
 * strings: bannerImage, subCatName and categoryName.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface DirectoryCategoryItemClickListener {

    fun clickItem(
        view: View,
        id: Long,
        position: Int,
        bannerImage: String,
        subCatName: String,
        categoryName: String
    )
}
