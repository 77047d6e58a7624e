/*
 * Builds a mixed social feed whose rows can be a header, a today-popular strip, own posts, shared
 * posts, shared posts whose original is missing, an empty-feed notice, no-internet and
 * server-error notices, and a loading footer. getItemViewType picks a view type from the class and
 * fields of each item in the inherited mData list, onCreateViewHolder turns that type into the
 * matching holder, and onBindViewHolder casts holder and item back by the same type. A type that
 * onCreateViewHolder does not know throws LayoutInflateException, and a holder that does not match
 * its item makes the bind casts throw ClassCastException.
 */
package com.valvolia.akoneya.ui.adapter.social

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.exception.LayoutInflateException
import com.valvolia.akoneya.exception.LayoutTypeNotFoundException
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialData
import com.valvolia.akoneya.network.pojo.social.socialnetwork.TodayPopular
import com.valvolia.akoneya.ui.base.adapter.BaseMultiViewRecyclerAdapter
import com.valvolia.akoneya.ui.uicomponents.model.NoSocialPostModel
import com.valvolia.akoneya.ui.uicomponents.model.SocialHeaderModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialFeedLayoutType
import com.valvolia.akoneya.ui.viewholder.common.NoInternetViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ProgressBarViewHolder
import com.valvolia.akoneya.ui.viewholder.common.ServerErrorViewHolder
import com.valvolia.akoneya.ui.viewholder.social.DeletedSocialPostViewHolder
import com.valvolia.akoneya.ui.viewholder.social.NoSocialFeedViewHolder
import com.valvolia.akoneya.ui.viewholder.social.OwnSocialFeedViewHolder
import com.valvolia.akoneya.ui.viewholder.social.ShareSocialFeedViewHolder
import com.valvolia.akoneya.ui.viewholder.social.SocialHeaderViewHolder
import com.valvolia.akoneya.ui.viewholder.social.TodayPopularViewHolder
import com.valvolia.akoneya.utils.inflate

class SocialFeedAdapter constructor(private val recyclerViewMultiItemClickListener: RecyclerViewMultiItemClickListener) : BaseMultiViewRecyclerAdapter() {

    /**
     * Compares viewType with each layout type in turn and inflates that type's layout; the
     * listener goes to every holder except the empty-feed and footer ones, and an unmatched type
     * throws instead of returning a holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_HEADER.viewType)
        {
            SocialHeaderViewHolder(parent.inflate(R.layout.list_item_social_upload_post_header),recyclerViewMultiItemClickListener);
        }
        else if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_TODAY_POPULAR.viewType)
        {
            TodayPopularViewHolder(parent.inflate(R.layout.list_item_today_popular),recyclerViewMultiItemClickListener);
        }
        else if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_OWN_VIEW.viewType)
        {
            OwnSocialFeedViewHolder(parent.inflate(R.layout.list_item_social_feed),recyclerViewMultiItemClickListener)
        }
        else if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_SHARE_VIEW.viewType)
        {
            ShareSocialFeedViewHolder(parent.inflate(R.layout.list_item_share_social_post),recyclerViewMultiItemClickListener)
        }
        else if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_SHARE_POST_DELETE_VIEW.viewType)
        {
            (DeletedSocialPostViewHolder(parent.inflate(R.layout.list_item_social_post_delete),
                recyclerViewMultiItemClickListener));
        }
        else if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_NO_INTERNET.viewType)
        {
            (NoInternetViewHolder(parent.inflate(R.layout.layout_no_internet),recyclerViewMultiItemClickListener))
        }
        else if(viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_SERVER_ERROR.viewType)
        {
            (ServerErrorViewHolder(parent.inflate(R.layout.layout_server_error),recyclerViewMultiItemClickListener))
        }
        else if (viewType == SocialFeedLayoutType.TYPE_SOCIAL_FEED_NO_DATA.viewType)
        {
            (NoSocialFeedViewHolder(parent.inflate(R.layout.layout_no_social_post)))
        }
        // 101 is the view type of the loading footer
        else if (viewType == 101)
        {
            // This 101 must equal the value getItemViewType returns for the footer; because the
            // layout-type checks run first, a layout type whose viewType were 101 would take this
            // value over.
            ProgressBarViewHolder(parent.inflate(R.layout.list_item_progress_bar));
        }
        else
        {
            throw LayoutInflateException()
        }
    }


    /*
**
* @Function getItemViewType
* @Description {
*         @type This method would return item view type.
*          According this condition, adapter
* 			should bind the view of element.
*      }
* @param position[Int]
* @return [Int]
* @note Here compare the type of instace that stored
* 			in global arraylist of the class
// *     }
*/
    override fun getItemViewType(position: Int): Int
    {
        // While the loader is visible, the last position is the footer and gets 101 without
        // indexing mData; for example, with itemCount 11, position 10 yields 101 and positions 0
        // to 9 go to checkItemView.
        val viewType = if (isLoaderVisible)
        {
            if (position == (itemCount - 1))
            {
                101;
            }
            else
            {
                checkItemView(position);
            }
        }
        else
        {
            checkItemView(position);
        }
        return viewType;
    }


    /*
**
* @Function checkItemView
* @Description {
*         @type This method would return item view type.
*          According this condition, adapter
* 			should bind the view of element.
*      }
* @param position[Int]
* @return [Int] view type of the list item
* @note Here compare the type of instace that stored
* 			in global arraylist of the class
// *     }
*/
    private fun checkItemView(position: Int): Int {

        // Posts are split by two fields: a null sharedNewsFeedId gives the own-post type, a
        // sharedNewsFeedId with originalNewsFeed present gives the share type, and a
        // sharedNewsFeedId with originalNewsFeed null gives the deleted-post type. Items matching
        // none of the classes checked here fall to the base class's checkDefaultItemViewType.
        return if (mData[position] is SocialData)
        {
            if (mData[position] !is SocialData)
                throw LayoutTypeNotFoundException();
            if ((mData[position] as SocialData).sharedNewsFeedId == null)
            {
                SocialFeedLayoutType.TYPE_SOCIAL_FEED_OWN_VIEW.viewType;
            }
            else if ((mData[position] as SocialData).sharedNewsFeedId != null && (mData[position] as SocialData).originalNewsFeed != null)
            {
                SocialFeedLayoutType.TYPE_SOCIAL_FEED_SHARE_VIEW.viewType;
            }
            else if((mData[position] as SocialData).sharedNewsFeedId != null && (mData[position] as SocialData).originalNewsFeed == null)
            {
                SocialFeedLayoutType.TYPE_SOCIAL_FEED_SHARE_POST_DELETE_VIEW.viewType;
            }
            else
                throw LayoutTypeNotFoundException();
        }
        else if(mData[position] is ArrayList<*>)
        {
            // Any ArrayList counts as the today-popular strip; element types are erased at run
            // time, so the list's contents are not checked.
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_TODAY_POPULAR.viewType;
        }

        else if(mData[position] is SocialHeaderModel)
        {
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_HEADER.viewType;
        }
        else if (mData[position] is NoSocialPostModel){
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_NO_DATA.viewType;

        }
        else
            super.checkDefaultItemViewType(mData[position]);
    }


    /*
   **
   * @Function onBindViewHolder
   * @Description {
   *         @type This method binds the data of the list item
   *          to the view holder of its view type.
   *      }
   * @param holder[RecyclerView.ViewHolder]
   * @param position[Int]
   * @note Here compare the type of instace that stored
   * 			in global arraylist of the class
   // *     }
   */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Dispatches on the type the holder was created with, so each holder cast matches what
        // onCreateViewHolder built; each item cast relies on mData[position] still being the class
        // checkItemView saw for that position.
        when(holder.itemViewType)
        {
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_HEADER.viewType->
            {
                (holder as SocialHeaderViewHolder).onBindView((mData[position] as SocialHeaderModel));
            }

            SocialFeedLayoutType.TYPE_SOCIAL_FEED_TODAY_POPULAR.viewType->
            {
                // The cast cannot check the list's element type at run time, so a list holding
                // other elements would only fail once its elements are used.
                @Suppress("UNCHECKED_CAST")
                (holder as TodayPopularViewHolder).onBindView(mData[position] as ArrayList<TodayPopular>);
            }
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_OWN_VIEW.viewType->
            {
                (holder as OwnSocialFeedViewHolder).onBindView(mData[position] as SocialData)
            }
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_SHARE_VIEW.viewType->
            {
                (holder as ShareSocialFeedViewHolder).onBindView(mData[position] as SocialData)
            }
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_SHARE_POST_DELETE_VIEW.viewType->
            {
                (holder as DeletedSocialPostViewHolder).onBindView(mData[position] as SocialData)
            }
            SocialFeedLayoutType.TYPE_SOCIAL_FEED_NO_DATA.viewType->
            {
                (holder as NoSocialFeedViewHolder).onBindView(mData[position] as NoSocialPostModel)
            }
            else->
            {
               // Types not listed here, such as the no-internet, server-error and footer rows, are
               // bound by the base class.
               super.checkDefaultViewType(holder,holder.itemViewType,position)
            }
        }

    }

}
