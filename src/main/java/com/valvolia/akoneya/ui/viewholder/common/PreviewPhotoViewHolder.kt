/*
 * Shows one preview photo taken from an ImageSource, with a delete button. Only the delete button
 * listens for clicks, and it reports the button and the adapter position to the listener, so the
 * removal itself is up to the listener's owner.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.vo.ImageSource

class PreviewPhotoViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseViewHolder<ImageSource>(itemView),View.OnClickListener {
    private val ivSocialPreviewPhoto by bindView<ImageView>(R.id.iv_social_preview_photo)
    private val ibDeletePhoto by bindView<ImageButton>(R.id.ib_delete_photo)

    init {
        ibDeletePhoto.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Only ib_delete_photo is handled. Any other view id falls through and does nothing.
        when(v.id){
            R.id.ib_delete_photo ->{
                recyclerViewItemClickListener.clickItem(v,absoluteAdapterPosition)
            }
        }
    }

    override fun onBindView(data: ImageSource) {
        // imgUrl takes priority over imgUri. If both are set, only imgUrl is loaded. If both are
        // null, nothing is loaded and the view keeps whatever image it already had.
        data.imgUrl?.let {
            itemView.context.showImage(ivSocialPreviewPhoto,it)
        } ?: kotlin.run {
            data.imgUri?.let {
                itemView.context.showImage(ivSocialPreviewPhoto,it)
            }
        }

    }
}
