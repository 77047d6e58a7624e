/*
 * Scrolls the observer's activity to the bottom of its scroll view, then focuses the comment
 * input.
 */
package com.valvolia.akoneya.ui.activity.social

import android.view.View

class CommentPostedFocusRunnable(private val observer: GiveCommentObserver) : Runnable {
    override fun run() {
        observer.activity.nsvSocialDetail.fullScroll(View.FOCUS_DOWN)
        observer.activity.etSocialComment.requestFocus()
    }
}
