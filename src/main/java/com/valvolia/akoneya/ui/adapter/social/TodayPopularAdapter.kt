/*
 * Shows TodayPopular entries from its own backing list: setNewData replaces the contents and
 * redraws, and each row binds its entry through TodayPopularChildViewHolder, which also receives
 * the click listener.
 */
package com.valvolia.akoneya.ui.adapter.social

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.ui.viewholder.social.TodayPopularChildViewHolder
import com.valvolia.akoneya.utils.inflate

class TodayPopularAdapter constructor(private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener): RecyclerView.Adapter<TodayPopularChildViewHolder>(){

    private val mData: ArrayList<TodayPopular> = ArrayList<TodayPopular>()

    override fun getItemCount(): Int {
        return mData.size;
    }

    /**
     * The parameter shadows the field, so the field is reached through this; entries are copied
     * into the adapter's own list, so later changes to the passed list stay hidden until
     * setNewData runs again.
     */
    fun setNewData(mData: ArrayList<TodayPopular>)
    {
        this.mData.clear()
        this.mData.addAll(mData)
        notifyDataSetChanged()

    }

    override fun onBindViewHolder(holder: TodayPopularChildViewHolder, position: Int) {

        if (mData[position] is TodayPopular)
        {
            holder.onBindView((mData[position] as TodayPopular))
        }

    }


override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TodayPopularChildViewHolder
{

        return TodayPopularChildViewHolder(parent.inflate(R.layout.list_item_today_child),recyclerViewMultiItemClickListener)

    }


}
