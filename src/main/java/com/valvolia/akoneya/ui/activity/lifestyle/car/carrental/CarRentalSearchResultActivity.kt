/*
 * Shows a paged list of car rentals that match search criteria passed in the starting intent, and
 * lets the user save, unsave, view, edit or delete a listed item. initData reads the criteria,
 * sets up the list and fetches the first page. fetchSearchResult turns the criteria into multipart
 * parts and asks CarRentalViewModel for the page at paginationModel.nextId. searchItemObserver
 * appends the results and stores the next cursor, which the scroll listener uses to request later
 * pages. Row taps and bottom-sheet option taps share one listener that records selectedPosition
 * and queues positions, which the save, unsave and delete observers later read to update the right
 * row.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.app.Activity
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
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalData
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalListResult
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.car.carrental.CarRentalAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.uicomponents.decorator.ViewDividerDecoration
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

import okhttp3.RequestBody

/**
 * Registered as the click handler for the retry, try-again and edit-filter buttons; row clicks go
 * through recyclerViewItemClickListener instead.
 */
class CarRentalSearchResultActivity : BaseActivity(), View.OnClickListener {

    private val tbCarRentalFilterResult by bindView<Toolbar>(R.id.tb_car_rental_filter_result)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val rvCarRentalSearchList by bindView<RecyclerView>(R.id.rv_car_rental_search)
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var carRentalAdapter: CarRentalAdapter
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    private val pgbCarRentalSearchLoading by bindView<ProgressBar>(R.id.pbg_car_rental_search_loading)
    private val tvNoDataContentTitle by bindView<TextView>(R.id.tv_no_data_content_title)
    private val tvNoDataContent by bindView<TextView>(R.id.tv_no_data_content)
    private val ivNoDataCommon by bindView<ImageView>(R.id.iv_no_data_common)
    private val flNoData by bindView<FrameLayout>(R.id.fl_no_data_common)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val btnEditFilter by bindView<MaterialButton>(R.id.btn_edit_filter)

    /**
     * Search criteria from the intent; prepareData needs all six of its keys to be present.
     */
    var map: HashMap<String, String> = hashMapOf()
    /**
     * Multipart parts sent with each page request, rebuilt from map before every fetch.
     */
    var searchMap: HashMap<String, RequestBody> = hashMapOf()
    /**
     * nextId is the page cursor: 0 asks for the first page, and null means there are no more
     * pages. isLoadMore is true while a page request is in flight.
     */
    private var paginationModel = PaginationModel()
    private var carRentalList: ArrayList<CarRentalData> = arrayListOf()
    /**
     * Row the user last acted on; delete, edit and the observers' fallbacks all read it.
     */
    private var selectedPosition: Int = 0
    /**
     * Queued row positions of save requests, consumed in order by the save observers; the next
     * field does the same for unsave requests.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private lateinit var carRentalDeleteConfirmDialog: CustomConfirmationDialog
    private val carRentalViewModel: CarRentalViewModel by viewModel()
    private var optionsList: ArrayList<OptionType<QuoteOptions>> = arrayListOf()

    /**
     * Also passed to the options bottom sheet, so its positions mean list rows for row views and
     * option indexes for tv_more_option.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.ib_save_car_rental -> {
                    selectedPosition = position
                    // isSaved must be non-null here. The tapped position is queued once the request
                    // is sent, so the save and unsave observers update the rows in that order. A
                    // null id returns without sending a request.
                    if (carRentalList[position].isSaved!!) carRentalViewModel.unsaveCarRental(
                        carRentalList[selectedPosition].id?.toLong() ?: return
                    )
                    else carRentalViewModel.saveCarRentalItem(
                        carRentalList[selectedPosition].id?.toLong() ?: return
                    )
                    if (carRentalList[position].isSaved!!) pendingDeleteSavePositions.add(position) else pendingSavePositions.add(position)
                }
                R.id.tv_view_detail -> {
                    selectedPosition = position
                        // The detail screen opens only when the row has an id, using request code
                        // 210.
                        carRentalList[position].id?.let {
                            CarRentalDetailActivity.redirectToCarRentalDetailActivity(
                                this@CarRentalSearchResultActivity,
                                it.toLong()
                            )
                        }?.let { startActivityForResult(it, 210) }
                }
                R.id.ib_car_rental_item_option -> {
                    selectedPosition = position
                    // The options sheet is offered only for rows that have an id.
                    carRentalList[selectedPosition].id?.let {
                        loadOptionsList()
                    }
                }
                R.id.tv_more_option -> {
                    // Here position indexes optionsList, not carRentalList, because this click
                    // comes from the bottom sheet.
                    handleMoreOptionItemClickEvent(optionsList[position])
                }
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_car_rental_search_result

    override fun getToolbar(): Toolbar = tbCarRentalFilterResult

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_search)
        // The extra must be present and be a HashMap; the cast is to a non-null type, so a missing
        // extra throws.
        map = intent.getSerializableExtra(
            "car_rental_search"
        ) as HashMap<String, String>
        // A cursor of 0 requests the first page.
        paginationModel.nextId = 0L
        initRecyclerView()
        handleUI(loadingVisibility = View.VISIBLE)
        fetchSearchResult()
    }

    /**
     * The pending queues and selectedPosition read by these observers are filled by the click
     * listener before each request.
     */
    override fun observe() {
        super.observe()
        searchItemObserver()
        unsavedCarRentalItemObserver()
        savedCarRentaltemObserver()
        deleteCarRentalItemObserver()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Retry starts over: the cursor goes back to the first page, the list and adapter are
            // emptied, and the loading state is shown before the new request.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                paginationModel.nextId = 0L
                carRentalList.clear()
                carRentalAdapter.setNewData(carRentalList)
                handleUI(loadingVisibility = View.VISIBLE)
                fetchSearchResult()
            }
            // Closes without calling setResult, so the caller gets RESULT_CANCELED, unlike the
            // back path, which reports RESULT_OK.
            R.id.btn_edit_filter -> finish()
        }
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        btnEditFilter.setOnClickListener(this)

        rvCarRentalSearchList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {


            override fun checkStatus(): Boolean {
                // Reports whether a page request is already in flight.
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean = isOnline(this@CarRentalSearchResultActivity)

            override fun onLoadMore(current_page: Int) {
                // A later page is fetched only with a non-null, non-zero cursor. For example,
                // after a response whose nextId is 0 or whose pagination is null, scrolling
                // requests nothing more.
                if (isOnline(this@CarRentalSearchResultActivity) && paginationModel.nextId != null && paginationModel.nextId!!.toLong() != 0L) fetchSearchResult()

            }
        })
    }

    private fun initRecyclerView() {
        carRentalAdapter = CarRentalAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCarRentalSearchList.addItemDecoration(ViewDividerDecoration(this))
        rvCarRentalSearchList.layoutManager = layoutManager
        rvCarRentalSearchList.adapter = carRentalAdapter
    }

    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        internetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        // Each visibility argument defaults to GONE, so a call names only the views it shows. For
        // example, handleUI(loadingVisibility = VISIBLE) hides the list and all error panels.
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        flNoInternet.visibility = internetVisibility
        flNoData.visibility = noDataVisibility
        // The shared empty-state views get their car-rental text and image only when they are
        // shown.
        if (noDataVisibility == View.VISIBLE) {
            tvNoDataContent.text = getString(R.string.txt_car_rental_no_search)
            tvNoDataContentTitle.text = getString(R.string.txt_product_no_result_title)
            ivNoDataCommon.setImageResource(R.drawable.ic_car_rental_no_search_result)
        }
        rvCarRentalSearchList.visibility = listVisibility
        pgbCarRentalSearchLoading.visibility = loadingVisibility
    }


    /*
    * Show more options for the selected car rental */
    private fun loadOptionsList() {
        optionsList = MessageUtils.loadQuoteOption()
        // The sheet opens only when at least one option is available.
        if (optionsList.isNotEmpty()) showBottomSheet()
    }

    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }


    private fun handleMoreOptionItemClickEvent(moreItem: OptionType<QuoteOptions>) {
        // The sheet is dismissed before the chosen action runs; any option other than DELETE or
        // EDIT does nothing.
        commonButtonSheet.dismiss()
        when (moreItem.optionType) {
            QuoteOptions.DELETE -> showConfirmDialogForDeletePost()
            // Opens the upload screen with request code 213 for the selected row's id.
            QuoteOptions.EDIT -> CarRentalUploadActivity.redirectToUploadActivity(
                this,
                213,
                carRentalList[selectedPosition].id
            )
            else -> {}
        }
    }

    private fun showConfirmDialogForDeletePost() {
        carRentalDeleteConfirmDialog = ViewUtils.showCustomDialog(this,
            object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    // The delete request is sent only for rows with an id. The dialog stays open
                    // until the delete response or error observer dismisses it.
                    carRentalList[selectedPosition].id?.let { carRentalViewModel.deleteCarRental(it.toLong()) }
                }

                override fun onNegativeButtonClicked() {
                    carRentalDeleteConfirmDialog.dismiss()
                }

            }, getString(R.string.txt_delete),
            getString(R.string.txt_delete_confirmation)
        )
    }

    private fun savedCarRentaltemObserver() {
        carRentalViewModel.savedCarRentalItemResponse.observe(this, Observer {
            // Positions are consumed first in, first out. For example, tapping save on row 2 and
            // then row 5 queues [2, 5], so the first response marks row 2 and the second marks row
            // 5. An empty queue falls back to selectedPosition.
            updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: selectedPosition)
            showToast(it.message)
        })
        carRentalViewModel.savedCarRentalItemError.observe(this, Observer {
            // A failed save still drops the head of the queue, so later responses stay matched to
            // their own rows.
            pendingSavePositions.removeFirstOrNull()
            it?.let { showToast(ViewUtils.getErrorResponseMessage(this, it)) }
        })
    }

    private fun unsavedCarRentalItemObserver() {
        carRentalViewModel.unsavedCarRentalItem.observe(this, Observer {
            it?.let {
                updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition)
                showToast(it.message)
            }
        })
        carRentalViewModel.showUnsavedCarRentalItemError.observe(this, Observer {
            // Same bookkeeping for failed unsaves: the oldest queued unsave position is dropped.
            pendingDeleteSavePositions.removeFirstOrNull()
            it?.let { showToast(ViewUtils.getErrorResponseMessage(this, it)) }
        })
    }

    /**
     * Sets the flag on the list entry and redraws only that row.
     */
    private fun updateSavedStatus(isSaved: Boolean, position: Int = selectedPosition) {
        // The row is chosen by position, queued at tap time, not by anything in the response.
        carRentalList[position].isSaved = isSaved
        carRentalAdapter.notifyItemChanged(position)
    }

    /**
     *  Observes search results and search errors*/
    private fun searchItemObserver() {
        carRentalViewModel.searchResultResponse.observe(this, Observer { response ->
            paginationModel.isLoadMore = false
            response.result?.let {
                bindData(it)
                // A missing pagination block sets the cursor to null, which stops further paging.
                if (it.pagination != null) paginationModel.nextId = it.pagination!!.nextId
                else paginationModel.nextId = null
            }
        })
        carRentalViewModel.showSearchResultError.observe(this, Observer {
            paginationModel.isLoadMore = false
            // The branches are checked in order: offline replaces the whole screen even when rows
            // are loaded; otherwise loaded rows stay visible with a toast, and an empty list shows
            // the server-error panel.
            when {
                ViewUtils.isNetworkDisconnected(it) -> handleUI(internetVisibility = View.VISIBLE)
                carRentalList.isNotEmpty() -> showToastSomethingWentWrong()
                else -> handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun bindData(it: CarRentalListResult) {
        carRentalList.apply {
            val fetchedData = it.data
            fetchedData?.let { data ->
                if (data.isNotEmpty()) {
                    // New rows are appended, so pages build up in the order they arrive.
                    addAll(data)
                    handleUI(listVisibility = View.VISIBLE)
                } else if (carRentalList.isEmpty()) {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
            }
            carRentalAdapter.setNewData(carRentalList)
        }
    }

    private fun fetchSearchResult() {
        // The parts are rebuilt even when no request follows, because the null-cursor and
        // in-flight checks come afterwards.
        prepareData()
        paginationModel.nextId?.let { cursorCount ->
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                carRentalViewModel.fetchSearchResult(searchMap, cursorCount.toLong())
            }
        }
    }

    private fun prepareData() {
        searchMap["rentalType"] =
            RequestUtils.createPartFromString(map["rentalType"]!!)
        searchMap["carType"] =
            RequestUtils.createPartFromString(map["carType"]!!)
        searchMap["drivingType"] =
            RequestUtils.createPartFromString(map["drivingType"]!!)
        searchMap["currency"] =
            RequestUtils.createPartFromString(map["currency"]!!)
        searchMap["minPrice"] =
            RequestUtils.createPartFromString(map["minPrice"]!!)
        searchMap["maxPrice"] =
            RequestUtils.createPartFromString(map["maxPrice"]!!)
    }

    private fun deleteCarRentalItemObserver() {
        carRentalViewModel.deleteCarRentalItemResponse.observe(this, Observer {
            // The confirmation dialog closes only once the server answers, whether it succeeds or
            // fails.
            carRentalDeleteConfirmDialog.dismiss()
            removeItemFromList()
            showToast(getString(R.string.txt_post_delete))
        })
        carRentalViewModel.showDeleteCarRentalItemError.observe(this, Observer {
            it?.let {
                carRentalDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun removeItemFromList() {
        // The row is removed from both the backing list and the adapter at the same index, so the
        // two stay aligned.
        carRentalList.removeAt(selectedPosition)
        carRentalAdapter.removeItem(selectedPosition)
    }

    override fun onBackPressed() {
        // Always reports RESULT_OK with an empty intent to the caller.
        setResult(Activity.RESULT_OK, Intent())
        finish()
    }
}
