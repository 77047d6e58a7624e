/*
 * A Runnable that, when run, scrolls the post detail activity's nested scroll view fully down to
 * the bottom.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View

import com.valvolia.akoneya.network.pojo.social.socialfeeddetail.commentresponse.CommentList

class CommentListScrollRunnable(private val list: ArrayList<CommentList>, private val activity: SocialPostDetailActivity) : Runnable {
    override fun run() {
        this.activity.nsvSocialDetail.fullScroll(View.FOCUS_DOWN)
    }
}
