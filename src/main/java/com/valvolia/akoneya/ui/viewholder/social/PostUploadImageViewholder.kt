/*
 * Shows one local Uri as a square tile half the screen wide, loaded with Glide and with no
 * placeholder. Taps on the image and on the delete icon both go to the shared
 * RecyclerViewItemClickListener with the adapter position, and the receiver tells them apart by
 * the view it gets.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.app.Activity
import android.net.Uri
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class PostUploadImageViewholder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<Uri>(itemView), View.OnClickListener {

    private val ivPostUpload: ImageView by bindView(R.id.iv_post_upload)
    private val ibDeletePhotoPostUpload: ImageView by bindView(R.id.ib_delete_photo_post_upload)

    init {
        ivPostUpload.setOnClickListener(this)
        ibDeletePhotoPostUpload.setOnClickListener(this)
    }

    /**
     * The parameter is non-null here, so unlike an optional View there is no null check.
     */
    override fun onClick(v: View) {
        recyclerViewItemClickListener.clickItem(v, absoluteAdapterPosition)
    }

    override fun onBindView(data: Uri) {
        val displayMetrics = DisplayMetrics()
        (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        // A screen 720 pixels wide gives a 360 by 360 tile, less 4 pixel margins on each side.
        val width = displayMetrics.widthPixels / 2
        val layoutParams = ConstraintLayout.LayoutParams(width, width)
        layoutParams.setMargins(4, 4, 4, 4)
        ivPostUpload.layoutParams = layoutParams

        // Glide.with ties this load to the lifecycle of the item's context.
        Glide.with(itemView.context)
            .load(data)
            .into(ivPostUpload)
    }
}
