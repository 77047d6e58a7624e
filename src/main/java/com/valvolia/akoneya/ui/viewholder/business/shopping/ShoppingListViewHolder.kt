/*
 * Fills one list row from a shopping feed entry: product name, status, description, price, image
 * carousel, poster profile, upload time, review count, saved state and buy button. Listeners and
 * the carousel are set up once in init, while onBindView refreshes the row's views and stores the
 * entry, because the holder is reused for other entries. Taps on the row's views and on carousel
 * images go to the one ShoppingItemClickListener, together with the bound entry. The carousel
 * scrolls sideways, snaps one page at a time and keeps a dot indicator in step with its adapter.
 */
package com.valvolia.akoneya.ui.viewholder.business.shopping

import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ShoppingItemClickListener
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingImageListAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.customcomponent.ShowMoreTextView
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.disableTextView
import com.valvolia.akoneya.ui.uiextension.enableTextView
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.Utils

import me.relex.circleindicator.CircleIndicator2

import org.koin.core.KoinComponent

class ShoppingListViewHolder(
    itemView: View,
    private val shoppingItemClickListener: ShoppingItemClickListener
) :
    BaseViewHolder<ShoppingFeedData>(itemView),
    View.OnClickListener, KoinComponent {

    /**
     * Entry from the latest onBindView call. It stays null until the first bind, so onClick
     * ignores taps made before then.
     */
    private var shoppingFeedData: ShoppingFeedData? = null

    private val tvShoppingItemName: TextView by bindView(R.id.tv_shopping_item_name)
    private val tvShoppingItemStatus: TextView by bindView(R.id.tv_shopping_item_status)
    private val tvShoppingItemDescription: ShowMoreTextView by bindView(R.id.tv_shopping_item_description)
    private val tvItemReviewCount: TextView by bindView(R.id.tv_shopping_review_count)
    private val ivProfile: ImageView by bindView(R.id.iv_social_user_profile)
    private val tvUserName: TextView by bindView(R.id.tv_social_username)
    private val tvUploadTime: TextView by bindView(R.id.tv_social_feed_upload_time)
    private val tvPriceTitle: TextView by bindView(R.id.tv_shopping_price_title)
    private val tvShoppingPrice: TextView by bindView(R.id.tv_shopping_price)
    private val tvShoppingBuy: TextView by bindView(R.id.txt_shopping_buy)
    private val ibOriginalPostMoreOption: ImageButton by bindView(R.id.ib_original_post_more_option)
    private val rvShoppingImage: RecyclerView by bindView(R.id.rc_shopping_image)
    private val ivShoppingSaveItem: AppCompatImageButton by bindView(R.id.iv_shopping_save_item)
    private val recyclerIndicator: CircleIndicator2 by bindView(R.id.recycler_indicator)
    private val llWriteReview: ConstraintLayout by bindView(R.id.ll_write_review)
    private val llShoppingItem: LinearLayout by bindView(R.id.ll_shopping_item)


    /**
     * Created once per holder in initRecyclerView. Each bind gives it new images through
     * setNewData instead of creating a new adapter.
     */
    private var shoppingImageListAdapter: ShoppingImageListAdapter? = null
    private var iconAvailableStatus: Drawable? = null

    /**
     * Forwards taps on carousel images. The position here comes from the image adapter, so it is
     * the image's index in the carousel, not the row's position as in onClick.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            shoppingItemClickListener.clickItem(view, position, shoppingFeedData!!)
        }
    }

    /**
     * All ten views share this holder as their listener. onClick passes the tapped view on, so the
     * receiving listener tells them apart.
     */
    init {
        tvShoppingBuy.setOnClickListener(this)
        rvShoppingImage.setOnClickListener(this)
        tvUserName.setOnClickListener(this)
        ivProfile.setOnClickListener(this)
        ibOriginalPostMoreOption.setOnClickListener(this)
        ivShoppingSaveItem.setOnClickListener(this)
        tvShoppingItemDescription.setOnClickListener(this)
        llWriteReview.setOnClickListener(this)
        llShoppingItem.setOnClickListener(this)
        tvShoppingItemName.setOnClickListener(this)
        initRecyclerView()
    }

    private fun initRecyclerView() {
        shoppingImageListAdapter = ShoppingImageListAdapter(recyclerViewItemClickListener)
        rvShoppingImage.adapter = shoppingImageListAdapter
        rvShoppingImage.isNestedScrollingEnabled = false
        rvShoppingImage.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // The same snap helper is handed to the indicator, so the highlighted dot follows the page
        // that snapped into place.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(rvShoppingImage)
        recyclerIndicator.attachToRecyclerView(rvShoppingImage, pagerSnapHelper)
        // Registering the indicator's observer updates the dot count each time setNewData changes
        // the images.
        shoppingImageListAdapter?.registerAdapterDataObserver(recyclerIndicator.adapterDataObserver)
    }

    /**
     * Reports the row's absoluteAdapterPosition along with the view that was tapped and the stored
     * entry.
     */
    override fun onClick(v: View) {
        shoppingFeedData?.let { data ->
            shoppingItemClickListener.clickItem(v, absoluteAdapterPosition, data)
        }
    }

    override fun onBindView(data: ShoppingFeedData) {
        // The block built here is never invoked; the buy button state is set at the end.
        data.user?.let { userData ->
            {
                userData.id?.let {
                    if (LoginUtils.checkUser(it))
                        tvShoppingBuy.disableTextView()
                    else
                        tvShoppingBuy.enableTextView()
                }
            }
        }
        // Stored before the views are filled, so clicks after this bind report this entry and not
        // the one the holder showed before.
        this.shoppingFeedData = data
        MessageUtils.run {
            // Each text view is either filled or set to GONE, so a reused row never shows text
            // from a previous entry.
            if (isNotEmpty(data.status)) {
                tvShoppingItemStatus.text = data.status
                tvShoppingItemStatus.visibility = View.VISIBLE
            } else {
                tvShoppingItemStatus.visibility = View.GONE
            }
            if (isNotEmpty(data.productName)) {
                tvShoppingItemName.text = data.productName
                tvShoppingItemName.visibility = View.VISIBLE
            } else {
                tvShoppingItemName.visibility = View.GONE
            }
            if (isNotEmpty(data.productDetails)) {
                tvShoppingItemDescription.visibility = View.VISIBLE
                tvShoppingItemDescription.text = data.productDetails
                // Collapses long details to three lines.
                tvShoppingItemDescription.setShowingLine(3)
            } else
                tvShoppingItemDescription.visibility = View.GONE
        }
        // Exact match against the localized "available" string picks the green dot. Any other
        // status, including an empty or null one, gets the red dot.
        iconAvailableStatus =
            if (data.status == (itemView.context.getString(R.string.txt_available)))
                ContextCompat.getDrawable(itemView.context, R.drawable.ic_green_dot)
            else ContextCompat.getDrawable(itemView.context, R.drawable.ic_red_dot)
        tvShoppingItemStatus.setCompoundDrawablesWithIntrinsicBounds(
            iconAvailableStatus,
            null,
            null,
            null
        )
        // Without a discount, the title shows the plain price label. The strike-through is cleared
        // because a reused row may still have it from a discounted entry. AND with the flag's
        // inverse removes only that bit and leaves the other paint flags as they were.
        if (!MessageUtils.isNotEmpty(data.discountPrice)) {
            tvPriceTitle.text = itemView.context.getString(R.string.txt_price)
            tvPriceTitle.paintFlags = tvPriceTitle.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            tvShoppingPrice.text =
                itemView.context.getString(R.string.txt_price_value, data.originalPrice)
        } else {
            // With a discount, the title shows the original price struck through and the main
            // price shows the discount price. Both use the same format string.
            tvPriceTitle.text =
                itemView.context.getString(R.string.txt_price_value, data.originalPrice)
            tvPriceTitle.paintFlags = tvPriceTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            tvShoppingPrice.text =
                itemView.context.getString(R.string.txt_price_value, data.discountPrice)
        }
        // An empty media list hides the carousel and its dots. The adapter's old images are not
        // replaced in that case; they are only hidden.
        if (data.mediaList.isNotEmpty()) {
            rvShoppingImage.visibility = View.VISIBLE
            recyclerIndicator.visibility = View.VISIBLE
            shoppingImageListAdapter?.setNewData(data.mediaList)
        } else {
            rvShoppingImage.visibility = View.GONE
            recyclerIndicator.visibility = View.GONE
        }
        // Resets to the placeholder first, so a reused row does not keep the previous poster's
        // picture when this user or profile is null.
        ivProfile.setImageResource(R.drawable.ic_account)
        data.user?.let { user ->
            user.profile?.let {
                Utils.loadListImage(
                    itemView.context,
                    ivProfile,
                    it,
                    R.drawable.ic_account,
                    ContextCompat.getDrawable(itemView.context, R.drawable.ic_account)
                )
            }
        }
        tvUserName.text = data.user?.name
        tvUploadTime.text = DateUtils.convertTimeToAgo(data.createdAt)
        // Picks the plural or singular string. For example, 5 reviews uses
        // txt_write_reviews_count, 1 uses txt_write_review_count, and 0 or less hides the count.
        if (data.reviewCount > 1) {
            tvItemReviewCount.visibility = View.VISIBLE
            tvItemReviewCount.text = itemView.context.getString(
                R.string.txt_write_reviews_count, data.reviewCount
            )
        } else if (data.reviewCount == 1) {
            tvItemReviewCount.visibility = View.VISIBLE
            tvItemReviewCount.text = itemView.context.getString(
                R.string.txt_write_review_count, data.reviewCount
            )
        } else {
            tvItemReviewCount.visibility = View.GONE
        }

        // Shows the filled icon for saved items and the outline icon otherwise.
        if (data.isSaved!!) {
            ivShoppingSaveItem.setImageResource(R.drawable.ic_already_saved_in_product)
        } else {
            ivShoppingSaveItem.setImageResource(R.drawable.ic_save_in_product)
        }
        // The buy button is disabled when LoginUtils.checkUser returns true for the poster's id.
        // With no user or id it is enabled, and both branches run on every bind, so a reused row
        // never keeps an old state.
        val posterId = data.user?.id
        if (posterId != null && LoginUtils.checkUser(posterId))
            tvShoppingBuy.disableTextView()
        else
            tvShoppingBuy.enableTextView()
    }
}
