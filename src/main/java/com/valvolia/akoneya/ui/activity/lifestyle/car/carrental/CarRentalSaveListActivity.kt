/*
 * Shows a paged list of the user's saved car rental items and keeps that list in step with actions
 * taken on it here or on other screens. Pages are requested through CarRentalViewModel and arrive
 * through LiveData observers, which append rows, remove rows after an unsave or delete, and report
 * errors. One visibility helper switches between the loading, list, empty, offline and
 * server-error views. A single click listener serves both the list rows and the options bottom
 * sheet, and selectedPosition records which row a later option, dialog or returned result acts on.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalSaveData
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.car.carrental.CarRentalSavedAdapter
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
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import java.util.ArrayList

import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * Each row edit removes or changes the same index in carRentalSavedList and in the adapter, so
 * list indices and adapter positions stay aligned.
 */
class CarRentalSaveListActivity : BaseActivity(), View.OnClickListener {

    private lateinit var carRentalAdapter: CarRentalSavedAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var carRentalDeleteConfirmDialog: CustomConfirmationDialog
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    /**
     * Index of the row last touched through its option button, detail link or save toggle. Later
     * dialog, bottom-sheet and activity-result handlers read this value instead of receiving a
     * position.
     */
    private var selectedPosition = 0
    /**
     * Positions of unsave requests still waiting for a reply, first in, first out. The success
     * observer and the error observer each take one entry off the front.
     */
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    private val tbCarRentalSaved by bindView<Toolbar>(R.id.tb_car_rental_saved)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_activity_toolbar_title)
    private val btnServerErrorTryAgain by bindView<Button>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val flNoData by bindView<FrameLayout>(R.id.fl_no_data_common)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val pgbCarRentalSaveLoading by bindView<ProgressBar>(R.id.pgb_car_rental_save_loading)
    private val ivNoData by bindView<ImageView>(R.id.iv_no_data_common)
    private val tvNoData by bindView<TextView>(R.id.tv_no_data_content)
    private val tvNoDataContent by bindView<TextView>(R.id.tv_no_data_content_title)
    /**
     * Entries for the options bottom sheet, reloaded each time a row's option button is pressed.
     */
    private var optionList = ArrayList<OptionType<QuoteOptions>>()
    private val rvCarRentalSavedSavedList by bindView<RecyclerView>(R.id.rv_car_rental_saved_list)
    /**
     * Holds every page loaded so far, and the whole list is what the adapter is given.
     */
    private var carRentalSavedList = ArrayList<CarRentalSaveData>()
    /**
     * nextId is the cursor for the next page. 0 asks for the first page, and null means no further
     * pages are requested. isLoadMore blocks a second request while one is still in flight.
     */
    private val paginationModel = PaginationModel()
    /**
     * LazyThreadSafetyMode.NONE skips synchronisation, so this property must only be read from one
     * thread.
     */
    private val carRentalViewModel: CarRentalViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<CarRentalViewModel>()
    }
    override fun getLayoutId() = R.layout.activity_car_rental_save_activiy

    override fun getToolbar() = tbCarRentalSaved

    /**
     * initRecyclerView has to run before listeners, because the scroll listener is built from
     * layoutManager. The first page is requested before the adapter exists, and the rows come in
     * later through the result observer.
     */
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_save_car_rental)
        paginationModel.nextId = 0
        handleUI(loadingVisibility = View.VISIBLE)
        fetchCarRentalSavedList()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCarRentalSavedSavedList.addItemDecoration(ViewDividerDecoration(this@CarRentalSaveListActivity))
        carRentalAdapter = CarRentalSavedAdapter(recyclerViewItemClickListener)
        rvCarRentalSavedSavedList.layoutManager = layoutManager
        rvCarRentalSavedSavedList.adapter = carRentalAdapter
        carRentalAdapter.setNewData(carRentalSavedList)
    }

    private fun fetchCarRentalSavedList() {
        // A null nextId means paging is finished, so nothing is sent. isLoadMore stays true until
        // the success or error observer clears it.
        paginationModel.nextId?.let {
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                carRentalViewModel.getCarRentalSavedList(it)
            }
        }
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        rvCarRentalSavedSavedList.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                // Reporting isLoadMore makes the scroll listener hold off while a page is still
                // loading.
                override fun checkStatus(): Boolean = paginationModel.isLoadMore

                override fun onLoadMore(page: Int) {
                    // More rows are requested only when the device is online and the cursor points
                    // past the first page. nextId 0 is used only by the explicit first-page
                    // fetches in initData and onClick.
                    if (isOnline(this@CarRentalSaveListActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                        fetchCarRentalSavedList()
                    }
                }

                override fun isReadyToFetch(): Boolean
                    = isOnline(this@CarRentalSaveListActivity)
            }
        )
    }

    private fun createCarRentalSaveListObserver() {
        // isLoadMore is cleared first so a later scroll or retry can fetch again. An offline error
        // replaces the whole screen. Any other error shows only a toast when rows are already
        // loaded, so they stay visible, and shows the server-error view when there are none.
        carRentalViewModel.showCarRentalSavedListError.observe(
            this,
            {
                paginationModel.isLoadMore = false
                if (ViewUtils.isNetworkDisconnected(it)) {
                    handleUI(noInternetVisibility = View.VISIBLE)
                } else {
                    if (carRentalSavedList.isNotEmpty()) {
                        showToastSomethingWentWrong()
                    } else {
                        handleUI(serverErrorVisibility = View.VISIBLE)
                    }
                }
            }
        )

        carRentalViewModel.carRentalSavedListResult.observe(
            this,
            { response ->
                paginationModel.isLoadMore = false
                // Each page is appended through bindData. The cursor then moves to the server's
                // nextId, or becomes null when the response has no pagination, which stops paging.
                // A response with no result leaves the cursor unchanged.
                response.result?.let {
                    it.data?.let { list ->
                        bindData(list)
                    }
                    it.pagination?.let { pagination ->
                        paginationModel.nextId = pagination.nextId
                    } ?: let {
                        paginationModel.nextId = null
                    }
                }
            }
        )
    }

    private fun bindData(list: ArrayList<CarRentalSaveData>) {
        // The state view follows this page and the rows already loaded. For example, a page of 3
        // items shows the list, and an empty first page shows the no-data view.
        if (list.isNotEmpty() || carRentalSavedList.isNotEmpty()) {
            handleUI(recyclerVisibility = View.VISIBLE)
        } else {
            handleUI(noDataVisibility = View.VISIBLE)
        }
        // The adapter is handed the whole accumulated list, not just this page.
        carRentalSavedList.addAll(list)
        carRentalAdapter.setNewData(carRentalSavedList)
    }

    /**
     * Every view defaults to GONE, so each call names only the views to show and hides the rest.
     * For example, handleUI(loadingVisibility = View.VISIBLE) leaves just the spinner visible.
     */
    private fun handleUI(
        noDataVisibility: Int = View.GONE, noInternetVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE, recyclerVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        flNoData.visibility = noDataVisibility
        flNoInternet.visibility = noInternetVisibility
        llServerError.visibility = serverErrorVisibility
        rvCarRentalSavedSavedList.visibility = recyclerVisibility
        pgbCarRentalSaveLoading.visibility = loadingVisibility
        // The no-data view is a shared layout, so its image and texts are set to the
        // saved-car-rental wording each time it is shown.
        if (noDataVisibility == View.VISIBLE) {
            ivNoData.setImageResource(R.drawable.ic_car_rental_no_ads)
            tvNoDataContent.text = getString(R.string.txt_no_saved_product_yet)
            tvNoData.text = getString(R.string.txt_no_saved_product_description)
        }
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(
                llServerError, View.VISIBLE, (Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL)
            )
        }
    }

    /**
     * The list adapter and the options bottom sheet both use this listener, so view ids from both
     * arrive here. For row ids, position is a list row; for tv_more_option, it indexes optionList.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> with(optionList[position]) {
                    handleMoreOptionItemClickEvent(this)
                }
                R.id.ib_car_rental_item_option -> {
                    selectedPosition = position
                    carRentalSavedList[selectedPosition].id?.let {
                        val id = it.toLong()
                        loadOptionList()
                    }
                }
                R.id.tv_view_detail -> {
                    selectedPosition = position
                    carRentalSavedList[selectedPosition].carRentalId?.let {
                        // onActivityResult matches request code 210 to handle a delete or save
                        // change made on the detail screen.
                        startActivityForResult(
                            CarRentalDetailActivity.redirectToCarRentalDetailActivity(
                                this@CarRentalSaveListActivity, it.toLong()
                            ),
                            210
                        )
                    }
                }
                R.id.ib_save_car_rental -> {
                    selectedPosition = position
                    // A saved row sends an unsave and queues its position so the reply can remove
                    // it. An unsaved row sends a save and queues nothing, since that row stays in
                    // the list.
                    if (carRentalSavedList[position].isSaved!!) {
                        carRentalSavedList[selectedPosition].carRentalId?.let {
                            val id = it.toLong()
                            pendingDeleteSavePositions.add(position)
                            carRentalViewModel.unsaveCarRental(id)
                        }
                    } else {
                        carRentalSavedList[selectedPosition].carRentalId?.let {
                            val id = it.toLong()
                            carRentalViewModel.saveCarRentalItem(id)
                        }
                    }
                }
            }
        }
    }

    private fun loadOptionList() {
        // The sheet opens only when the option list is non-empty.
        optionList = MessageUtils.loadQuoteOption()
        if (optionList.isNotEmpty()) showBottomSheet()
    }

    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(
            recyclerViewItemClickListener,
            optionList
        )
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun handleMoreOptionItemClickEvent(type: OptionType<QuoteOptions>) {
        // The sheet closes before acting. EDIT or DELETE then uses the row stored in
        // selectedPosition when its option button was pressed.
        commonButtonSheet.dismiss()
        when (type.optionType) {
            // Request code 213 sends the upload screen's result to getUpdatedCarRentalItem.
            QuoteOptions.EDIT -> CarRentalUploadActivity.redirectToUploadActivity(
                this@CarRentalSaveListActivity, 213, carRentalSavedList[selectedPosition].carRentalId
            )
            QuoteOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }
            else -> {
            }
        }
    }

    private fun showConfirmDialogForDeletePost() {
        carRentalDeleteConfirmDialog = ViewUtils.showCustomDialog(
            this@CarRentalSaveListActivity, object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    // The dialog stays open after confirming. Both the delete success observer and
                    // the delete error observer dismiss it.
                    carRentalSavedList[selectedPosition].carRentalId?.let {
                        val id = it.toLong()
                        carRentalViewModel.deleteCarRental(id)
                    }
                }

                override fun onNegativeButtonClicked() {
                    carRentalDeleteConfirmDialog.dismiss()
                }
            },
            getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation)
        )
    }

    private fun unsavedCarRentalItemObserver() {
        carRentalViewModel.unsavedCarRentalItem.observe(
            this,
            { response ->
                response?.let {
                    // The backing list and the adapter are trimmed at the same index, so positions
                    // stay aligned. The rows go in the order their unsaves were sent.
                    val position = pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition
                    carRentalSavedList.removeAt(position)
                    carRentalAdapter.removeItem(position)
                    showToast(it.message)
                    if (carRentalSavedList.isEmpty()) {
                        handleUI(noDataVisibility = View.VISIBLE)
                    }
                }
            }
        )
        carRentalViewModel.showUnsavedCarRentalItemError.observe(
            this,
            {
                // A failed unsave still takes its queued position off the front, so later replies
                // stay matched to their rows. The row itself stays in the list.
                pendingDeleteSavePositions.removeFirstOrNull()
                it?.let {
                    showToast(ViewUtils.getErrorResponseMessage(this, it))
                }
            }
        )
    }

    private fun deleteCarRentalItemObserver() {
        carRentalViewModel.deleteCarRentalItemResponse.observe(
            this,
            {
                carRentalDeleteConfirmDialog.dismiss()
                // Removes the row whose delete was confirmed, found through selectedPosition.
                removeItemFromList()
                if (carRentalSavedList.isEmpty()) {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
                showToast(getString(R.string.txt_post_delete))
            }
        )
        carRentalViewModel.showDeleteCarRentalItemError.observe(
            this,
            {
                it?.let {
                    carRentalDeleteConfirmDialog.dismiss()
                    showToast(ViewUtils.getErrorResponseMessage(this@CarRentalSaveListActivity, it))
                }
            }
        )
    }

    private fun removeItemFromList() {
        // Acts on selectedPosition, so it removes the row last chosen from its option button or
        // opened from its detail link.
        carRentalSavedList.removeAt(selectedPosition)
        carRentalAdapter.removeItem(selectedPosition)
        if (carRentalSavedList.isEmpty()) {
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    override fun observe() {
        super.observe()
        createCarRentalSaveListObserver()
        unsavedCarRentalItemObserver()
        deleteCarRentalItemObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 213 comes from the edit screen and 210 from the detail screen. Any other request code,
        // or a result other than RESULT_OK, is ignored.
        if (requestCode == 213 && resultCode == RESULT_OK) {
            data?.let {
                getUpdatedCarRentalItem(it)
            }
        } else if (requestCode == 210 && resultCode == RESULT_OK) {
            data?.let {
                // A deletion made on the detail screen drops the row. Otherwise the returned saved
                // flag decides whether the row stays.
                if (it.getBooleanExtra("car_rental_item_deleted", false)) {
                    removeItemFromList()
                } else {
                    updateSavedStatus(it.getBooleanExtra("car_rental_item_saved", false))
                }
            }
        }
    }

    /**
     * Reads the edited values from the upload screen's extras. Journey, price, passenger count and
     * photo must be present, while either car-type extra may be absent.
     */
    private fun getUpdatedCarRentalItem(intent: Intent) {
        val carType = intent.getStringExtra("car_type")
        val otherCarType = intent.getStringExtra("other_car_type")
        val withDriver = intent.getIntExtra("with_driver", 0)
        val journey: String = intent.getStringExtra("car_rental_journey")!!
        val price: String = intent.getStringExtra("car_rental_price")!!
        val passenger: String? = intent.getStringExtra("passenger")
        val mediaUrl: String = intent.getStringExtra("car_rental_photo")!!
        updateCarRentalItem(carType, journey, otherCarType, withDriver, price, passenger!!, mediaUrl)
    }

    private fun updateCarRentalItem(
        carType: String?,
        journey: String,
        otherCarType: String?,
        withDriver: Int,
        price: String,
        passenger: String,
        mediaUrl: String
    ) {
        val data = carRentalSavedList[selectedPosition]
        data.mediaUrl = mediaUrl
        // A null carType means a custom type was entered, so the standard type name is cleared and
        // otherCarType is kept. A non-null carType does the reverse.
        if (carType == null) {
            data.carType?.name = null
            data.otherCarType = otherCarType
        } else {
            data.carType?.name = carType
            data.otherCarType = null
        }
        data.journey = journey
        // withDriver 1 means with a driver. Any other value, including the default 0 when the
        // extra is missing, shows the without-driver text.
        if (withDriver == 1) {
            data.drivingType?.name = getString(R.string.txt_car_rental_with_driver)
        } else {
            data.drivingType?.name = getString(R.string.txt_car_rental_without_driver)
        }
        // Both numbers arrive as strings, so "4" becomes 4 passengers and "1500" becomes a price
        // of 1500.0. Text that is not a number throws here.
        data.maximumPassenger = Integer.parseInt(passenger)
        data.price = price.toDouble()
        carRentalSavedList[selectedPosition] = data
        // Only the edited row is redrawn.
        carRentalAdapter.notifyItemChanged(selectedPosition)
    }

    private fun updateSavedStatus(isSaved: Boolean) {
        // This screen lists only saved items, so a rental unsaved on the detail screen is removed
        // here. A rental that is still saved is left alone.
        if (!isSaved) {
            carRentalSavedList.removeAt(selectedPosition)
            carRentalAdapter.removeItem(selectedPosition)
            if (carRentalSavedList.isEmpty()) handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Both retry buttons reset paging: the list is emptied and nextId goes back to 0, so
            // the next request fetches the first page.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                carRentalSavedList.clear()
                paginationModel.nextId = 0
                fetchCarRentalSavedList()
            }
        }
    }
}
