/*
 * Shows a paged list of housekeeping company packages for one category, region and township taken
 * from the launching intent, and opens a submit form or a detail bottom sheet when an item is
 * tapped. initData reads the extras, starts the first fetch and builds the RecyclerView, while
 * observe routes the view model's response and error LiveData into bindData and handleUI. Paging
 * state lives in paginationModel: fetchCompanyPackages sets isLoadMore before requesting the page
 * at nextId, and the response observer clears it and stores the next cursor, or null when no
 * pagination arrives. Pages accumulate in packageList, which clickItem indexes by adapter
 * position.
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

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.lifestyle.housekeeping.HouseKeepingPackage
import com.valvolia.akoneya.presentation.lifestyle.housekeeping.HouseKeepingViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.housekeeping.HouseKeepingPackageAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.decorator.ViewDividerDecoration
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class HouseKeepingCompanyPackageActivity : BaseActivity(), RecyclerViewItemClickListener {

    private var categoryId: Long = 0
    private var regionId: Long = 0
    private var townshipId: Long = 0
    private var houseKeepingPackageAdapter: HouseKeepingPackageAdapter? = null
    /**
     * Read from the "item" extra, then handed both to the adapter and to the submit form.
     */
    private var isSquareFeet: Boolean = false

    private val tbHouseKeepingPackage: Toolbar by bindView(R.id.tb_house_keeping_package)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tvNoDataContentTitle: TextView by bindView(R.id.tv_no_data_content_title)
    private val tvNoDataContent: TextView by bindView(R.id.tv_no_data_content)
    private val ivNoDataCommon: ImageView by bindView(R.id.iv_no_data_common)
    private val pgbPackageLoading: ProgressBar by bindView(R.id.pgb_package_loading)
    private val rvHouseKeepingCompanyCategory: RecyclerView by bindView(R.id.rv_house_keeping_company_package)
    private val flNoData: FrameLayout by bindView(R.id.fl_no_data)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)

    private val houseKeepingViewModel: HouseKeepingViewModel by viewModel()

    /**
     * Holds every page received so far; the adapter is always given this whole list, so adapter
     * positions match its indices.
     */
    private var packageList = arrayListOf<HouseKeepingPackage>()

    private lateinit var layoutManager: LinearLayoutManager

    private val paginationModel = PaginationModel()

    override fun getLayoutId(): Int = R.layout.activity_house_keeping_company_package

    override fun getToolbar(): Toolbar = tbHouseKeepingPackage

    override fun initData() {
        // Starts paging at cursor 0 with no request marked in flight, so the first
        // fetchCompanyPackages call is not blocked.
        paginationModel.nextId = 0L
        paginationModel.isLoadMore = false

        tvToolbarTitle.text = getString(R.string.txt_authorized_company)

        // Absent zone or township extras fall back to -1.
        regionId = intent?.getLongExtra("zone_id", -1L)!!
        townshipId = intent?.getLongExtra("township_id", -1L)!!
        isSquareFeet = intent?.getBooleanExtra("item", false)!!

        // Only a category id of 1 or more starts the first fetch; for example the -1 default for
        // an absent extra sends no request.
        intent?.let { data ->
            val id = data.getLongExtra("category_id", -1L)

            if (id >= 1L) {
                categoryId = id
                fetchCompanyPackages()
            }
        } ?: handleUI(llServerErrorVisibility = View.VISIBLE)

        setUpRecyclerView()
    }

    override fun observe() {
        super.observe()

        // Clears the in-flight flag first so the next scroll can fetch again; a null data list
        // leaves the shown list unchanged.
        houseKeepingViewModel.houseKeepingCompanyPackageResponse.observe(this, Observer {
            paginationModel.isLoadMore = false
            it.result?.data?.let { data ->
                bindData(data)
            }

            // Without a pagination block nextId becomes null, and fetchCompanyPackages then sends
            // no further request, which ends paging.
            it.result?.pagination?.let { pagination ->
                paginationModel.nextId = pagination.nextId
            } ?: run {
                paginationModel.nextId = null
            }
        })

        // A message recognised as a network disconnect shows the no-internet view; any other
        // message, or null, shows the server-error view, and handleUI's defaults hide everything
        // else.
        houseKeepingViewModel.houseKeepingCompanyPackageError.observe(this, Observer {
            it?.let { message ->
                if (ViewUtils.isNetworkDisconnected(message)) {
                    handleUI(flNoInternetVisibility = View.VISIBLE)
                } else {
                    handleUI(llServerErrorVisibility = View.VISIBLE)
                }
            } ?: handleUI(llServerErrorVisibility = View.VISIBLE)
        })
    }

    private fun setUpRecyclerView() {
        houseKeepingPackageAdapter = HouseKeepingPackageAdapter(this, isSquareFeet)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvHouseKeepingCompanyCategory.layoutManager = layoutManager
        rvHouseKeepingCompanyCategory.adapter = houseKeepingPackageAdapter

        rvHouseKeepingCompanyCategory.addItemDecoration(ViewDividerDecoration(this))

        rvHouseKeepingCompanyCategory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Triggers only on downward scrolls with the last item visible; for example with
                // 10 items, position 9 visible meets itemCount - 1. Repeated triggers while a page
                // loads are dropped by the isLoadMore check.
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
                    fetchCompanyPackages()
                }
            }
        })
    }

    /**
     * A non-empty page is appended to packageList and the full accumulated list is passed to the
     * adapter, not just the new page.
     */
    private fun bindData(list: ArrayList<HouseKeepingPackage>) {
        if (list.isNotEmpty()) {
            handleUI(rvPackageListVisibility = View.VISIBLE)
            packageList.addAll(list)
            houseKeepingPackageAdapter?.setNewData(packageList)
        } else if (packageList.isEmpty()) {
            // An empty page with no earlier pages appended hides the list and shows the no-data
            // view.
            handleUI(flNoDataVisibility = View.VISIBLE)
        }
    }

    private fun fetchCompanyPackages() {
        // The flag is set even when nextId is null, and since no response then arrives to clear
        // it, later calls return without doing anything.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            paginationModel.nextId?.toLong()?.let {
                houseKeepingViewModel.getPackageList(categoryId, regionId, townshipId, it)
            }
        }
    }

    /**
     * Every visibility defaults to GONE, so a caller names only the view to show and all the
     * others are hidden in the same call.
     */
    private fun handleUI(
        llServerErrorVisibility: Int = View.GONE,
        flNoInternetVisibility: Int = View.GONE,
        flNoDataVisibility: Int = View.GONE,
        rvPackageListVisibility: Int = View.GONE,
        pgbPackageLoadingVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError,
            llServerErrorVisibility,
            Gravity.CENTER
        )
        // The no-data image and texts are filled in only when that view is about to become
        // visible.
        if (flNoDataVisibility == View.VISIBLE) {
            ivNoDataCommon.setImageResource(R.drawable.ic_no_freelancer)
            tvNoDataContentTitle.text = getString(R.string.txt_no_freelancer_list_yet)
            tvNoDataContent.text = getString(R.string.txt_no_freelancer_message)
        }
        flNoData.visibility = flNoDataVisibility
        flNoInternet.visibility = flNoInternetVisibility
        rvHouseKeepingCompanyCategory.visibility = rvPackageListVisibility
        pgbPackageLoading.visibility = pgbPackageLoadingVisibility
    }

    /**
     * Both choose buttons open the submit form with the tapped package's service type id, vendor
     * id and price, plus this screen's category, region, township and square-feet flag.
     */
    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.btn_choose, R.id.btn_without_metric_choose -> {
                startActivity(
                    HouseKeepingSubmitFormCompanyActivity.redirectToHouseKeepingSubmitFormCompanyActivity(
                        this,
                        packageList[position].serviceType?.id!!,
                        categoryId,
                        packageList[position].vendor?.id!!,
                        regionId,
                        townshipId,
                        packageList[position].price!!,
                        isSquareFeet
                    )
                )
            }
            // The detail sheet opens only when the vendor profile and all three service type texts
            // are non-null; if any is null the tap does nothing.
            R.id.cl_package_info -> {
                packageList[position].vendor?.profile?.let { thumbnail ->
                    packageList[position].serviceType?.serviceName?.let { name ->
                        packageList[position].serviceType?.serviceDescription?.let { description ->
                            packageList[position].serviceType?.serviceDetailDescription?.let { detailDescription ->
                                showDetail(thumbnail, name, description, detailDescription)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun showDetail(
        thumbnail: String,
        name: String,
        description: String,
        detail: String
    ) {
        // Builds the bottom sheet from the four texts and shows it, using the sheet's own tag as
        // the fragment tag.
        ViewUtils.showHouseKeepingBottomSheet(
            thumbnail,
            name,
            description,
            detail
        ).also { hkBottomSheet ->
            hkBottomSheet.show(supportFragmentManager, hkBottomSheet.tag)
        }
    }

    companion object {
        /**
         * Builds the launch intent; the extra keys must match those read in initData, where zoneId
         * is read back as regionId and isSquareFeet travels under "item".
         */
        fun redirectToCompanyPackageListActivity(
            context: Context,
            categoryId: Long,
            zoneId: Long,
            townshipId: Long,
            isSquareFeet: Boolean = false
        ): Intent {
            return Intent(
                context,
                HouseKeepingCompanyPackageActivity::class.java
            ).apply {
                putExtra("category_id", categoryId)
                putExtra("zone_id", zoneId)
                putExtra("township_id", townshipId)
                putExtra("item", isSquareFeet)
            }
        }
    }
}
