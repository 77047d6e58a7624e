/*
 * A search screen for shopping items. Typed text starts a debounce timer, and when it fires,
 * ShoppingViewModel is asked for a page of results, which the LiveData observers bind into a
 * RecyclerView through ShoppingSavedListAdapter. paginationModel is shared between the scroll
 * listener, the request method and the observers: it holds the next page id and an isLoadMore flag
 * that allows only one request at a time. searchPending handles a query that finishes debouncing
 * while a page is still loading. handleUI shows only the views passed to it, so the placeholder,
 * no-data, error, no-internet and list states replace one another.
 */
package com.valvolia.akoneya.ui.activity.business.shopping

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ShoppingItemSavedClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedData
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_feed.ShoppingFeedResult
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_saved.ShoppingSavedData
import com.valvolia.akoneya.presentation.business.ShoppingViewModel
import com.valvolia.akoneya.ui.adapter.business.shopping.ShoppingSavedListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class ShoppingSearchActivity:BaseActivity(),View.OnClickListener,TextWatcher,RecyclerViewItemClickListener,CompleteTimerCallback {

    private val tbShoppingTimeline: Toolbar by bindView(R.id.tb_shopping_search)
    private val ivClearSearch: ImageView by bindView(R.id.iv_clear_search)
    private val etSearch: EditText by bindView(R.id.et_search)
    private val rvShoppingList: RecyclerView by bindView(R.id.rv_shopping)
    private var shoppingSaveListAdapter:ShoppingSavedListAdapter? = null
    /**
     * A nextId of 0 asks for the first page and null means no page follows. isLoadMore stays true
     * while a request is in flight.
     */
    private var paginationModel = PaginationModel()
    private val clNoData:ConstraintLayout by bindView(R.id.cl_no_data)
    private val clHolderSearch: ConstraintLayout by bindView(R.id.cl_holder_search)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val llNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val shoppingViewModel: ShoppingViewModel by viewModel()
    /**
     * Assigned in initRecyclerView, so listeners throws if it runs before initData has built the
     * recycler view.
     */
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds every page loaded for the current query. Only reset clears it.
     */
    private var shoppingFeedList = ArrayList<ShoppingFeedData>()
    /**
     * Null while the field is empty, which stops a timer that fires later from starting a search.
     */
    private var searchQueryText:String?=null
    /**
     * Set when the debounce timer fires while a request is in flight. The response observer then
     * discards that response and searches again.
     */
    private var searchPending = false

    override fun getLayoutId(): Int {
        return R.layout.activity_shopping_search
    }

    override fun getToolbar(): Toolbar {
        return tbShoppingTimeline
    }

    override fun initData() {
        paginationModel.nextId = 0L
        initRecyclerView()
        handleUI(holderSearchVisibility = View.VISIBLE)
    }

    override fun listeners() {
        super.listeners()
        ivClearSearch.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        etSearch.addTextChangedListener(this)

        // Paging is blocked while a request is loading or the device is offline.
        rvShoppingList.addOnScrollListener(object :EndlessRecyclerViewScrollListener(layoutManager){
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@ShoppingSearchActivity)
            }

            override fun onLoadMore(page: Int) {
                // Loads more only with a real next id from the server. For example, nextId 25
                // fetches again, while 0 (nothing loaded yet or just reset) and null (last page)
                // do nothing.
                if(isOnline(this@ShoppingSearchActivity) && paginationModel.nextId!=null && paginationModel.nextId!=0L)
                {
                    getShoppingList()
                }

            }

        })
    }

    override fun observe() {
        super.observe()
        shoppingFeedListObserver()
    }

    private fun bindShoppingFeed(result: ShoppingFeedResult?){
        val itemList = result?.data!!
        if(itemList.isNotEmpty())
        {
            handleUI(listVisibility = View.VISIBLE)
            // New items are appended and the whole accumulated list is converted again. After two
            // pages of 10 items each, setNewData receives 20 items.
            shoppingFeedList.addAll(listOf(*itemList.toTypedArray()))
            val shortShoppingList = ArrayList<ShoppingSavedData>()
            shoppingFeedList.forEach {
                 // Each feed item is reduced to the saved-item shape the adapter expects, using
                 // the first media URL or "" when there is none.
                 shortShoppingList.add(
                     ShoppingSavedData(
                         productId = it.productId,
                         productName = it.productName,
                         user = it.user,
                         originalPrice = it.originalPrice,
                         discountPrice = it.discountPrice,
                         status = it.status,
                         mediaUrl = if(it.mediaList.isNotEmpty()) it.mediaList[0].url else "",
                         createdAt = it.createdAt
                     ))
            }
            shoppingSaveListAdapter?.setNewData(shortShoppingList)


        }
        else if(shoppingFeedList.isEmpty())
        {
            // An empty page shows the no-data view only if nothing has been loaded yet. An empty
            // later page leaves the current list on screen.
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    /**
     * With isTextCheck false, the query is only stored and the timer is started. With true, the
     * list is reset and fetched at once.
     */
    private fun fetchListByFilter(searchQueryText:String,isTextCheck:Boolean)
    {
        this.searchQueryText = searchQueryText
        if(!isTextCheck)
        {
            // Debounce typing; the search starts in onTimerComplete
            TimeUtils.threeSecondTimer(this)
        }
        else
        {
            // Resetting first makes the request start from page id 0 with an empty list.
            reset()
            getShoppingList()
        }
    }

    private fun getShoppingList()
    {
        // This guard drops any call made while a request is running. Both observers clear the flag
        // when a response or error arrives.
        if(!paginationModel.isLoadMore){
            paginationModel.isLoadMore = true
            shoppingViewModel.getShoppingFeedList(paginationModel.nextId!!,searchQueryText)
        }
    }

    /**
     * Every argument defaults to GONE, so a call such as handleUI(listVisibility = View.VISIBLE)
     * hides all the other views.
     */
    private fun handleUI(
        serverErrorVisibility: Int =View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility:Int = View.GONE,
        holderSearchVisibility:Int = View.GONE,
        listVisibility:Int = View.GONE,
    ) {
        clNoData.visibility = noDataVisibility
        clHolderSearch.visibility = holderSearchVisibility
        llServerError.visibility = serverErrorVisibility
        llNoInternet.visibility = noInternetVisibility
        rvShoppingList.visibility = listVisibility
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)


    }

    private fun initRecyclerView() {
        shoppingSaveListAdapter = ShoppingSavedListAdapter(shoppingItemClickListener, false)
        rvShoppingList.adapter = shoppingSaveListAdapter
        rvShoppingList.isNestedScrollingEnabled = false
        layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL, false)
        rvShoppingList.layoutManager = layoutManager
    }

    private fun reset()
    {
        paginationModel.nextId = 0L
        shoppingFeedList.clear()
    }
    private val shoppingItemClickListener = object : ShoppingItemSavedClickListener{
        override fun clickItem(view: View, position: Int, shoppingSavedData: ShoppingSavedData) {
            when(view.id)
            {
                R.id.cl_saved_item->{
                    // Opens the detail screen for the tapped row's product id.
                    startActivity(ShoppingItemDetailActivity.redirectToShoppingItemDetail(this@ShoppingSearchActivity,shoppingSavedData.productId))
                }
            }
        }

    }


    private fun shoppingFeedListObserver() {
        shoppingViewModel.shoppingFeedListResponse.observe(this, Observer<BaseResponse<ShoppingFeedResult>> { response ->
            paginationModel.isLoadMore = false
            // The stored query is searched again from page 0, unless the field has been cleared in
            // the meantime.
            if(searchPending){
                // A newer query was typed while this page was loading; drop it and search again.
                searchPending = false
                reset()
                if(searchQueryText!=null) getShoppingList()
                return@Observer
            }
            if(response.result!=null){
                bindShoppingFeed(response.result)
            }
            // Storing null here stops onLoadMore from fetching after the last page.
            if (response.result?.pagination?.nextId!=null) {
                paginationModel.nextId = response.result!!.pagination?.nextId
            } else
                paginationModel.nextId = null
        })

        shoppingViewModel.shoppingFeedListError.observe(this) {
            paginationModel.isLoadMore = false
            // A failed request also cancels any queued re-search.
            searchPending = false
            // A disconnected network shows the no-internet view. Any other error shows the
            // server-error view.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else
                handleUI(serverErrorVisibility = View.VISIBLE)
        }
    }

    override fun onClick(view: View?) {
        when(view!!.id)
        {
            R.id.btn_try_again,R.id.btn_server_error_try_again->{
                // Retrying repeats the request with the current nextId and query.
                getShoppingList()
            }
            R.id.iv_clear_search->{
                // Clearing the text triggers afterTextChanged with empty text, which shows the
                // search placeholder again.
                etSearch.text.clear()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(editable: Editable?) {
        // Each non-empty change restarts the debounce path with the latest text.
        if(editable.toString().isNotEmpty())
            fetchListByFilter(editable.toString(),false)
        else
        {
             // The placeholder replaces any results, but the loaded list is kept until the next
             // reset.
             searchQueryText = null
            handleUI(holderSearchVisibility = View.VISIBLE)
        }
    }

    override fun clickItem(view: View, position: Int) {

    }

    /**
     * Runs when the debounce timer finishes. State is reset before the check, so a request already
     * in flight finds the list cleared and searchPending set when its response arrives.
     */
    override fun onTimerComplete() {
        reset()
        if(searchQueryText!=null)
        {
            if(paginationModel.isLoadMore) searchPending = true else getShoppingList()
        }
    }

    companion object{
        fun redirectToShoppingSearchActivity(context: Context):Intent
        {
            // Builds a plain intent with no extras. The screen starts empty and waits for input.
            return Intent(context,ShoppingSearchActivity::class.java)
        }
    }
}
