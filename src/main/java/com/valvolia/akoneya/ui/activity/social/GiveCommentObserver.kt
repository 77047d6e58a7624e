/*
 * Handles the result of posting a comment by hiding the progress dialog, raising the shown comment
 * count, putting the new comment at the top of the activity's list and resetting the comment
 * input. A null response is ignored entirely. A response with no comment only hides the dialog.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View

import androidx.lifecycle.Observer

import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.givecomment.GiveSocialCommentResult

class GiveCommentObserver(val activity: SocialPostDetailActivity) : Observer<BaseResponse<GiveSocialCommentResult?>?> {
    override fun onChanged(response: BaseResponse<GiveSocialCommentResult?>?) {
        if (response != null) {
            activity.customProgressBar.hideProgressDialog()
            if (response.result?.comment == null) return
            activity.isNeedToNotify = true
            activity.tempCommentCount += 1
            activity.bindCommentCount(activity.tempCommentCount)
            // A freshly posted comment starts out unliked
            if (response.result?.comment!!.isLiked == null) {
                response.result!!.comment?.isLiked = false
                response.result!!.comment?.likeCount = 0
            }
            // Index 0 puts the new comment first, and the adapter is then handed the whole list
            // again.
            activity.commentList.add(0, response.result!!.comment!!)
            activity.commentListAdapter?.setNewData(activity.commentList)
            activity.rvComment.visibility = View.VISIBLE
            // The scroll and focus are posted, so they run later on the UI thread, after this
            // handler returns.
            activity.nsvSocialDetail.post(CommentPostedFocusRunnable(this))
            activity.etSocialComment.text.clear()
            activity.closePhotoCommentView()
            activity.etSocialComment.isFocusableInTouchMode = true
            activity.etSocialComment.setSelection(0)
            activity.disableSendButton()
        }
    }
}
