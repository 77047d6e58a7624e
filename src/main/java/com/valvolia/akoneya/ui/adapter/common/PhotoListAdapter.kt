/*
 * Supplies a RecyclerView with rows for a list of SocialMediaData, each shown by a
 * PhotoDetailViewHolder. Storing the items and binding them is left to BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.PhotoDetailViewHolder
import com.valvolia.akoneya.utils.inflate

class PhotoListAdapter : BaseRecyclerAdapter<BaseViewHolder<SocialMediaData>, SocialMediaData>() {

    /**
     * viewType is not read, so every row gets the same holder type, built from the
     * fragment_social_photo_detail layout and taking no click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SocialMediaData> {
        return PhotoDetailViewHolder(parent.inflate(R.layout.fragment_social_photo_detail))
    }

}
