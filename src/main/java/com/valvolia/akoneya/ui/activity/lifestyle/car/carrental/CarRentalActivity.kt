/*
 * Shows a paged list of car rental posts and lets the user save, unsave, edit or delete a post, or
 * open related screens. Page requests go through CarRentalViewModel, and LiveData observers
 * registered in observe feed the results to bindData, which appends them to carRentalList and
 * hands that list to CarRentalAdapter. PaginationModel is the state shared by the scroll listener,
 * swipe refresh, retry buttons and the list observer. nextId is the page cursor, isLoadMore blocks
 * overlapping requests, and a refresh that arrives mid-request is replayed once that request
 * returns. selectedPosition holds the row the last click acted on, and edit, delete and detail
 * results are later applied to that row.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalData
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
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as its own refresh and click listener. onClick handles toolbar, header and error-view
 * buttons, while row and option clicks go through recyclerViewItemClickListener.
 */
class CarRentalActivity : BaseActivity(), SwipeRefreshLayout.OnRefreshListener , View.OnClickListener{

    private val tbTitle: TextView by bindView(R.id.tb_title)
    /**
     * Tapping this view opens the upload screen with request code 212.
     */
    private val tvRealEstateUpload: TextView by bindView(R.id.tv_real_estate_upload)
    private val tbCarRental: Toolbar by bindView(R.id.tb_car_rental)
    private val rvCarRental: RecyclerView by bindView(R.id.rv_car_rental)
    private val srlCarRentalList: SwipeRefreshLayout by bindView(R.id.srl_car_rental_list)
    /**
     * Opens the saved car rental list screen.
     */
    private val ibSaved: ImageButton by bindView(R.id.ib_real_estate_header_save)
    /**
     * Opens the timeline screen, built from the user values kept in preferenceManager.
     */
    private val ibCarRentalHeaderHome: ImageButton by bindView(R.id.ib_real_estate_header_home)

    private val ivSearch: ImageView by bindView(R.id.iv_toolbar_search)

    private val carRentalViewModel: CarRentalViewModel by viewModel()

    /**
     * Supplies the stored user id, username and image URL for the timeline screen.
     */
    private val preferenceManager: PreferenceManager by inject()

    // region No Data, Server Error, No Internet, RV, PBg
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again) // no internet try again
    private val pgbCarRentalLoading: ProgressBar by bindView(R.id.pbg_car_rental_loading)
    // endregion

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Index of the row the last row click acted on. Edit, delete and detail results read it when
     * they arrive, so it must still point at that row by then.
     */
    private var selectedPosition: Int = 0
    /**
     * FIFO queue of row positions whose save requests are outstanding. Each save success or error
     * response removes one entry.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    /**
     * FIFO queue of row positions whose unsave requests are outstanding. It is consumed the same
     * way by the unsave observers.
     */
    private val pendingDeleteSavePositions = mutableListOf<Int>()

    private lateinit var carRentalAdapter: CarRentalAdapter
    /**
     * Assigned in showBottomSheet. handleMoreOptionItemClickEvent dismisses it, so the sheet must
     * have been shown before an option click arrives.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>

    /**
     * Assigned by showConfirmDialogForDeletePost. Both delete observers dismiss it.
     */
    private lateinit var carRentalDeleteConfirmDialog: CustomConfirmationDialog

    /**
     * Rows from every loaded page in display order. The same list is passed to the adapter, so its
     * indexes are the adapter positions.
     */
    private var carRentalList: ArrayList<CarRentalData> = arrayListOf()

    /**
     * Options shown in the bottom sheet. The list is replaced each time a row's option button is
     * tapped.
     */
    private var optionsList: ArrayList<OptionType<QuoteOptions>> = arrayListOf()

    /**
     * A nextId of 0 requests the first page, and null means no further pages. isLoadMore is true
     * while a page request is outstanding.
     */
    private val paginationModel = PaginationModel()


    override fun getLayoutId(): Int =
        R.layout.activity_car_rental

    override fun getToolbar(): Toolbar? =
        tbCarRental

    /**
     * Setting nextId to 0 makes the fetch below request the first page. initRecyclerView assigns
     * layoutManager, which the scroll listener in listeners reads, so it must run before that.
     */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_car_rental)
        paginationModel.nextId = 0L
        fetchCarRentalList()
        initRecyclerView()
        srlCarRentalList.setSwipeRefreshColor(this)
    }

    override fun listeners() {
        super.listeners()
        srlCarRentalList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        ibSaved.setOnClickListener(this)
        ivSearch.setOnClickListener(this)
        tvRealEstateUpload.setOnClickListener(this)
        ibCarRentalHeaderHome.setOnClickListener(this)

        // Fetches further pages as the list scrolls. onLoadMore fetches only when online and when
        // nextId is neither null nor 0. A null cursor after the last page therefore stops paging.
        rvCarRental.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                // Reports whether a page request is already outstanding.
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@CarRentalActivity)
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@CarRentalActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    fetchCarRentalList()
                }
            }
        })
    }

    /**
     * Single entry point for page requests. It does nothing when nextId is null or a request is
     * outstanding. Otherwise it sets isLoadMore and requests the page for nextId. Example: nextId
     * 0 with isLoadMore false sends getCarRentalList(0), and a second call before the response
     * does nothing.
     */
    private fun fetchCarRentalList() {
        paginationModel.nextId?.let {
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                carRentalViewModel.getCarRentalList(it)
            }
        }
    }

    override fun observe() {
        super.observe()
        createCarRentalListObserver()
        unsavedCarRentalItemObserver()
        savedCarRentalItemObserver()
        deleteCarRentalItemObserver()
    }
    // region Observers

    private fun deleteCarRentalItemObserver() {
        // A successful delete closes the confirmation dialog, drops the row at selectedPosition
        // from both the list and the adapter, and shows a toast.
        carRentalViewModel.deleteCarRentalItemResponse.observe(this, Observer {
            carRentalDeleteConfirmDialog.dismiss()
            removeItemFromList()
            showToast(getString(R.string.txt_post_delete))
        })

        carRentalViewModel.showDeleteCarRentalItemError.observe(this, Observer {
            // A null error value is ignored, so the dialog stays open.
            it?.let { errorMessage ->
                carRentalDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    private fun savedCarRentalItemObserver() {
        // A successful save marks the queued row saved. If the queue is empty, selectedPosition is
        // used.
        carRentalViewModel.savedCarRentalItemResponse.observe(this, Observer {
            // The saved and unsaved responses carry no position, so they update the rows in the
            // order their requests were sent.
            updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: selectedPosition)
            showToast(it.message)
        })

        carRentalViewModel.savedCarRentalItemError.observe(this, Observer {
            // The entry is removed even on error, so the next response lines up with the next
            // outstanding request.
            pendingSavePositions.removeFirstOrNull()
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }


    private fun unsavedCarRentalItemObserver() {
        carRentalViewModel.unsavedCarRentalItem.observe(this, Observer {
            // A null response is ignored and removes no queued position.
            it?.let { _ ->
                updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition)
                showToast(it.message)
            }
        })
        carRentalViewModel.showUnsavedCarRentalItemError.observe(this, Observer {
            // As with save errors, a failed unsave still removes its queued position.
            pendingDeleteSavePositions.removeFirstOrNull()
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }


    private fun createCarRentalListObserver() {
        carRentalViewModel.carRentalListResult.observe(this, Observer {
            // When restartPendingRefresh returns true, this page's data is not bound and the rest
            // of the observer is skipped.
            if (paginationModel.restartPendingRefresh(::fetchCarRentalList)) return@Observer
            // Clearing the flag before binding lets the next scroll, refresh or retry issue a
            // request.
            paginationModel.isLoadMore = false
            it.result?.let { result ->
                result.data?.let { carRentalListData ->
                    bindData(carRentalListData)
                }
                // A response without pagination sets nextId to null. This stops further fetches
                // until a refresh or retry sets it back to 0.
                result.pagination?.let { pagination ->
                    paginationModel.nextId = pagination.nextId
                } ?: run {
                    paginationModel.nextId = null
                }
            }
        })
        carRentalViewModel.showCarRentalListError.observe(this, Observer { error ->
            paginationModel.isLoadMore = false
            // isLoadMore is cleared before this check on the error path, so a restarted refresh
            // can start immediately.
            if (paginationModel.restartPendingRefresh(::fetchCarRentalList)) return@Observer
            srlCarRentalList.isRefreshing = false
            // With no connection, the offline view is shown. A failure while rows are already
            // listed keeps them and only shows a toast. A failure with an empty list shows the
            // server error view.
            when {
                ViewUtils.isNetworkDisconnected(error) -> {
                    // Every other handleUI argument defaults to GONE, so the list and swipe layout
                    // are hidden as well.
                    handleUI(noInternetVisibility = View.VISIBLE)
                }
                carRentalList.isNotEmpty() -> {
                    this.showToastSomethingWentWrong()
                }
                else -> {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })
    }

    // endregion


    override fun onClick(view: View?) {
        when (view?.id) {

            R.id.tv_real_estate_upload -> {
                // Request code 212 is matched in onActivityResult, where an OK result refreshes
                // the list.
                CarRentalUploadActivity.redirectToUploadActivity(this, 212)
            }

            R.id.ib_real_estate_header_save -> {
                startActivity(Intent(this@CarRentalActivity , CarRentalSaveListActivity::class.java))
            }
            // Retry starts over: it resets the cursor, drops the rows, and shows only the progress
            // bar until the first page arrives.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                paginationModel.nextId = 0L
                carRentalList.clear()
                handleUI(pgbVisibility = View.VISIBLE)
                fetchCarRentalList()
            }
            R.id.iv_toolbar_search -> {
                startActivity(Intent(this@CarRentalActivity, CarRentalSearchActivity::class.java))
            }
            R.id.ib_real_estate_header_home -> {
                // The timeline screen is built from the stored user id, username and image URL.
                startActivity(
                    CarRentalTimelineActivity.redirectToCarRentalTimeline(
                        this,
                        preferenceManager.getLongData("user_id"),
                        preferenceManager.getStringData("username"),
                        preferenceManager.getStringData("user_image_url")
                    )
                )
            }
        }
    }

    override fun onRefresh() {
        // Resetting to the first page is not enough to replace the list. bindData clears the old
        // rows only while the swipe indicator is refreshing. A page request already in flight
        // finishes first; its result is then dropped and the first page is requested.
        paginationModel.nextId = 0L
        // When no request is outstanding, this stays false and the fetch below starts at once.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        fetchCarRentalList()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Setting the indicator before onRefresh makes bindData replace the old rows with the
        // first page after an upload.
        if (requestCode == 212 && resultCode == Activity.RESULT_OK) {
            srlCarRentalList.isRefreshing = true
            onRefresh()
        } else if (requestCode == 213 && resultCode == Activity.RESULT_OK) {
            // An OK edit result (213) is applied to the row at selectedPosition.
            data?.let {
                getUpdatedCarRentalItem(it)
            }
        } else if (requestCode == 210 && resultCode == Activity.RESULT_OK && data != null) {
            // The detail screen (210) reports either a deletion, which removes the row at
            // selectedPosition, or the post's saved flag, which is copied onto that row.
            if (data.getBooleanExtra(
                    "car_rental_item_deleted",
                    false
                )
            ) removeItemFromList() else updateSavedStatus(
                data.getBooleanExtra(
                    "car_rental_item_saved",
                    false
                )
            )
        }
    }


    // region private function
    private fun updateCarRentalItem(
        carType: String?,
        otherVehicleType: String?,
        drivingType: Int,
        journey: String,
        price: String,
        maximumPassenger: String,
        mediaUrl: String
    ) {
        // Applies the edit result to the row at selectedPosition. A null carType clears the type
        // name and takes otherVehicleType. A non-null one sets the name and clears otherCarType.
        carRentalList[selectedPosition].apply {
            this.mediaUrl = mediaUrl
            when {
                carType == null -> {
                    this.carType?.name = null
                    this.otherCarType = otherVehicleType
                }
                else -> {
                    this.carType?.name = carType
                    this.otherCarType = null
                }
            }
            this.journey = journey
            // A drivingType of 1 selects the with-driver label. Any other value, including the
            // default 0 from a missing extra, selects without-driver.
            if (drivingType == 1) {
                this.drivingType?.name = getString(R.string.txt_car_rental_with_driver)
            } else {
                this.drivingType?.name = getString(R.string.txt_car_rental_without_driver)
            }
            // maximumPassenger must be an integer string such as "4"; toInt throws
            // NumberFormatException on input like "4.0". price accepts decimals such as "12.5".
            this.maximumPassenger = maximumPassenger.toInt()
            this.price = price.toDouble()
            carRentalList[selectedPosition] = this
        }
        carRentalAdapter.notifyItemChanged(selectedPosition)
    }


    /**
     * Builds a sheet that reports option taps to recyclerViewItemClickListener, then shows it.
     */
    private fun showBottomSheet() {
        commonButtonSheet =
            ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }



    /**
     * Removes the row from both the activity list and the adapter so that their indexes stay in
     * step.
     */
    private fun removeItemFromList() {
        carRentalList.removeAt(selectedPosition)
        carRentalAdapter.removeItem(selectedPosition)
    }


    private fun initRecyclerView() {
        carRentalAdapter = CarRentalAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvCarRental.addItemDecoration(ViewDividerDecoration(this))
        rvCarRental.layoutManager = layoutManager
        rvCarRental.adapter = carRentalAdapter
    }

    /**
     * Reads the edit screen's extras. The journey, price, passenger and photo values are asserted
     * non-null with !!, so a missing one throws NullPointerException.
     */
    private fun getUpdatedCarRentalItem(data: Intent) {

        val carType = data.getStringExtra("car_type")
        val otherVehicleType = data.getStringExtra("other_car_type")
        val drivingType = data.getIntExtra("with_driver", 0)
        val journey = data.getStringExtra("car_rental_journey")
        val price = data.getStringExtra("car_rental_price")
        val passengerCount = data.getStringExtra("passenger")
        val mediaUrl = data.getStringExtra("car_rental_photo")

        updateCarRentalItem(
            carType,
            otherVehicleType,
            drivingType,
            journey!!,
            price!!,
            passengerCount!!,
            mediaUrl!!
        )
    }

    /**
     * Copies the saved flag onto one row and redraws it. When no position is given,
     * selectedPosition is used, which is what the detail-result path relies on.
     */
    private fun updateSavedStatus(saveStatus: Boolean, position: Int = selectedPosition) {
        carRentalList[position].apply {
            isSaved = saveStatus
            carRentalList[position] = this
        }
        carRentalAdapter.notifyItemChanged(position)
    }

    /**
     * Dismisses the sheet first, then dispatches on the enum ordinal. Ordinals other than 0 and 1
     * do nothing.
     */
    private fun handleMoreOptionItemClickEvent(otherItem: OptionType<QuoteOptions>) {
        commonButtonSheet.dismiss()
        // The first quote option edits the post, the second deletes it
        when (otherItem.optionType.ordinal) {
            // Request code 213 routes the edited values back through onActivityResult.
            0 ->
                CarRentalUploadActivity.redirectToUploadActivity(
                    this,
                    213,
                    carRentalList[selectedPosition].id
                )

            1 -> {
                showConfirmDialogForDeletePost()
            }
        }
    }


    /**
     * The positive button only sends the delete request, and only if the row has an id. The dialog
     * stays open until a delete observer dismisses it.
     */
    private fun showConfirmDialogForDeletePost() {
        carRentalDeleteConfirmDialog =
            ViewUtils.showCustomDialog(this, object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    carRentalList[selectedPosition].id?.let { carRentalId ->
                        carRentalViewModel.deleteCarRental(carRentalId)
                    }
                }

                override fun onNegativeButtonClicked() {
                    carRentalDeleteConfirmDialog.dismiss()
                }
            }, getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation))
    }


    /**
     * Shared by the adapter and the options sheet. For the row views, position is a row index. For
     * tv_more_option, it is an index into optionsList.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(v: View, position: Int) {
            when (v.id) {
                R.id.ib_car_rental_item_option, R.id.tv_more_option -> {
                    if (v.id == R.id.ib_car_rental_item_option) {
                        selectedPosition = position
                        // Load options list
                        carRentalList[selectedPosition].id?.let {
                            loadOptionsList()
                        }
                    } else {
                        handleMoreOptionItemClickEvent(optionsList[position])
                    }
                }
                R.id.ib_save_car_rental -> {
                    // Save or unsave item
                    selectedPosition = position
                    // The current isSaved value picks unsave or save. The position is queued
                    // before the request so the matching response can find its row.
                    if (carRentalList[position].isSaved!!) {
                        carRentalList[selectedPosition].id?.let { carRentalId ->
                            pendingDeleteSavePositions.add(position)
                            carRentalViewModel.unsaveCarRental(carRentalId)
                        }
                    } else {
                        carRentalList[selectedPosition].id?.let { carRentalId ->
                            pendingSavePositions.add(position)
                            carRentalViewModel.saveCarRentalItem(carRentalId)
                        }
                    }
                }
                R.id.tv_view_detail -> {
                    // Open car rental detail activity
                    selectedPosition = position
                    // The detail result comes back with request code 210 and is applied to
                    // selectedPosition.
                    startActivityForResult(carRentalList[position].id?.let { carRentalId ->
                        CarRentalDetailActivity.redirectToCarRentalDetailActivity(this@CarRentalActivity, carRentalId)
                    }, 210)
                }
            }
        }
    }


    /**
     * The sheet is shown only when at least one option is loaded.
     */
    private fun loadOptionsList() {
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) showBottomSheet()
    }


    /**
     * Each argument defaults to GONE, so a call names only the views to show and hides all the
     * others. For example, handleUI(pgbVisibility = View.VISIBLE) leaves just the progress bar
     * visible.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE,
        srlVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE
    ) {
        // The server error and no-data layouts are set through changeLinearLayoutView with
        // centered gravity. The other views get their visibility directly.
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        llNoData.changeLinearLayoutView(llNoData, noDataVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        rvCarRental.visibility = rvVisibility
        srlCarRentalList.visibility = srlVisibility
        pgbCarRentalLoading.visibility = pgbVisibility
    }

    private fun bindData(listData: ArrayList<CarRentalData>) {
        // A visible refresh indicator marks this as a first page that replaces the list. For
        // example, 20 loaded rows plus a refreshed page of 10 leaves 10 rows, not 30.
        if (srlCarRentalList.isRefreshing) {
            carRentalList.clear()
            srlCarRentalList.isRefreshing = false
        }
        // Each page is appended, and the whole accumulated list is passed to setNewData. An empty
        // page after earlier pages changes nothing.
        if (listData.isNotEmpty()) {
            handleUI(rvVisibility = View.VISIBLE, srlVisibility = View.VISIBLE)
            carRentalList.addAll(listData)
            carRentalAdapter.setNewData(carRentalList)
        } else if (carRentalList.isEmpty()) {
            // An empty page shows the no-data view only when no earlier pages were loaded.
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    // endregion



}
