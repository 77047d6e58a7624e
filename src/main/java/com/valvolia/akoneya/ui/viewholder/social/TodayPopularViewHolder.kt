/*
 * Hosts the nested today-popular list inside one row of an outer list. The holder builds a
 * TodayPopularAdapter with the given click listener once and attaches it to its RecyclerView in
 * init. Each bind only passes the new list to that adapter, so the inner adapter and its listener
 * survive recycling of the outer row.
 */
package com.valvolia.akoneya.ui.viewholder.social

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.ui.adapter.social.TodayPopularAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import java.util.ArrayList

class TodayPopularViewHolder(itemView: View, recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener ) :
    BaseViewHolder<ArrayList<TodayPopular> >(itemView) {


    private val rvTodayPopular by bindView<RecyclerView>(R.id.rv_today_popular)
    private var todayPopularAdapter: TodayPopularAdapter? = TodayPopularAdapter(recyclerViewMultiItemClickListener)

    init {
        rvTodayPopular.adapter = todayPopularAdapter
    }


    override fun onBindView(data: ArrayList<TodayPopular>) {
        todayPopularAdapter?.setNewData(data)
    }
}
