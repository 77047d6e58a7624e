/*
 * Lists RealEstateSaveData entries. Each row is created as a RealEstateSavedViewHolder over
 * list_item_real_estate_saved and is handed the constructor's click listener. Item storage and
 * binding come from the inherited BaseRecyclerAdapter, because this class overrides only holder
 * creation.
 */
package com.valvolia.akoneya.ui.adapter.lifestyle.realestate

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateSaveData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.lifestyle.realestate.RealEstateSavedViewHolder
import com.valvolia.akoneya.utils.inflate

class RealEstateSaveListAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<RealEstateSaveData>, RealEstateSaveData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<RealEstateSaveData> {
        // viewType is not consulted, so all rows share this layout; a second row kind would need
        // both a branch here and a getItemViewType override.
        val view = parent.inflate(R.layout.list_item_real_estate_saved)
        return RealEstateSavedViewHolder(view, recyclerViewItemClickListener)
    }

}
