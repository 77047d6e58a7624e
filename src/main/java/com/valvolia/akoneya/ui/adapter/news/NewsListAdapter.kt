/*
 * Shows a plain list of NewsListData articles. Each row is a NewsListViewHolder over
 * list_item_news and is handed the multi-item click listener given to the constructor. Data
 * storage and binding are inherited from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.news

import android.view.ViewGroup
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.newslist.NewsListData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.common.NewsListViewHolder
import com.valvolia.akoneya.utils.inflate

class NewsListAdapter(
    private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<NewsListData>, NewsListData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<NewsListData> {
        // This is the same layout and holder that NewsFeedAdapter uses for its article rows, and
        // viewType is ignored.
        val view = parent.inflate(R.layout.list_item_news)
        return NewsListViewHolder(view, recyclerViewMultiItemClickListener)
    }
}
