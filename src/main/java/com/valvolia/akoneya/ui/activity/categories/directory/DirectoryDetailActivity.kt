/*
 * Shows a paged, filterable list of directory entries for one sub-category, with zone and township
 * spinners, a text search and a phone-call action. initData asks for the zone list, and the zone
 * observer fills the zone spinner and loads the first page. After that, spinner choices, search
 * text and retries reset paging and call getDirectoryList. directoryDetailObserver appends each
 * page through bindDirectoryDetailList, and the scroll listener asks for further pages while
 * nextId is non-zero. regionId, townshipId and searchQueryText form the filter sent with every
 * request, paginationModel.isLoadMore blocks overlapping requests, and isStartUp stops spinner
 * callbacks from loading until the first list response arrives. Tapping an entry's call button
 * stores its numbers and opens a bottom sheet, and picking a number goes through a permission
 * check before dialling.
 */
package com.valvolia.akoneya.ui.activity.categories.directory

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.DirectoryDetailItemClickListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailData
import com.valvolia.akoneya.network.pojo.category.directory.directory_detail.DirectoryDetailResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.DirectoryZoneResult
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.TownshipResult
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.ui.adapter.category.directory.DirectoryDetailAdapter
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The activity is itself the listener for its spinners, clicks, search text, timer, bottom-sheet
 * item clicks and permission result, so each of these hands `this` to the matching component.
 */
class DirectoryDetailActivity : BaseActivity(), AdapterView.OnItemSelectedListener,
    CompleteTimerCallback, View.OnClickListener, TextWatcher, RecyclerViewItemClickListener,
    ReqPermissionCallback {

    private val tbDirectoryDetail: Toolbar by bindView(R.id.tb_directory_detail)
    private val tvToolbarTitle: TextView by bindView(R.id.tb_tv_title)
    private val tvTotalCount: TextView by bindView(R.id.tv_total_count)
    private val tvSearchCancel: TextView by bindView(R.id.tv_search_cancel)
    private val spnDirectoryZone: Spinner by bindView(R.id.spn_directory_zone)
    private val spnDirectoryTownship: Spinner by bindView(R.id.spn_directory_township)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val rvDirectoryDetail: RecyclerView by bindView(R.id.rv_directory_detail)
    private val etSearch: EditText by bindView(R.id.et_search)
    private val ivSearch: ImageView by bindView(R.id.iv_search)

    /**
     * Read from the "extra_directory_id" string extra and sent as the first argument of every
     * detail request.
     */
    private var subCategoryId = 0L
    /**
     * Total reported by the latest response; it drives only the count label.
     */
    private var resultCount: Int? = 0
    /**
     * Text filter sent with each request; it is set by the search field and cleared when the zone
     * goes back to its placeholder.
     */
    private var searchQueryText = ""
    /**
     * Kept between clickItem and onPermissionResult, because the permission check completes
     * through a callback.
     */
    private var selectedPhoneNumber = ""

    /**
     * A nextId of 0 requests the first page. isLoadMore stays true from the moment a request is
     * sent until its response or error is observed.
     */
    private var paginationModel = PaginationModel()

    /**
     * Entries from every page loaded since the last reset.
     */
    private var directoryDetailData = arrayListOf<DirectoryDetailData>()
    /**
     * Index 0 of this list and of townshipList is a placeholder with id 0, so spinner position p
     * maps straight to list index p.
     */
    private var regionList = arrayListOf<SetUpDataModel>()
    private var townshipList = arrayListOf<SetUpDataModel>()
    /**
     * Numbers of the entry whose call button was last tapped; clickItem reads a position from this
     * list.
     */
    private var phoneNumberList = arrayListOf<String>()

    /**
     * A value of 0 means no zone or township filter.
     */
    private var regionId: Long = 0L
    private var townshipId: Long = 0L
    /**
     * While this is true, fetchDetailBySelectWithSpinner does nothing. The first detail response
     * sets it to false, and the retry buttons set it back to true.
     */
    private var isStartUp = true

    private var rvDirectoryDetailAdapter: DirectoryDetailAdapter? = null
    private var regionListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var townshipListSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null

    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet
    private lateinit var layoutManager: LinearLayoutManager
    private val directoryViewModel: DirectoryViewModel by viewModel()

    /**
     * Passed to DirectoryDetailAdapter; only the call button in a row is handled.
     */
    private val directoryDetailItemClickListener = object : DirectoryDetailItemClickListener {
        override fun clickItem(
            view: View,
            position: Int,
            phoneNumberList: ArrayList<String>
        ) {
            when (view.id) {
                R.id.btn_call_phone -> {
                    // Replaces the stored list so positions chosen in the bottom sheet index the
                    // numbers of this row.
                    this@DirectoryDetailActivity.phoneNumberList = phoneNumberList
                    showPhoneNumberListBottomSheet()
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_directory_detail

    override fun getToolbar(): Toolbar? {
        return tbDirectoryDetail
    }

    /**
     * layoutManager is lateinit and is read when listeners() builds the scroll listener, so it has
     * to be assigned before that point.
     */
    override fun initData() {
        initProgressBar(this)
        customProgressBar.showProgressDialog()
        tvToolbarTitle.text = intent?.getStringExtra("directory_name")
        // The `!!` throws if the extra is missing, and toLong throws if the extra is not a number.
        subCategoryId =
            intent?.getStringExtra("extra_directory_id")!!.toLong()
        paginationModel.nextId = 0
        // The list is not requested here. The zone observer starts it once zones arrive, so that
        // the zone spinner is ready first.
        directoryViewModel.getDirectoryZoneList()

        rvDirectoryDetailAdapter =
            DirectoryDetailAdapter(directoryDetailItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvDirectoryDetail.layoutManager = layoutManager
        rvDirectoryDetail.adapter = rvDirectoryDetailAdapter
        regionList.add(SetUpDataModel(0, getString(R.string.txt_choose_state)))
        townshipList.add(SetUpDataModel(0, getString(R.string.txt_choose_township)))
        townshipListSpinnerAdapter = BaseSpinnerAdapter(townshipList)
        spnDirectoryTownship.adapter = townshipListSpinnerAdapter
        regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
        spnDirectoryZone.adapter = regionListSpinnerAdapter
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        tvSearchCancel.setOnClickListener(this)
        ivSearch.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        etSearch.addTextChangedListener(this)
        spnDirectoryZone.onItemSelectedListener = this
        spnDirectoryTownship.onItemSelectedListener = this
        // onLoadMore requests another page only when online and nextId is neither null nor 0. A
        // server nextId of 0 therefore ends paging, and getDirectoryList still drops the call
        // while a request is in flight.
        rvDirectoryDetail.addOnScrollListener(object : EndlessRecyclerViewScrollListener(
            layoutManager
        ) {
            override fun checkStatus() = paginationModel.isLoadMore
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@DirectoryDetailActivity)
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@DirectoryDetailActivity) && paginationModel.nextId != null && paginationModel.nextId!! != 0.toLong())
                    getDirectoryList()
            }
        })
        // The keyboard's search action runs the query at once, without the timer used while
        // typing.
        etSearch.setOnEditorActionListener { _, actionId, _ ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                fetchDetailListByFilter(etSearch.text.toString(), true)
                true
            } else false
        }
    }

    /**
     * The three observer pairs are registered before the base class's observe().
     */
    override fun observe() {
        directoryDetailObserver()
        directoryZoneListObserver()
        townshipListObserver()
        super.observe()
    }

    /**
     * position comes from the phone-number sheet and indexes phoneNumberList. Dialling happens
     * later in onPermissionResult.
     */
    override fun clickItem(view: View, position: Int) {
        this.selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    override fun onItemSelected(
        parent: AdapterView<*>?,
        view: View?,
        position: Int,
        id: Long
    ) {
        // Any zone change first resets townships to the placeholder alone. A real zone fetches its
        // townships and filters by that zone, while the placeholder clears all filters and
        // disables the township spinner. Either way the list reloads from page one, unless
        // start-up is still in progress.
        when (parent?.id) {
            R.id.spn_directory_zone -> {
                resetTownshipSpinner()
                if (position != 0) {
                    directoryDetailData.clear()
                    directoryViewModel.getTownshipList(regionList[position].id!!)
                    regionId = regionList[position].id!!
                    townshipId = 0
                } else {
                    regionId = 0
                    townshipId = 0
                    searchQueryText = EMPTY_TEXT
                    spnDirectoryTownship.isEnabled = false
                }
                fetchDetailBySelectWithSpinner()
            }
            R.id.spn_directory_township -> {
                // Position 0 maps to township 0. A disabled spinner, as after choosing the zone
                // placeholder, does not reload, so a zone change triggers only one fetch.
                townshipId = if (position != 0) townshipList[position].id!! else 0
                if (spnDirectoryTownship.isEnabled) fetchDetailBySelectWithSpinner()
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Clears the loaded data and the page cursor, and raises isStartUp so spinner
            // callbacks during the rebuild stay silent. The zone observer then loads the list
            // again.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                reset()
                isStartUp = true
                directoryViewModel.getDirectoryZoneList()
            }
            R.id.tv_search_cancel -> {
                // Clearing the text fires afterTextChanged with an empty string, which reloads the
                // list at once without the search filter.
                etSearch.text.clear()
                this@DirectoryDetailActivity.hideKeyboard()
                etSearch.visibility = View.GONE
                tvToolbarTitle.visibility = View.VISIBLE
                ivSearch.visibility = View.VISIBLE
                tvSearchCancel.visibility = View.GONE
            }
            R.id.iv_search -> {
                tvToolbarTitle.visibility = View.GONE
                ivSearch.visibility = View.GONE
                etSearch.visibility = View.VISIBLE
                tvSearchCancel.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Each response clears isLoadMore so later pages can be requested. For example, resultCount 1
     * shows the singular string, 5 shows the plural string formatted with 5, and 0 hides the
     * label. The `!!` throws if resultCount is null.
     */
    private fun directoryDetailObserver() {
        directoryViewModel.getDirectoryDetailResponse.observe(
            this,
            Observer<BaseResponse<DirectoryDetailResult>> {
                if (it != null) {
                    it.result?.let { result ->
                        paginationModel.isLoadMore = false
                        resultCount = result.resultCount
                        if (resultCount!! > 0) {
                            tvTotalCount.visibility = View.VISIBLE
                            tvTotalCount.text =
                                if (resultCount == 1) getString(R.string.txt_directory_result_one_count) else
                                    getString(
                                        R.string.txt_directory_result_multiple_count,
                                        resultCount
                                    )
                        } else
                            tvTotalCount.visibility = View.GONE
                        customProgressBar.hideProgressDialog()
                        bindDirectoryDetailList(result)
                    }
                    // When a response has no pagination, nextId keeps its previous value.
                    it.result?.pagination?.let { pagination ->
                        paginationModel.nextId = pagination.nextId
                    }
                    // From the first response on, spinner changes reload the list.
                    if (isStartUp) isStartUp = !isStartUp
                }
            })
        // Clearing isLoadMore here lets a retry or a later scroll send a new request.
        directoryViewModel.getDirectoryDetailError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            paginationModel.isLoadMore = false
            if (ViewUtils.isNetworkDisconnected(it)) handleUI(noInternetVisibility = View.VISIBLE) else
                handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }


    /**
     * Success rebuilds the zone spinner and starts the first list load.
     */
    private fun directoryZoneListObserver(){
        directoryViewModel.getDirectoryZoneListResponse.observe(this, Observer<BaseResponse<DirectoryZoneResult>> {
            customProgressBar.hideProgressDialog()
            // A missing or empty zones list leaves the zone spinner disabled and starts no list
            // load.
            if (it != null && !it.result?.zones.isNullOrEmpty()) {
                customProgressBar.hideProgressDialog()
                spnDirectoryZone.isEnabled = true

                // regionList is rebuilt as the placeholder followed by the zones.
                regionList.clear()
                regionList.add(SetUpDataModel(0, getString(R.string.txt_choose_state)))
                for (zone in it.result!!.zones!!) {
                    regionList.add(zone)
                }
                // A new adapter is built over the rebuilt list and set on the spinner.
                regionListSpinnerAdapter = BaseSpinnerAdapter(regionList)
                spnDirectoryZone.adapter = regionListSpinnerAdapter
                // Loads the page given by the current nextId with the current filters; that is 0
                // on first launch and after a retry.
                getDirectoryList()
            } else {
                spnDirectoryZone.isEnabled = false
            }
        })

        directoryViewModel.getDirectoryZoneListError.observe(this, Observer {
            // The spinner stays enabled only when the error value is null.
            spnDirectoryZone.isEnabled = it == null
            customProgressBar.hideProgressDialog()
            // The error arrives as text; the offline code shows the no-internet layout.
            if (ViewUtils.isNetworkDisconnected(it))
                handleUI(noInternetVisibility = View.VISIBLE) else
                handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }

    /**
     * Townships are appended after the placeholder that resetTownshipSpinner left. An empty result
     * disables the spinner, and a null townships list throws at the `!!`.
     */
    private fun townshipListObserver() {
        directoryViewModel.getTownshipListResponse.observe(
            this,
            Observer<BaseResponse<TownshipResult>> {
                it?.result?.let { result ->
                    if (result.townships!!.isNotEmpty()) {
                        spnDirectoryTownship.isEnabled = true
                        customProgressBar.hideProgressDialog()
                        for (township in result.townships!!) townshipList.add(township)
                    } else spnDirectoryTownship.isEnabled = false
                    townshipListSpinnerAdapter?.notifyDataSetChanged()
                }
            })

        // Failures show the no-internet or server-error layout, the same way as the other two
        // error observers.
        directoryViewModel.getTownshipListError.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            if (ViewUtils.isNetworkDisconnected(it))
                handleUI(noInternetVisibility = View.VISIBLE) else
                handleUI(serverErrorVisibility = View.VISIBLE)
        })
    }


    /**
     * Dials selectedPhoneNumber whatever requestCode is.
     */
    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    /**
     * Single entry point for detail requests: while isLoadMore is true a call is dropped, not
     * queued. The `!!` throws if nextId is null.
     */
    private fun getDirectoryList() {
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            directoryViewModel.getDirectoryDetail(
                subCategoryId,
                regionId,
                townshipId,
                searchQueryText,
                paginationModel.nextId!!
            )
        }
    }

    /**
     * Clears both the local list and the adapter, then starts again from page one. Nothing happens
     * during start-up.
     */
    private fun fetchDetailBySelectWithSpinner() {
        if (!isStartUp) {
            directoryDetailData.clear()
            rvDirectoryDetailAdapter?.clearData()
            paginationModel.nextId = 0
            getDirectoryList()
        }
    }

    private fun showPhoneNumberListBottomSheet() {
        phoneCallBottomSheet = ViewUtils.showPhoneCallBottomSheet(this, phoneNumberList)
        phoneCallBottomSheet.show(
            supportFragmentManager,
            phoneCallBottomSheet.tag
        )
    }

    /**
     * Each page is appended to directoryDetailData, and the whole accumulated list is handed to
     * the adapter. A page with no entries shows the no-data view in place of the list when nothing
     * is loaded yet.
     */
    private fun bindDirectoryDetailList(directoryDetailResult: DirectoryDetailResult) {
        // The `!!` throws if data is null. An empty page after earlier pages leaves the list as it
        // is, because the no-data view appears only when nothing has been loaded yet.
        if (directoryDetailResult.data!!.isNotEmpty()) {
            handleUI(listVisibility = View.VISIBLE)
            directoryDetailData.addAll(directoryDetailResult.data!!)
            rvDirectoryDetailAdapter?.setNewData(directoryDetailData)
        } else if (directoryDetailData.isEmpty()) handleUI(noDataVisibility = View.VISIBLE)
    }

    /**
     * Every panel defaults to GONE, so a call names only the panel to show. For example,
     * handleUI(noDataVisibility = View.VISIBLE) hides the list and both error layouts.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(
            llServerError,
            serverErrorVisibility,
            Gravity.CENTER
        )
        llNoData.changeLinearLayoutView(
            llNoData,
            noDataVisibility,
            Gravity.CENTER
        )
        flNoInternet.visibility = noInternetVisibility
        rvDirectoryDetail.visibility = listVisibility
    }

    /**
     * The query is stored first, so the timer path in onTimerComplete sends whatever text is
     * current when the timer ends.
     */
    private fun fetchDetailListByFilter(
        searchQuery: String,
        immediate: Boolean = false
    ) {
        searchQueryText = searchQuery
        // Typing goes through TimeUtils.threeSecondTimer, which ends in onTimerComplete; immediate
        // callers reset and load right away.
        if (!immediate) TimeUtils.threeSecondTimer(this) else {
            reset()
            getDirectoryList()
        }
    }

    override fun onTimerComplete() {
        reset()
        getDirectoryList()
    }

    /**
     * Only local state is reset here. The adapter keeps its old rows until the next
     * bindDirectoryDetailList hands it the new list.
     */
    private fun reset() {
        paginationModel.nextId = 0
        directoryDetailData.clear()
    }

    /**
     * Leaves just the placeholder, so the township spinner shows position 0 until the township
     * observer appends real entries.
     */
    private fun resetTownshipSpinner() {
        townshipList.clear()
        townshipList.add(
            SetUpDataModel(
                0,
                getString(R.string.txt_choose_township)
            )
        )
        townshipListSpinnerAdapter?.notifyDataSetChanged()
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Non-empty text waits for the timer, while an empty field, for example after cancelling the
     * search, reloads at once.
     */
    override fun afterTextChanged(s: Editable) {
        if (s.toString().isNotEmpty()) fetchDetailListByFilter(s.toString()) else
            fetchDetailListByFilter(s.toString(), true)
    }

}

private const val EMPTY_TEXT = ""
