/*
 * Shows the housekeeping company categories as a list and opens a category's package list when an
 * item is tapped. initData sets up the RecyclerView and requests the categories from the view
 * model. observe turns the view model's result or error into a call to handleUI, which shows one
 * state panel and hides the rest. The region and township ids read from the intent are stored and
 * forwarded with the tapped category's id. Both retry buttons clear the list, show the progress
 * bar and request the categories again.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.housekeeping

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingCompanyCategory
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.HouseKeepingCategoryAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleServiceType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

class HouseKeepingCategoryActivity : BaseActivity(), RecyclerViewItemClickListener, View.OnClickListener {
    private var houseKeepingCategoryAdapter: HouseKeepingCategoryAdapter? = null
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Read from the "zone_id" extra on each fetch, becoming -1 when the extra is absent; it is
     * forwarded unchanged to the package screen.
     */
    private var regionId: Long = 0L
    private var townshipId: Long = 0L

    private val tvToolbarTitle: TextView by bindView(R.id.tvToolbarTitle)
    private val tvHouseKeepingCategory: Toolbar by bindView(R.id.tb_house_keeping_category)
    private val tvNoDataContentTitle: TextView by bindView(R.id.tv_no_data_content_title)
    private val tvNoDataContent: TextView by bindView(R.id.tv_no_data_content)
    private val ivNoDataCommon: ImageView by bindView(R.id.iv_no_data_common)
    private val pgbCategoryLoading: ProgressBar by bindView(R.id.pgb_category_loading)
    private val rvHouseKeepingCompanyCategory: RecyclerView by bindView(R.id.rv_house_keeping_company_category)
    private val flNoData: FrameLayout by bindView(R.id.fl_no_data)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    /**
     * Holds every category the adapter shows, so adapter positions index directly into it in
     * clickItem and checkMetric.
     */
    private var categoryList: ArrayList<HouseKeepingCompanyCategory> = arrayListOf()
    /**
     * The view model is created on first access; NONE skips locking because the activity only
     * touches it from the main thread.
     */
    private val houseKeepingViewModel: HouseKeepingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<HouseKeepingViewModel>()
    }

    override fun getLayoutId(): Int = R.layout.activity_house_keeping_category

    override fun getToolbar(): Toolbar = tvHouseKeepingCategory

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_category)
        setUpRecyclerView()
        fetchHouseKeepingCategoryTypes()
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        houseKeepingViewModel.houseKeepingCategoryResponse.observe(this, Observer { response ->
            response.result?.let {
                // A null result changes no panel, an empty list shows the no-data panel, and a
                // non-empty one shows the list.
                if (it.isNotEmpty()) {
                    handleUI(rvHouseKeepingCompanyCategory = View.VISIBLE)
                    // Items are appended rather than replaced, which is why onClick clears the
                    // list before fetching again; otherwise a retry would show duplicate entries.
                    categoryList.addAll(it)
                    houseKeepingCategoryAdapter?.setNewData(categoryList)
                } else {
                    handleUI(flNoData = View.VISIBLE)
                }
            }
        })
        houseKeepingViewModel.houseKeepingCategoryError.observe(this, Observer { error ->
            if (ViewUtils.isNetworkDisconnected(error)) handleUI(flNoInternet = View.VISIBLE) else handleUI(llServerError = View.VISIBLE)
        })
    }

    override fun clickItem(view: View, position: Int) {
        // Items without an id are ignored, so tapping them does nothing.
        categoryList[position].id?.let {
            startActivity(HouseKeepingCompanyPackageActivity.redirectToCompanyPackageListActivity(this, it, regionId, townshipId, checkMetric(position)))
        }
    }

    /**
     * True only when priceUnit is exactly "sqft"; any other value, including null, gives false.
     */
    private fun checkMetric(position: Int) = categoryList[position].priceUnit == "sqft"

    private fun fetchHouseKeepingCategoryTypes() {
        intent?.apply {
            // The request is sent only for ids of 1 or more, so a missing extra (default -1) or an
            // id of 0 sends nothing and leaves the panels unchanged.
            if (getLongExtra("house_keeping_business_id", -1L) >= 1) {// Id must be 1 or more
                // The request is keyed by the housekeeping service type, not by the business id
                // that was checked above.
                houseKeepingViewModel.getHouseKeepingSubCategory(LifeStyleServiceType.HOUSEKEEPING.type.toLong())
            }
        } ?: handleUI(llServerError = View.VISIBLE)
        regionId = intent?.getLongExtra("zone_id", -1L)!!
        townshipId = intent?.getLongExtra("township_id", -1L)!!
    }

    /**
     * Every parameter defaults to GONE, so a call such as handleUI(flNoData = View.VISIBLE) shows
     * the empty state and hides the list, the progress bar and both error panels.
     */
    private fun handleUI(llServerError: Int = View.GONE,
                         flNoInternet: Int = View.GONE,
                         flNoData: Int = View.GONE,
                         rvHouseKeepingCompanyCategory: Int = View.GONE,
                         pgbCategoryLoading: Int = View.GONE) {
        this.llServerError.changeLinearLayoutView(this.llServerError, llServerError, Gravity.CENTER)
        // The empty-state image and texts are set only when that panel is being shown.
        if (flNoData == View.VISIBLE) {
            ivNoDataCommon.setImageResource(R.drawable.ic_no_freelancer)
            tvNoDataContentTitle.text = getString(R.string.txt_no_freelancer_list_yet)
            tvNoDataContent.text = getString(R.string.txt_no_freelancer_message)
        }
        this.flNoData.visibility = flNoData
        this.flNoInternet.visibility = flNoInternet
        this.rvHouseKeepingCompanyCategory.visibility = rvHouseKeepingCompanyCategory
        this.pgbCategoryLoading.visibility = pgbCategoryLoading
    }

    private fun setUpRecyclerView() {
        houseKeepingCategoryAdapter = HouseKeepingCategoryAdapter(this@HouseKeepingCategoryActivity)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvHouseKeepingCompanyCategory.layoutManager = layoutManager
        rvHouseKeepingCompanyCategory.adapter = houseKeepingCategoryAdapter
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_server_error_try_again,
            R.id.btn_try_again -> {
                categoryList.clear()
                // The progress bar is shown before the new request and is hidden by the next
                // handleUI call, made when the result or the error arrives.
                handleUI(pgbCategoryLoading = View.VISIBLE)
                fetchHouseKeepingCategoryTypes()
            }
        }
    }

    companion object {
        /**
         * The extra keys written here must match the ones fetchHouseKeepingCategoryTypes reads, or
         * the business id check fails and the region and township fall back to -1.
         */
        fun redirectToHouseKeepingCategoryListActivity(context: Context, businessId: Long, regionId: Long, townShipId: Long) = Intent(context, HouseKeepingCategoryActivity::class.java).apply {
            putExtra("house_keeping_business_id", businessId)
            putExtra("zone_id", regionId)
            putExtra("township_id", townShipId)
        }
    }
}
