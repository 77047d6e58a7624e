/*
 * Drives the home screen: it loads category data through HomeViewModel and shows one
 * HomeChildFragment page per category in a ViewPager, with tabs and a toggleable three-column grid
 * listing the same categories. onViewCreate asks for the cached category list first and then
 * starts the remote fetch, and both observers end in loadCategoryTab, so cached tabs can appear
 * before the remote result rebuilds them. handleUI switches between the content, no-data,
 * server-error and no-internet containers. The selected category is kept in the shared
 * currentPosition, and each change is followed by notifyDataSetChanged on the grid adapter so its
 * rows rebind.
 */
package com.valvolia.akoneya.ui.fragment.home

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.categoryandslider.CategoryListResultData
import com.valvolia.akoneya.presentation.social.HomeViewModel
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.adapter.common.ShowAllCategoryAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel
import kotlin.LazyThreadSafetyMode

class HomeFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Holds a category id, not a page index, with 0 standing for the first page; because it
         * lives in the companion, every instance of this fragment shares it.
         */
        var currentPosition: Int? = 0

        fun newInstance() = HomeFragment()
    }

    init {
        // Reset on each new instance so a selection made in an earlier instance does not carry
        // over.
        currentPosition = 0
    }

    /**
     * Set from either the remote result or the cache and indexed by pager position, so its order
     * must match the pages built in loadCategoryTab.
     */
    private var categoryList: List<CategoryListResultData>? = null

    private var rcAllCategoryAdapter: ShowAllCategoryAdapter? = null

    private val rvAllCategory by bindView<RecyclerView>(R.id.rv_all_category)
    private val ibShowAllCategory by bindView<ImageButton>(R.id.ib_show_all_category)
    private val llShowAllCategory by bindView<LinearLayout>(R.id.ll_show_all_category)
    private val tblCategory by bindView<TabLayout>(R.id.tbl_category)
    private val vpHomeFragment by bindView<ViewPager>(R.id.vp_home_fragment)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)

    /**
     * Resolved through Koin on first use; NONE skips locking, so it is only safe to touch from one
     * thread, as here from lifecycle and click callbacks.
     */
    private val homeViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<HomeViewModel>()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun listener() {
        super.listener()
        btnTryAgain.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        ibShowAllCategory.setOnClickListener(this)
        vpHomeFragment.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Maps the page index to the same index in categoryList; for example, selecting page 2
            // stores categoryList[2].categoryId, while page 0 stores 0 rather than the first
            // category's id. If categoryList is null, currentPosition becomes null.
            override fun onPageSelected(position: Int) {
                if (position != 0) {
                    currentPosition = categoryList?.get(position)?.categoryId
                    rcAllCategoryAdapter?.notifyDataSetChanged()
                } else {
                    currentPosition = 0
                    rcAllCategoryAdapter?.notifyDataSetChanged()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    override fun observe() {
        super.observe()
        // A non-null result shows the content, stores the data through
        // saveImageSliderDataAndCategory and rebuilds the tabs; a null result shows only the
        // no-data container.
        homeViewModel.sliderImageList.observe(this, Observer {
            flNoInternet.visibility = View.GONE
            it?.result?.let { imageSliderData ->
                handleUI(
                    showAllCategoryVisibility = View.VISIBLE,
                    categoryTabVisibility = View.VISIBLE,
                    viewPagerVisibility = View.VISIBLE
                )
                categoryList = imageSliderData.categories
                homeViewModel.saveImageSliderDataAndCategory(imageSliderData)
                loadCategoryTab(imageSliderData.categories)
            } ?: run {
                handleUI(noDataVisibility = View.VISIBLE)
            }
        })
        homeViewModel.showSliderImageError.observe(viewLifecycleOwner, Observer { errorMessage ->
            errorMessage?.let {
                if (ViewUtils.isNetworkDisconnected(errorMessage)) {
                    // Errors replace the screen only while the pager has no child pages, so tabs
                    // already built, for example from the cache, stay visible after a failed
                    // refresh.
                    if (vpHomeFragment.childCount == 0) {
                        showNoInternetConnectionContainer()
                    }
                } else {
                    if (vpHomeFragment.childCount == 0) {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        })
        homeViewModel.categoryListCache.observe(viewLifecycleOwner, Observer { imageSliderData ->
            customProgressBar.hideProgressDialog()
            // An empty cache while offline shows the no-internet container; when online, the
            // screen is left for the remote fetch to fill.
            if (imageSliderData.isNotEmpty()) {
                categoryList = imageSliderData
                handleUI(
                    showAllCategoryVisibility = View.VISIBLE,
                    categoryTabVisibility = View.VISIBLE,
                    viewPagerVisibility = View.VISIBLE
                )
                loadCategoryTab(imageSliderData)
            } else {
                if (!isOnline(requireContext())) {
                    showNoInternetConnectionContainer()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both retry buttons request the data again directly, without the online check that
            // fetchSliderImage makes.
            R.id.btn_server_error_try_again,
            R.id.btn_try_again -> homeViewModel.getImageSliderData()
            R.id.ib_show_all_category -> {
                clickShowAllCategory()
            }
        }
    }

    private fun clickShowAllCategory() {
        if (llShowAllCategory.isVisible) {
            hideAllCategory()
        } else {
            showAllCategory()
        }
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        initProgressBar(requireContext())
        // The adapter is attached before any data arrives, and loadCategoryTab fills it later
        // through setNewData.
        rcAllCategoryAdapter = ShowAllCategoryAdapter(recyclerViewItemClickListener)
        rvAllCategory.adapter = rcAllCategoryAdapter
        rvAllCategory.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        homeViewModel.getCategoryCacheList()
        fetchSliderImage()
    }

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.cv_category_title -> {
                    // The grid position is used both as the categoryList index and as the pager
                    // page, which holds because the grid receives the same list as the pager.
                    // Tapping item 0 stores the first category's real id, whereas swiping to page
                    // 0 stores 0.
                    currentPosition = categoryList?.get(position)?.categoryId
                    rcAllCategoryAdapter?.notifyDataSetChanged()
                    // Moving to another page also fires onPageSelected, which sets currentPosition
                    // again from the same index.
                    vpHomeFragment.currentItem = position
                    hideAllCategory()
                }
            }
        }
    }

    // Every container not given a visibility is hidden
    private fun handleUI(
        showAllCategoryVisibility: Int = View.GONE,
        categoryTabVisibility: Int = View.GONE,
        viewPagerVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE
    ) {
        // The server-error and no-data containers go through changeLinearLayoutView with centered
        // gravity, while the remaining views get their visibility set directly.
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
        if (noDataVisibility == View.VISIBLE) {
            llNoData.changeLinearLayoutView(llNoData, View.VISIBLE, Gravity.CENTER)
        } else {
            llNoData.changeLinearLayoutView(llNoData, View.GONE, Gravity.CENTER)
        }
        ibShowAllCategory.visibility = showAllCategoryVisibility
        tblCategory.visibility = categoryTabVisibility
        vpHomeFragment.visibility = viewPagerVisibility
        flNoInternet.visibility = noInternetVisibility
    }

    private fun showNoInternetConnectionContainer() {
        handleUI(noInternetVisibility = View.VISIBLE)
    }

    /**
     * Does nothing when offline; the no-internet state then comes from the cache observer if the
     * cache is empty.
     */
    fun fetchSliderImage() {
        if (isOnline(requireContext())) {
            homeViewModel.getImageSliderData()
        }
    }

    private fun showAllCategory() {
        llShowAllCategory.visibility = View.VISIBLE
        // The button icon shows a close mark while the grid is open and a down arrow while it is
        // closed.
        ibShowAllCategory.setBackgroundResource(R.drawable.ic_baseline_close)
    }

    private fun hideAllCategory() {
        llShowAllCategory.visibility = View.GONE
        ibShowAllCategory.setBackgroundResource(R.drawable.ic_arrow_down)
    }

    /**
     * Each call builds a new adapter and replaces all existing pages. With
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the visible page is resumed.
     */
    private fun loadCategoryTab(data: List<CategoryListResultData>?) {
        val adapter =
            CommonPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        // data must be non-null, because !! throws otherwise. Each page receives its category's id
        // and name as the category_id and category_name arguments.
        for (n in 0 until data!!.size) {
            val fragment = HomeChildFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("category_id", data[n].categoryId)
            bundle.putString("category_name", data[n].categoryName)
            fragment.arguments = bundle
            adapter.addFragment(fragment, data[n].categoryName)
        }
        vpHomeFragment.adapter = adapter
        tblCategory.setupWithViewPager(vpHomeFragment)
        // Keeps every page alive off screen; for example, with 5 categories the limit is 5, so
        // swiping never recreates a page.
        vpHomeFragment.offscreenPageLimit = data.size
        rcAllCategoryAdapter?.setNewData(data as ArrayList<CategoryListResultData>)
    }
}
