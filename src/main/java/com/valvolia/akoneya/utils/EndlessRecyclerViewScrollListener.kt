package com.valvolia.akoneya.utils

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * onLoadMore fires when the last visible position comes within visibleThreshold of the end. The
 * loading flag blocks repeat calls until the item count grows or checkStatus() returns false.
 */
abstract class EndlessRecyclerViewScrollListener(var layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    // The total number of items in the data set after the last load
    private var previousTotalItemCount = 0
    // The minimum amount of items to have below your current scroll position before loading more.
    val visibleThreshold = 2
// True if we are still waiting for the last set of data to load.

    private var loading = true

    // This happens many times a second during a scroll, so be wary of the code you place here.
    // We are given a few useful parameters to help us work out if we need to load some more data,
    // but first we check if we are waiting for the previous load to finish.

    // Defines the process for actually loading more data
    abstract fun onLoadMore(_page: Int)
    abstract fun isReadyToFetch(): Boolean

    abstract fun checkStatus(): Boolean


    private val mLayoutManager: RecyclerView.LayoutManager? = layoutManager

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)

        val totalItemCount = mLayoutManager!!.itemCount

        val lastVisibleItemPosition: Int = when (mLayoutManager) {
            is StaggeredGridLayoutManager -> {
                val lastVisibleItemPositions = mLayoutManager.findLastVisibleItemPositions(null)
                // get maximum element within the list
                getLastVisibleItem(lastVisibleItemPositions)
            }
            is LinearLayoutManager -> {
                mLayoutManager.findLastVisibleItemPosition()
            }
            is GridLayoutManager -> {
                mLayoutManager.findLastVisibleItemPosition()
            }
            else -> {
                return
            }
        }


        // If the total item count shrank, assume the list is invalidated and
        // reset the previous count; an empty list also waits for a new load
        if (totalItemCount < previousTotalItemCount) {
            this.previousTotalItemCount = 0
            if (totalItemCount == 0) {
                this.loading = true
            }
        }

        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the
        // total item count.
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false
            previousTotalItemCount = totalItemCount
        }
        // If a load finished without adding items, checkStatus() returning false clears loading so
        // a later scroll can try again instead of staying blocked.
        if (loading && totalItemCount == previousTotalItemCount && !checkStatus()) {
            loading = false
        }

        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.

        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            val readyToFetch = isReadyToFetch()
            // onLoadMore receives the current total item count as _page.
            if (readyToFetch) onLoadMore(totalItemCount)
            // Loading is set only when a fetch was actually issued. Otherwise the next scroll asks
            // isReadyToFetch() again.
            loading = readyToFetch
        }


    }

    /**
     * This returns the largest last-visible position across spans, and 0 for an empty array.
     */
    private fun getLastVisibleItem(lastVisibleItemPositions: IntArray): Int {
        var maxSize = 0
        for (i in lastVisibleItemPositions.indices) {
            if (i == 0) {
                maxSize = lastVisibleItemPositions[i]
            } else if (lastVisibleItemPositions[i] > maxSize) {
                maxSize = lastVisibleItemPositions[i]
            }
        }
        return maxSize
    }


}
