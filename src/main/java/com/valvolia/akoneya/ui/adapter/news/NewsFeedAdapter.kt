/*
 * Drives a news feed whose inherited mData mixes NewsListData articles, image-slider lists,
 * fixed-category lists and no-internet, server-error and no-data placeholders, plus a loading row.
 * getItemViewType picks an integer per position, onCreateViewHolder builds the matching holder and
 * layout, and onBindViewHolder casts the holder and the item back by that integer, so all three
 * must agree. The article, no-internet and server-error holders share the multi-item click
 * listener, while the category holder gets the FixCategoryBinderListener.
 */
package com.valvolia.akoneya.ui.adapter.news

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FixCategoryBinderListener
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.exception.LayoutTypeNotFoundException
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageListResultData
import com.valvolia.akoneya.network.pojo.newslist.NewsListData
import com.valvolia.akoneya.ui.base.adapter.BaseMultiViewRecyclerAdapter
import com.valvolia.akoneya.ui.uicomponents.model.FixedCategoryModel
import com.valvolia.akoneya.ui.uicomponents.model.NoDataModel
import com.valvolia.akoneya.ui.uicomponents.model.NoInternetModel
import com.valvolia.akoneya.ui.uicomponents.model.ServerErrorModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.NewsLayoutType
import com.valvolia.akoneya.ui.viewholder.category.FixCategoryViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ImageSliderViewHolder
import com.valvolia.akoneya.ui.viewholder.common.NewsListViewHolder
import com.valvolia.akoneya.ui.viewholder.common.NoDataViewHolder
import com.valvolia.akoneya.ui.viewholder.common.NoInternetViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ProgressBarViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ServerErrorViewHolder
import com.valvolia.akoneya.utils.inflate
import java.util.ArrayList

class NewsFeedAdapter(
    private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener,
    private val fixCategoryBinderListener: FixCategoryBinderListener
) :
    BaseMultiViewRecyclerAdapter() {

    /**
     * A java.util.ArrayList is classified by its first element only: ImageListResultData makes it
     * the slider header, and anything else makes it the category row. Such a list must therefore
     * be non-empty. An item of any unlisted class throws LayoutTypeNotFoundException.
     */
    private fun checkItemView(pos: Int): Int = when (mData[pos]) {
        is NewsListData -> NewsLayoutType.TYPE_NEWS_LIST.viewType
        is NoInternetModel, is ServerErrorModel, is NoDataModel -> checkDefaultItemViewType(mData[pos])
        is ArrayList<*> -> if ((mData[pos] as ArrayList<*>)[0] is ImageListResultData) NewsLayoutType.TYPE_NEWS_HEADER.viewType else NewsLayoutType.TYPE_NEWS_CATEGORY.viewType
        else -> throw LayoutTypeNotFoundException()
    }


    // 101 is the view type of the loading row
    override fun getItemViewType(position: Int): Int =
        if (isLoaderVisible) 101 else
            checkItemView(position)

    /**
     * The List and ArrayList casts are unchecked for their element types; they hold because
     * checkItemView inspected element 0. Holders of type 101, which getItemViewType reports for
     * every position while isLoaderVisible is true, match no branch here and fall to
     * checkDefaultViewType, as the placeholder types do.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        when (holder.itemViewType) {
            NewsLayoutType.TYPE_NEWS_HEADER.viewType -> (holder as ImageSliderViewHolder).onBindView(
                mData[position] as List<ImageListResultData>
            )
            NewsLayoutType.TYPE_NEWS_CATEGORY.viewType -> (holder as FixCategoryViewHolder).onBindView(
                mData[position] as ArrayList<FixedCategoryModel>
            )
            NewsLayoutType.TYPE_NEWS_LIST.viewType -> (holder as NewsListViewHolder).onBindView(mData[position] as NewsListData)
            else -> checkDefaultViewType(holder, holder.itemViewType, position)
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            NewsLayoutType.TYPE_NEWS_LIST.viewType -> NewsListViewHolder(
                parent.inflate(R.layout.list_item_news),
                recyclerViewMultiItemClickListener
            )
            NewsLayoutType.TYPE_NEWS_CATEGORY.viewType -> FixCategoryViewHolder(
                parent.inflate(
                    R.layout.list_item_fix_category_main
                ), fixCategoryBinderListener
            )
            // Placeholder models reach these branches only if checkDefaultItemViewType returns
            // these NewsLayoutType values; any other value makes creation throw
            // LayoutInflateException.
            NewsLayoutType.TYPE_NEWS_NO_INTERNET.viewType -> NoInternetViewHolder(
                parent.inflate(
                    R.layout.layout_no_internet
                ),
                recyclerViewMultiItemClickListener
            )
            NewsLayoutType.TYPE_NEWS_SERVER_ERROR.viewType -> ServerErrorViewHolder(
                parent.inflate(
                    R.layout.layout_server_error
                ),
                recyclerViewMultiItemClickListener
            )
            // Unlike the other two placeholders, the no-data holder is given no listener.
            NewsLayoutType.TYPE_NEWS_NO_DATA.viewType -> NoDataViewHolder(
                parent.inflate(
                    R.layout.layout_no_data
                )
            )

            NewsLayoutType.TYPE_NEWS_HEADER.viewType -> ImageSliderViewHolder(
                parent.inflate(
                    R.layout.list_item_image_slider
                )
            )

            // The loading row matches the hard-coded 101 from getItemViewType, so that number must
            // not collide with any NewsLayoutType value used above.
            101 -> ProgressBarViewHolder(
                parent.inflate(
                    R.layout.list_item_progress_bar
                )
            )
            else -> throw LayoutInflateException()
        }
}
