/*
 * Binds one comment row: the profile image, the author name, the comment text, and a relative time
 * that DateUtils computes from commentedAt. A long press on the comment's layout hands the pressed
 * view, the position, and the comment's text, author id and comment id to the long-click callback.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.network.pojo.social.comment.CommentData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils

class CommentListViewHolder(itemView: View, private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener) :
    BaseViewHolder<CommentData>(itemView) {
    private val tvUserName by bindView<TextView>(R.id.tv_username)
    private val tvUserComment by bindView<TextView>(R.id.tv_user_comment)
    private val tvCommentTime by bindView<TextView>(R.id.tv_comment_time)
    private val ivUserProfile by bindView<ImageView>(R.id.iv_user_profile)
    private val llBottomSheetComment by bindView<LinearLayout>(R.id.ll_bottom_sheet_comment)

    override fun onBindView(data: CommentData) {
        // clientImage goes through toString(), so a null value reaches showImage as the text
        // "null". The ic_account placeholder is given both as a resource id and as a drawable.
        itemView.context.showImage(
            ivUserProfile,
            data.clientImage.toString(),
            R.drawable.ic_account,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
        )
        tvUserName.text = data.clientName
        tvUserComment.text = data.comment
        tvCommentTime.text = DateUtils.convertTimeToAgo(data.commentedAt)
        // The listener is set again on every bind, so it captures the current data. The !!
        // operators throw if comment, clientUserId or id is null when the press happens. Returning
        // true consumes the long press.
        llBottomSheetComment.setOnLongClickListener {
            recyclerItemOnLongClickListener.onLongClickItem(
                it,
                absoluteAdapterPosition,
                data.comment!!,
                data.clientUserId!!,
                data.id!!
            )
            return@setOnLongClickListener true
        }
    }

}
