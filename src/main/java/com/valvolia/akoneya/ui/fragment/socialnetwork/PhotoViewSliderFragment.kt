/*
 * Shows one post image whose URL comes from the fragment arguments. The base fragment is given the
 * layout that holds the ImageView. Once the view is created, the image is loaded into that
 * ImageView with a placeholder.
 */
package com.valvolia.akoneya.ui.fragment.socialnetwork

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

/**
 * This class using for show post image.
 *
 */
class PhotoViewSliderFragment : BaseFragment() {

    private val ivPhotoDetail: ImageView by bindView(R.id.iv_photo_detail)

    override fun getLayoutId(): Int {
        return R.layout.fragment_social_photo_detail
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment was created without arguments. A bundle with no
        // "url" string skips loading and leaves the ImageView as the layout set it.
        requireArguments().getString("url")?.let { url ->
            requireContext().let {
                // The same placeholder is passed both as a resource id and as a Drawable; what
                // showImage does with each is decided inside that extension.
                it.showImage(
                    ivPhotoDetail,
                    url,
                    R.drawable.ic_social_post_placeholder,
                    ContextCompat.getDrawable(
                        requireContext(),
                        R.drawable.ic_social_post_placeholder
                    )
                )
            }
        }
    }
}
