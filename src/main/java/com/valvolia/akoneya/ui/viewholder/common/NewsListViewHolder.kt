/*
 * Binds one news entry into a list row: an image, the title and a formatted publish date. The
 * bound item is kept in mData so that a tap anywhere on the row can pass it, together with its
 * adapter position, to the multi-item click listener the adapter supplies.
 */
package com.valvolia.akoneya.ui.viewholder.common

import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.pojo.newslist.NewsListData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.mmtextview.FontDetectTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

class NewsListViewHolder(itemView: View, private val recyclerViewItemClickListener: RecyclerViewMultiItemClickListener) : BaseViewHolder<NewsListData>(itemView), View.OnClickListener {
    private val tvNewsTitle by bindView<FontDetectTextView>(R.id.tv_news_title)
    private val tvNewsPubDate by bindView<TextView>(R.id.tv_news_publish_date)
    private val ivNews by bindView<ImageView>(R.id.iv_news_list)

    /**
     * Stays null until onBindView runs, so a tap that arrives before the first bind sends nothing
     * to the listener.
     */
    private var mData: NewsListData? = null

    init {
        itemView.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        mData?.apply {
            // absoluteAdapterPosition is read when the tap happens, not when the row is bound, so
            // it gives the row's position at that moment.
            recyclerViewItemClickListener.clickItem(v,this,absoluteAdapterPosition)
        }
    }

    override fun onBindView(data: NewsListData) {
        mData = data
        // If thumbnailImage is non-empty, it is loaded with mediaLogo passed next to it. If
        // thumbnailImage is an empty string, mediaLogo is loaded instead, with the placeholder
        // drawable passed for both remaining arguments.
        if(data.thumbnailImage.isNotEmpty()){
            itemView.context.showImage(ivNews, data.thumbnailImage,data.mediaLogo,ContextCompat.getDrawable(itemView.context,R.drawable.ic_news_placeholder))
        }else{
            itemView.context.showImage(ivNews, data.mediaLogo,ContextCompat.getDrawable(itemView.context,R.drawable.ic_news_placeholder),ContextCompat.getDrawable(itemView.context,R.drawable.ic_news_placeholder))
        }
        tvNewsTitle.text = data.title
        tvNewsPubDate.text  = DateUtils.convertTimeStampToDayMonthYearFormat(data.mediaPublishDate)
    }

}
