/*
 * Directory detail click callback handing over the view, the position and a list of banner
 * strings.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface DirectoryDetailItemClickListener {

    fun clickItem(
        view: View,
        position: Int,
        bannerLists: ArrayList<String>
    )
}
