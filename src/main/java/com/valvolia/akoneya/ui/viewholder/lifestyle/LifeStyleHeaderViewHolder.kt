/*
 * Binds the header row of a lifestyle list. The user name goes into a text view, and the profile
 * image is loaded into the image view through the showImage extension on the item's context.
 */
package com.valvolia.akoneya.ui.viewholder.lifestyle

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.LifeStyleHeader
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class LifeStyleHeaderViewHolder(itemView: View) :
    BaseViewHolder<LifeStyleHeader>(itemView) {

    private val tvLifeStyleUserName: TextView by bindView(R.id.tv_life_style_username)
    private val ivLifeStyleProfileHeader: ImageView by bindView(R.id.iv_lifestyle_profile_header)

    override fun onBindView(data: LifeStyleHeader) {
        tvLifeStyleUserName.text = data.userName
        // The account icon is passed twice, once as a resource id and once as a Drawable, so both
        // image arguments point at the same icon.
        itemView.context.showImage(
            ivLifeStyleProfileHeader,
            data.userProfile,
            R.drawable.ic_account,
            ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
        )
    }
}
