/*
 * Shows a scrolling news feed for one category, read from the "category_id" argument, where 0
 * selects the home feed with an image slider, a fixed category menu and cached news. On the home
 * feed the chain runs slider cache, then category menu, then news cache, then a network slider
 * fetch, then the first news page. Each step is triggered from the previous step's LiveData
 * observer. Every observer writes into the shared dataList, which is handed to NewsFeedAdapter as
 * a whole. paginationModel gates each news request: nextId picks the page and isLoadMore blocks a
 * second request while one is pending. Loading starts from setMenuVisibility, and onDestroyView
 * clears the list so the next view loads again from the start.
 */
package com.valvolia.akoneya.ui.fragment.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FixCategoryBinderListener
import com.valvolia.akoneya.callback.RecyclerViewMultiItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageSliderResultData
import com.valvolia.akoneya.network.pojo.newslist.NewsListData
import com.valvolia.akoneya.network.pojo.newslist.NewsListResult
import com.valvolia.akoneya.network.pojo.pagination.Pagination
import com.valvolia.akoneya.presentation.social.HomeViewModel
import com.valvolia.akoneya.ui.activity.categories.blogs.BlogActivity
import com.valvolia.akoneya.ui.activity.categories.currency.CurrencyExchangeActivity
import com.valvolia.akoneya.ui.activity.categories.directory.DirectoryCategoryActivity
import com.valvolia.akoneya.ui.activity.categories.fuelrate.FuelRateActivity
import com.valvolia.akoneya.ui.activity.categories.goldprice.GoldPriceActivity
import com.valvolia.akoneya.ui.activity.categories.internetprices.InternetPriceActivity
import com.valvolia.akoneya.ui.activity.categories.postalcode.PostalStateListActivity
import com.valvolia.akoneya.ui.activity.categories.publicholiday.PublicHolidayActivity
import com.valvolia.akoneya.ui.activity.news.NewsDetailActivity
import com.valvolia.akoneya.ui.adapter.news.NewsFeedAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uicomponents.model.NoDataModel
import com.valvolia.akoneya.ui.uicomponents.model.NoInternetModel
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.ServerErrorModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category.CategoryType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.util.ArrayList

/**
 * The same instance is passed to the adapter as both the row click listener and the category menu
 * listener.
 */
class HomeChildFragment : BaseFragment(), RecyclerViewMultiItemClickListener, FixCategoryBinderListener {

    private val homeViewModel: HomeViewModel by viewModel()
    private var multiAdapter: NewsFeedAdapter? = null
    /**
     * On the home feed, slot 0 holds slider images and slot 1 the category menu; news items and
     * status rows (no data, no internet, server error) follow.
     */
    private var dataList: ArrayList<Any> = arrayListOf()
    /**
     * nextId 0 means the first page, null means no further pages, and isLoadMore is true while a
     * news request is pending.
     */
    internal var paginationModel = PaginationModel()
    /**
     * Becomes true once any news page is shown; later server errors then give a toast instead of
     * an error row.
     */
    private var isShowData: Boolean = false
    /**
     * Set when cached news arrives, so the next network slider and first news page replace the
     * cached rows instead of appending to them.
     */
    private var isCache: Boolean = false
    private var layoutManager: LinearLayoutManager? = null

    private val rvHome: RecyclerView by bindView(R.id.rv_home)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    private val srlHomeChildContainer: SwipeRefreshLayout by bindView(R.id.srl_home_child_container)


    override fun getLayoutId(): Int = R.layout.fragment_home_child

    /**
     * Observers are built first because the observe calls below use the lateinit fields; slider
     * and cache streams are watched only on the home feed.
     */
    override fun observe() {
        super.observe()
        createObserverForImageSlider()
        createObserverForNewsList()
        if (requireArguments().getInt("category_id") == 0) {
            createCacheObserver()
            homeViewModel.sliderImageList.observe(viewLifecycleOwner, imageSliderObserver)
        }
        homeViewModel.newsList.observe(viewLifecycleOwner, newsListObserver)
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {

        // The spinner stays on until a news page, a cached list or an error turns it off.
        srlHomeChildContainer.isRefreshing = true

        // Starts at nextId 0 so the first fetchNewsList requests the first page.
        resetPagination()

        multiAdapter = NewsFeedAdapter(this, this)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        rvHome.layoutManager = this.layoutManager
        rvHome.adapter = multiAdapter

        srlHomeChildContainer.setSwipeRefreshColor(requireContext())
    }


    private fun createCacheObserver() {
        //observe image slider cache
        homeViewModel.imageListCache.observe(viewLifecycleOwner, Observer {
            // An empty or null slider cache leaves dataList untouched, but the menu and news cache
            // steps below still run.
            if (!it.isNullOrEmpty()) {
                dataList.clear()
                dataList.add(it)
                showDataView()
            }
            //set cache category data
            loadFixCategoryData()
            //fetching news cache
            homeViewModel.getNewsCacheList()
        })

        ///observe news Feed cache
        homeViewModel.newsListCache.observe(viewLifecycleOwner, Observer {

            //set flag the status of cache data
            isCache = true

            // Cached news is appended after the slider and menu rows, and the spinner stops
            // because there is now something to show.
            if (!it.isNullOrEmpty()) {
                if (srlHomeChildContainer.isRefreshing)
                    srlHomeChildContainer.isRefreshing = false

                dataList.addAll(it)
                showDataView()

                multiAdapter?.setData(dataList)
            }

            // When online, the network chain replaces the cached rows; offline, the cached feed
            // stays as it is.
            if (isOnline(requireContext()))
                fetchImage()


        })

    }


    override fun listener() {
        super.listener()

        addEndlessScrollListener()

        // Pull to refresh empties the list and restarts from page 0, through the slider on the
        // home feed or straight to news otherwise.
        srlHomeChildContainer.setOnRefreshListener {
            if (isOnline(requireContext())) {
                dataList.clear()

                srlHomeChildContainer.isRefreshing = true

                resetPagination()

                if (requireArguments().getInt("category_id") == 0)
                    fetchImage()
                else
                    fetchNewsList()
            } else {
                // When offline the list is kept and only the spinner is stopped.
                srlHomeChildContainer.isRefreshing = false

                requireContext().showToast(getString(R.string.txt_no_network_connectivity), Toast.LENGTH_LONG)
            }
        }

        btnTryAgain.setOnClickListener {
            tryAgain()
        }
    }

    /**
     * Kept as fields so onDestroyView can remove exactly the instances that observe() registered.
     */
    private lateinit var imageSliderObserver: Observer<BaseResponse<ImageSliderResultData>>
    private lateinit var newsListObserver: Observer<BaseResponse<NewsListResult>>

    /**
     * Does nothing before onViewCreate has created layoutManager.
     */
    private fun addEndlessScrollListener() {
        layoutManager?.let { layoutManager ->
            rvHome.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {

                // Passes the pending request flag to the scroll listener.
                override fun checkStatus(): Boolean {
                    return paginationModel.isLoadMore
                }

                override fun isReadyToFetch(): Boolean {
                    return isOnline(requireContext())
                }

                override fun onLoadMore(page: Int) {
                    // The page argument is ignored; paging follows paginationModel.nextId, and no
                    // request is made when it is null or 0. For example, after a response with
                    // nextId 25, scrolling to the end requests page 25.
                    if (isOnline(requireContext()) && paginationModel.nextId != null)
                        if (paginationModel.nextId!! != 0L)
                            fetchNewsList()
                }
            })
        }
    }


    private fun createObserverForImageSlider() {
        imageSliderObserver = Observer {
            if (it != null) {
                val imageList = it.result?.images
                if (imageList != null) {
                    // The network result is saved first, so the next cache load starts from this
                    // response.
                    homeViewModel.saveImageSliderDataAndCategory(it.result)
                    // Drops the cached rows so the network slider, menu and news rebuild the list.
                    if (isCache)
                        dataList.clear()

                    // The slider always goes in slot 0, replacing an existing first row instead of
                    // adding a duplicate.
                    if (dataList.size > 0)
                        dataList[0] = imageList
                    else
                        dataList.add(imageList)

                    loadFixCategoryData()

                    // News is requested only after the slider and menu rows exist, so news items
                    // land from slot 2 on.
                    fetchNewsList()
                }
            }
            showDataView()
        }

        // A lost connection only gives a toast; any other failure fills the screen with the server
        // error layout when nothing is shown yet, or gives a toast otherwise.
        homeViewModel.showSliderImageError.observe(viewLifecycleOwner, Observer {
            if (it != null) {
                if (ViewUtils.isNetworkDisconnected(it)) {
                    srlHomeChildContainer.isRefreshing = false
                    requireContext().showToastNoConnection()
                } else {
                    srlHomeChildContainer.isRefreshing = false
                    if (dataList.isEmpty())
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    else
                        requireContext().showToastSomethingWentWrong()
                }
            }
        })
    }


    private fun createObserverForNewsList() {

        newsListObserver = Observer {
            if (it != null) {
                // Cleared for every non-null response, even an empty one, so the next page can be
                // requested.
                paginationModel.isLoadMore = false
                if (it.result != null) {
                    if (it.result?.data != null) {

                        paginationModel.isLoadMore = false

                        if (it.result?.data!!.size > 0) {

                            rvHome.visibility = View.VISIBLE

                            isShowData = true

                            flNoInternet.visibility = View.GONE

                            if (srlHomeChildContainer.isRefreshing) srlHomeChildContainer.isRefreshing = false

                            //if category id equal 0 then its home and its for saving cache list feed data
                            if (requireArguments().getInt("category_id") == 0) {
                                //only the first page is saved as cache
                                if (paginationModel.nextId == 0L) {
                                    // Only the first home page is cached, because nextId is still
                                    // 0 until checkPaginationIsAvailable runs below.
                                    saveNewsList(it.result!!.data!!)
                                    if (isCache) {
                                        isCache = false
                                        if (dataList.isNotEmpty()) {
                                            // Keeps the slider and menu in slots 0 and 1 and
                                            // removes any rows after them, so the fresh page is
                                            // not added on top of cached items. For example, 2 +
                                            // 10 cached rows shrink to 2.
                                            dataList.subList(2, dataList.size).clear()
                                            rvHome.smoothScrollToPosition(0)
                                            addEndlessScrollListener()
                                        }
                                    }
                                }
                            }

                            dataList.addAll(it.result?.data!!)

                            // Removes the adapter's loading row before the list is redrawn.
                            this.multiAdapter?.removeLoading()

                            showDataView()
                        } else {
                            // An empty page adds a NoDataModel row only when online.
                            if (isOnline(requireContext())) {
                                srlHomeChildContainer.isRefreshing = false
                                dataList.add(NoDataModel(getString(R.string.txt_no_data_to_show)))
                            }
                        }
                    }
                }
                // Runs for every response, so the next scroll uses the id the server returned.
                checkPaginationIsAvailable(it.result?.pagination)
            }

            // The adapter is refreshed for every emission, including a null response.
            multiAdapter?.setData(dataList)
        }

        // Each failure ends the pending request and becomes a row that carries the error, so its
        // retry button reaches clickItem.
        homeViewModel.showNewsListError.observe(viewLifecycleOwner, Observer {
            if (it != null) {

                srlHomeChildContainer.isRefreshing = false

                paginationModel.isLoadMore = false

                multiAdapter?.removeLoading()

                if (ViewUtils.isNetworkDisconnected(it)) {
                    dataList.add(NoInternetModel(it))
                } else {
                    if (isShowData)
                        requireContext().showToastSomethingWentWrong()
                    else
                        dataList.add(ServerErrorModel(it))
                }

                multiAdapter?.setData(dataList)
            }
        })
    }


    /**
     * A null pagination leaves nextId as it was; a pagination with a null nextId sets it to null,
     * which stops all later fetchNewsList calls.
     */
    private fun checkPaginationIsAvailable(pagination: Pagination?) {
        if (pagination != null) {
            if (pagination.nextId != null)
                paginationModel.nextId = pagination.nextId
            else
                paginationModel.nextId = null
        }
    }

    override fun clickItem(view: View, data: Any?, position: Int) {
        when (view.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Only the error row is dropped and nextId is kept, so the retry requests the same
                // page that failed below what is already shown.
                dataList.remove(data)
                fetchNewsList()
            }
            R.id.fl_news -> {
                if (isOnline(requireContext())) {
                    when (data) {
                        is NewsListData -> {
                            val intent = Intent(context, NewsDetailActivity::class.java)
                            // The post id is sent as a string under "post_id".
                            intent.putExtra("post_id", data.postId.toString())
                            startActivity(intent)
                        }
                    }
                } else {
                    requireContext().showToast(getString(R.string.txt_no_network_connectivity))
                }
            }
        }
    }


    /**
     * The error and no-internet views are hidden, because handleUI sets every argument not passed
     * to GONE.
     */
    private fun showDataView() {
        handleUI(srlVisibility = View.VISIBLE, rvVisibility = View.VISIBLE)
    }

    /**
     * Uses the same entry point as pull to refresh but keeps the list and nextId.
     */
    private fun tryAgain() {
        srlHomeChildContainer.isRefreshing = true
        if (requireArguments().getInt("category_id") == 0)
            fetchImage()
        else
            fetchNewsList()
    }

    /**
     * The menu maps to screens by enum position, so reordering CategoryType changes which screen
     * opens; positions above 7 show a coming-soon toast.
     */
    override fun clickItem(categoryType: CategoryType) {
        when (categoryType.ordinal) {
            0 -> startActivity(Intent(context, GoldPriceActivity::class.java))
            1 -> startActivity(Intent(context, CurrencyExchangeActivity::class.java))
            2 -> startActivity(Intent(context, FuelRateActivity::class.java))
            3 -> startActivity(Intent(context, InternetPriceActivity::class.java))
            4 -> startActivity(Intent(context, DirectoryCategoryActivity::class.java))
            5 -> startActivity(Intent(context, PublicHolidayActivity::class.java))
            6 -> startActivity(Intent(context, BlogActivity::class.java))
            7 -> startActivity(Intent(context, PostalStateListActivity::class.java))
            else -> requireContext().showToast(getString(R.string.txt_coming_soon))
        }
    }

    //<------------------------------------- Server Calling Methods ----------------------------------->

    private fun fetchImage() {
        homeViewModel.getImageSliderData()
    }

    internal fun fetchNewsList() {
        val nextId = paginationModel.nextId
        // A null nextId means no more pages, and a set isLoadMore means a request is already
        // pending; in both cases nothing is sent.
        if (nextId != null) {
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                homeViewModel.loadNewsData(
                    requireArguments().getInt("category_id").toString(),
                    nextId
                )
            }
        }
    }

    private fun saveNewsList(feedList: ArrayList<NewsListData>) {
        // Repeats the home check, so only category 0 ever writes the news cache.
        if (requireArguments().getInt("category_id") == 0) {
            homeViewModel.saveNewsList(feedList)
        }
    }

    /**
     * The home feed starts from its cache chain; other categories reset paging and fetch page 0
     * from the network.
     */
    private fun loadCacheByCategoryId() {
        if (requireArguments().getInt("category_id") == 0) {
            homeViewModel.getImageSliderCacheList()
        } else {
            resetPagination()
            dataList.clear()
            fetchNewsList()
        }
    }

    //<----------------------------------- END ------------------------------->

    private fun handleUI(
        srlVisibility: Int = View.GONE, serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE, rvVisibility: Int = View.GONE
    ) {
        // Only the server error layout is changed through the extension; the other views are set
        // directly below.
        if (serverErrorVisibility == View.VISIBLE)
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, 17)
        else
            llServerError.changeLinearLayoutView(llServerError, View.GONE, 17)
        srlHomeChildContainer.visibility = srlVisibility
        flNoInternet.visibility = noInternetVisibility
        rvHome.visibility = rvVisibility
    }

    private fun loadFixCategoryData() {
        // Slot 1 is replaced when it exists, otherwise the menu is appended. For example, with
        // only the slider present it becomes slot 1, but with an empty list it becomes slot 0.
        if (dataList.size > 1)
            dataList[1] = MessageUtils.loadHomeOptionMenuData()
        else
            dataList.add(MessageUtils.loadHomeOptionMenuData())
    }

    private fun resetPagination() {
        // Both fields go back to their starting values, so the next fetch requests the first page.
        paginationModel.nextId = 0
        paginationModel.isLoadMore = false
    }

    /**
     * Resets paging and empties the list so the next view starts over; the other observers were
     * registered with viewLifecycleOwner.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        resetPagination()
        homeViewModel.sliderImageList.removeObserver(imageSliderObserver)
        homeViewModel.newsList.removeObserver(newsListObserver)
        dataList.clear()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Loads only when the list is empty, so showing the fragment again does not request the
        // feed again.
        if (menuVisible) {
            if (dataList.isEmpty())
                loadCacheByCategoryId()
        }
    }

    companion object {
        /**
         * The instance has no arguments bundle; callers must add one with "category_id", because
         * requireArguments throws without it.
         */
        fun newInstance (): HomeChildFragment {
            return HomeChildFragment()
        }
    }
}
