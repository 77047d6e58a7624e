/*
 * Updates an item detail screen after a review post returns: the returned review goes to the top
 * of the activity's list, the adapter is refreshed, the comment box and photo view are cleared,
 * the view scrolls down, and the progress dialog is hidden. It reads and writes the activity's
 * fields directly, so those views must already exist.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.view.View
import androidx.lifecycle.Observer
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewResult

class GiveItemReviewObserver<T>(private val activity: ShoppingItemDetailActivity) : Observer<BaseResponse<ShoppingReviewResult>> {
    override fun onChanged(response: BaseResponse<ShoppingReviewResult>) {
        // Throws if the response carries no result; only a null review inside a result is
        // tolerated.
        val review = response.result!!.review
        if (review != null) {
            review.replyCount = 0
            activity.reviewList.add(0, review)
        }

        activity.reviewListAdapter?.setNewData(activity.reviewList)
        activity.etReviewComment.text.clear()
        activity.closePhotoCommentView()
        // Posting defers the scroll and focus until after the pending layout, so the scroll can
        // reach the newly added content.
        activity.nsvShoppingItemDetail.post(Runnable {
            activity.nsvShoppingItemDetail.fullScroll(View.FOCUS_DOWN)
            activity.etReviewComment.requestFocus()
        })
        activity.customProgressBar.hideProgressDialog()
        // Adds one when a review was returned.
        if (review != null) activity.tempPostReviewCount += 1
    }
}
