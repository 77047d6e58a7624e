/*
 * Shows a chat user row in a people search list, with a name, a profile image and a delete icon.
 * The row container and the delete icon share one click handler that reports the tapped view and
 * the adapter position, so the listener tells the two apart by the view. A companion flag shared
 * by every instance decides at bind time whether the delete icon is shown.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.chat.ChatUser
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class SearchPeopleViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<ChatUser>(itemView), View.OnClickListener {
    private val tvChatUserName: TextView by bindView(R.id.tv_chat_user_name)
    private val ivChatUserProfileImage: ImageView by bindView(R.id.iv_chat_user_profile_image)
    private val ivChatUserDelete: ImageView by bindView(R.id.iv_chat_user_delete)
    private val clListItemRecentSearch: ConstraintLayout by bindView(R.id.cl_list_item_recent_search)

    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: ChatUser) {
        // isRecent is read on each bind, so changing it only affects rows once they are bound
        // again.
        if (isRecent) ivChatUserDelete.visibility = View.VISIBLE else ivChatUserDelete.visibility = View.GONE
        tvChatUserName.text = data.name
        // The same account drawable is passed for both drawable arguments of showImage.
        itemView.context.showImage(ivChatUserProfileImage, data.profile, ContextCompat.getDrawable(itemView.context, R.drawable.ic_account), ContextCompat.getDrawable(itemView.context, R.drawable.ic_account))
    }

    init {
        clListItemRecentSearch.setOnClickListener(this)
        ivChatUserDelete.setOnClickListener(this)
    }

    companion object {
        var isRecent = true
    }
}
