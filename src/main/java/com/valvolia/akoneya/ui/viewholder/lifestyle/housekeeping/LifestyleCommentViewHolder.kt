/*
 * Binds one comment into a list row, showing the author's name and avatar, a relative time and the
 * comment text in two ShowMoreTextView views that hold the same text. The first view is limited to
 * three lines and acts as the collapsed form; the second is the expanded form. The expanded state
 * is kept on the item's isExpand flag, so a recycled row restores it when bound again. Taps on
 * either text view flip that flag and swap the views through ViewUtils.handleShowMoreTextView. A
 * long press forwards the row position and the comment's text, user id and id to the long-click
 * listener.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle.housekeeping

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerItemOnLongClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.LifestyleCommentResult
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.loadImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.ViewUtils

class LifestyleCommentViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener,
    private val recyclerItemOnLongClickListener: RecyclerItemOnLongClickListener
) : BaseViewHolder<LifestyleCommentResult>(itemView) {

    private val tvLifeStyleCommentUsername by bindView<TextView>(R.id.tv_life_style_comment_username)
    private val tvLifeStyleCommentTime by bindView<TextView>(R.id.tv_life_style_comment_time)
    private val tvLifeStyleUserComment by bindView<ShowMoreTextView>(R.id.tv_life_style_user_comment)
    private val tvLifeStyleUserCommentExpand by bindView<ShowMoreTextView>(R.id.tv_life_style_user_comment_expand)

    private val ivLifeStyleCommentUserProfile by bindView<ImageView>(R.id.iv_life_style_comment_user_profile)
    /**
     * The last item bound to this holder, public so code outside the holder can read which comment
     * the row shows.
     */
    var data: LifestyleCommentResult? = null

    override fun onBindView(data: LifestyleCommentResult) {

        // Each bind replaces the stored item, so after recycling this always refers to the current
        // row's comment.
        this.data = data

        val user = data.user
        tvLifeStyleCommentUsername.text = user?.name

        // Without a user or profile picture the default account icon is shown.
        val profile = user?.profile
        if (profile != null) {
            itemView.context.loadImage(
                ivLifeStyleCommentUserProfile,
                profile,
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_account),
                R.drawable.ic_account
            )
        } else {
            ivLifeStyleCommentUserProfile.setImageResource(R.drawable.ic_account)
        }
        // createdAt is turned into relative-time text by DateUtils.convertTimeToAgo instead of
        // being shown as a raw timestamp.
        tvLifeStyleCommentTime.text = DateUtils.convertTimeToAgo(data.createdAt)
        tvLifeStyleUserComment.text = data.comment
        // Both views get the full text; only setShowingLine below limits the first one, which is
        // what makes it the collapsed form.
        tvLifeStyleUserCommentExpand.text = data.comment

        tvLifeStyleUserComment.setShowingLine(3)

        // Show the expanded text when the comment was expanded before, otherwise the shortened one
        if (data.isExpand) {
            // This is the same call the collapsed view's click handler makes, so a bound row and a
            // tapped row look the same.
            ViewUtils.handleShowMoreTextView(
                tvLifeStyleUserComment,
                tvLifeStyleUserCommentExpand,
                View.GONE, View.VISIBLE
            )
        } else {
            // This is the same call the expanded view's click handler makes, so the collapsed
            // state is shown identically after a bind or a tap.
            ViewUtils.handleShowMoreTextView(tvLifeStyleUserComment, tvLifeStyleUserCommentExpand, View.VISIBLE)
        }

        itemView.setOnLongClickListener {
            // absoluteAdapterPosition is read when the press happens, so it reflects any moves in
            // the list since the row was bound.
            recyclerItemOnLongClickListener.onLongClickItem(
                it,
                absoluteAdapterPosition,
                data?.comment!!,
                data?.user?.id!!,
                data?.id!!
            )
            // Returning true consumes the long press, so no ordinary click is also delivered to
            // the row.
            true
        }

        tvLifeStyleUserComment.setOnClickListener {
            // The flag is written to the item rather than the holder, so scrolling the row away
            // and back keeps it expanded.
            data.isExpand = true
            ViewUtils.handleShowMoreTextView(
                tvLifeStyleUserComment,
                tvLifeStyleUserCommentExpand,
                View.GONE, View.VISIBLE
            )
        }

        tvLifeStyleUserCommentExpand.setOnClickListener {
            // Clearing the flag makes later binds of this item start collapsed again.
            data.isExpand = false
            ViewUtils.handleShowMoreTextView(tvLifeStyleUserComment, tvLifeStyleUserCommentExpand, View.VISIBLE)
        }
    }
}
