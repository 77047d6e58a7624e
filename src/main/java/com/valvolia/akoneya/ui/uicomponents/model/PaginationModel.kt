package com.valvolia.akoneya.ui.uicomponents.model

/**
 * Both fields have defaults, so PaginationModel() starts with a null nextId and isLoadMore false.
 */
data class PaginationModel (
    var nextId :Long ?=null,
    var isLoadMore: Boolean=false
) {
    /**
     * Set when a refresh is asked for while a page request is in flight; that request finishes
     * first.
     */
    var isRefreshPending: Boolean = false

    /**
     * Called with each page reply or error. When a refresh is pending, the reply is to be dropped:
     * paging restarts at the first page through [fetchFirstPage] and true is returned.
     */
    fun restartPendingRefresh(fetchFirstPage: () -> Unit): Boolean {
        if (!isRefreshPending) return false
        isRefreshPending = false
        isLoadMore = false
        nextId = 0
        fetchFirstPage()
        return true
    }
}
