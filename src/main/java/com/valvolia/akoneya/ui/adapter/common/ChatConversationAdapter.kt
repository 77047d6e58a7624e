/*
 * Shows a chat conversation as a RecyclerView of messages, placing each on the right when its
 * sender id matches the stored user_id preference and on the left otherwise. The adapter owns its
 * message list: setData replaces it, addData prepends a batch, removeItem drops one row, and each
 * change is followed by the matching notify call so positions stay in step. getItemViewType picks
 * the side, onCreateViewHolder inflates the matching layout, and onBindViewHolder casts by that
 * same type.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ConversationItemOnLongClickListener
import com.valvolia.akoneya.callback.ConversationRecyclerItemClickListener
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.social.ConversationLayoutType
import com.valvolia.akoneya.ui.viewholder.social.chat.ConversationLeftSideViewHolder
import com.valvolia.akoneya.ui.viewholder.social.chat.ConversationRightSideViewHolder
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.inflate
import com.valvolia.akoneya.vo.MessageData
import org.koin.core.KoinComponent

class ChatConversationAdapter(
    private val conversationRecyclerItemClickListener: ConversationRecyclerItemClickListener,
    private val conversationItemOnLongClickListener: ConversationItemOnLongClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), KoinComponent {

    /**
     * Looked up from Koin on first use only; NONE mode skips locking, so the first access is
     * expected on one thread, as RecyclerView callbacks are.
     */
    private val preferenceManager: PreferenceManager by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<PreferenceManager>() }
    private var mData: ArrayList<MessageData> = ArrayList()

    //inserts messages at the top of the list
    fun addData(data: ArrayList<MessageData>) {
        // Inserting at index 0 shifts existing rows down; with a batch of 20, the former first
        // message moves to position 20, which notifyItemRangeInserted(0, 20) reports.
        mData.addAll(0, data)
        notifyItemRangeInserted(0, data.size)
    }

    /**
     * Returns the live list rather than a copy, so a caller that changes it must also notify the
     * adapter.
     */
    fun getData(): ArrayList<MessageData> {
        return mData
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    override fun getItemViewType(position: Int): Int {
        // The preference is read on every call; any sender id that differs from it gets the left
        // layout.
        return if (mData[position].senderId == preferenceManager.getLongData("user_id")) ConversationLayoutType.TYPE_CONVERSATION_RIGHT_SIDE.viewType
        else ConversationLayoutType.TYPE_CONVERSATION_LEFT_SIDE.viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Switches on the holder's own view type, which onCreateViewHolder paired with the holder
        // class, so each cast matches.
        when (holder.itemViewType) {
            ConversationLayoutType.TYPE_CONVERSATION_RIGHT_SIDE.viewType -> {
                val rightViewHolder: ConversationRightSideViewHolder = holder as ConversationRightSideViewHolder
                rightViewHolder.onBindView(mData[position])
            }

            ConversationLayoutType.TYPE_CONVERSATION_LEFT_SIDE.viewType -> {
                val leftViewHolder: ConversationLeftSideViewHolder = holder as ConversationLeftSideViewHolder
                leftViewHolder.onBindView(mData[position])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Only right-side holders receive the long-click listener; left-side rows get the
            // click listener alone.
            ConversationLayoutType.TYPE_CONVERSATION_RIGHT_SIDE.viewType -> ConversationRightSideViewHolder(
                parent.inflate(
                    R.layout.list_item_conversation_right_side
                ), conversationRecyclerItemClickListener, conversationItemOnLongClickListener
            )

            ConversationLayoutType.TYPE_CONVERSATION_LEFT_SIDE.viewType -> ConversationLeftSideViewHolder(
                parent.inflate(
                    R.layout.list_item_conversation_left_side
                ), conversationRecyclerItemClickListener
            )

            else -> ConversationRightSideViewHolder(
                parent.inflate(
                    R.layout.list_item_conversation_right_side
                ), conversationRecyclerItemClickListener, conversationItemOnLongClickListener
            )
        }
    }

    fun removeItem(position: Int) {
        // position must lie in 0 until size, or removeAt throws before any notification is sent.
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    fun setData(data: ArrayList<MessageData>) {
        // Refills the same list object, so a reference obtained from getData sees the new
        // contents.
        mData.clear()
        mData.addAll(data)
        notifyDataSetChanged()
    }
}
