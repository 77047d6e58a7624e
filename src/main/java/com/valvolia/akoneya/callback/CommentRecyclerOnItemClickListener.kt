/*
 * Click callback for comment list items, carrying the view, the position and nullable comment
 * fields; callers may omit dataMention, which is then null.
 */
package com.valvolia.akoneya.callback

import android.view.View
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList

interface CommentRecyclerOnItemClickListener {
    fun onItemClickItem(
        view: View,
        position: Int,
        parentId: Long?,
        name: String?,
        id: Long?,
        comment: CommentList?,
        dataMention: String? = null
    )

}
