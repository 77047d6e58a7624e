/*
 * Shows one ImageSource as a square tile half the screen wide, with a placeholder drawable while
 * it loads. A URL is used first, then a URI, and a toast appears when neither is set. Taps on the
 * image and on the delete icon both go to the shared RecyclerViewItemClickListener with the
 * adapter position, so the listener must tell them apart by the view it receives.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.app.Activity
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.vo.ImageSource

class PostUpdateImageViewHolder(
    itemView: View,
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) : BaseViewHolder<ImageSource>(itemView), View.OnClickListener {

    private val ivPostUpload: ImageView by bindView(R.id.iv_post_upload)
    private val ibDeletePhotoPostUpload: ImageView by bindView(R.id.ib_delete_photo_post_upload)

    init {
        // One listener serves both views, so onClick forwards the tapped view itself.
        ibDeletePhotoPostUpload.setOnClickListener(this)
        ivPostUpload.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: ImageSource) {
        // The context is cast to Activity, so this holder only works inside an Activity-hosted
        // list.
        val displayMetrics = DisplayMetrics()
        (itemView.context as Activity).windowManager.defaultDisplay.getMetrics(displayMetrics)

        // On a screen 1080 pixels wide this gives 540, so the tile is 540 by 540.
        val width = displayMetrics.widthPixels / 2
        val layoutParams = ConstraintLayout.LayoutParams(width, width)
        // These margins are raw pixels, not dp.
        layoutParams.setMargins(4, 4, 4, 4)
        ivPostUpload.layoutParams = layoutParams

        // When both are set, the URL wins and the URI is ignored.
        when {
            data.imgUrl != null -> itemView.context.showImage(
                ivPostUpload,
                data.imgUrl,
                placeHolder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
            )

            data.imgUri != null -> itemView.context.showImage(
                ivPostUpload,
                data.imgUri,
                placeHolder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder)
            )

            else -> itemView.context.showToast("Nothing to bind")
        }
    }
}
