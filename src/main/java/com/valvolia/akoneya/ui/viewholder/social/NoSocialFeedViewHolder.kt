/*
 * Binds the empty-feed placeholder row. It only keeps the bound model and touches no views, so the
 * layout alone decides what is shown.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.View
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.NoSocialPostModel

class NoSocialFeedViewHolder(itemView: View) :
    BaseViewHolder<NoSocialPostModel>(itemView) {

    private var mData: NoSocialPostModel? = null

    override fun onBindView(data: NoSocialPostModel) {
        mData = data
    }
}
