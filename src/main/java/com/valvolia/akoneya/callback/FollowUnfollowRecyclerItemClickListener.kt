/*
 * List click callback with the view, the position, a follow flag and the user id.
 */
package com.valvolia.akoneya.callback

import android.view.View

interface FollowUnfollowRecyclerItemClickListener
{
    fun clickItem(view : View, position: Int, isFollow : Boolean, userId : Long)
}
