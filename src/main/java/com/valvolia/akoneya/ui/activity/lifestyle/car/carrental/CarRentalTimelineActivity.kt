/*
 * Shows one user's car rental posts as a paged list headed by a profile row, and lets the viewer
 * save, unsave, open, edit or delete a post. initData reads the user extras, builds the list and
 * requests the first page. The results arrive as LiveData through the observers registered in
 * observe, which append rows to carRentalList and hand that list to the adapter. carRentalList
 * starts with the header row, followed by CarRentalData rows or a NoDataWithContent placeholder.
 * paginationModel holds the next page id and an isLoadMore flag that allows one page request at a
 * time, and selectedPosition records which row later dialog, bottom sheet and activity results act
 * on.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.carrental

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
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
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalData
import com.valvolia.akoneya.network.pojo.lifestyle.car.carrental.CarRentalListResult
import com.valvolia.akoneya.presentation.lifestyle.car.carrental.CarRentalViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.car.carrental.CarRentalTimelineAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.uicomponents.decorator.ViewDividerDecoration
import com.valvolia.akoneya.ui.uicomponents.model.LifeStyleHeader
import com.valvolia.akoneya.ui.uicomponents.model.NoDataWithContent
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.QuoteOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as the click listener for both retry buttons and as the swipe-refresh listener; both
 * paths restart loading from the first page.
 */
class CarRentalTimelineActivity : BaseActivity(), View.OnClickListener,
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initRecyclerView; every observer that calls setData, removeItem or
     * notifyItemChanged needs it to be set first.
     */
    private lateinit var carRentalAdapter: CarRentalTimelineAdapter

    /**
     * listeners() hands this to the endless scroll listener, so initRecyclerView must run before
     * listeners() or the lateinit read throws.
     */
    private lateinit var layoutManager: LinearLayoutManager

    @Suppress("MemberVisibilityCanPrivate")
    override fun getToolbar(): Toolbar =
        tbCarRentalTimeline

    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)

    private val tbCarRentalTimeline by bindView<Toolbar>(R.id.tb_car_rental_timeline)

    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)

    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)

    private val rvCarRentalTimelineList by bindView<RecyclerView>(R.id.rv_car_rental_timeline_list)

    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)

    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)

    private val pgbCarRentalTimelineLoading by bindView<ProgressBar>(R.id.pgb_car_rental_timeline_loading)

    private val srlCarRentalTimelineList by bindView<SwipeRefreshLayout>(R.id.srl_car_rental_timeline_list)

    /**
     * nextId 0 asks for the first page and null means there are no more pages; onLoadMore fetches
     * for neither value. isLoadMore stays true while a page request is in flight.
     */
    private var paginationModel: PaginationModel = PaginationModel()

    /**
     * Backing rows for the adapter: the LifeStyleHeader comes first, then CarRentalData or
     * NoDataWithContent, so click handlers type-check each row before casting.
     */
    private var carRentalList: ArrayList<Any> = ArrayList()

    /**
     * Filled from the "post_owner_id" extra in initData, with -1 when the extra is missing, and
     * sent with every page request.
     */
    private var userId = 0L

    private var profileName: String? = ""

    private var profileImage: String? = ""

    private var selectedPosition = 0
    /**
     * FIFO queues of rows whose save or unsave request is outstanding; a success observer takes
     * the oldest entry as the row to update, and an error observer drops the oldest entry without
     * changing any row.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    private val pendingDeleteSavePositions = mutableListOf<Int>()


    private val carRentalViewModel: CarRentalViewModel by viewModel()

    /**
     * Assigned in showBottomSheet; handleMoreOptionItemClickEvent dismisses it, so an option click
     * must come from a sheet that was shown.
     */
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>

    /**
     * Assigned when the delete confirmation opens and dismissed by the delete success and error
     * observers, so those observers rely on the dialog having been shown.
     */
    private lateinit var carRentalDeleteConfirmDialog: CustomConfirmationDialog

    /**
     * Replaced on every option-button tap; the tv_more_option branch indexes it with the tapped
     * position.
     */
    private var optionsList: ArrayList<OptionType<QuoteOptions>> = ArrayList()

    companion object {

        @Suppress("MemberVisibilityCanPrivate")
        fun redirectToCarRentalTimeline(
            context: Context,
            userId: Long?,
            userName: String?,
            profileImage: String?
        ): Intent {
            // The keys written here must match the ones initData reads: "post_owner_id",
            // "user_name" and "user_profile".
            val intent = Intent(context, CarRentalTimelineActivity::class.java)
            intent.putExtra("post_owner_id", userId)
            intent.putExtra("user_name", userName)
            intent.putExtra("user_profile", profileImage)
            return intent
        }
    }

    @Suppress("MemberVisibilityCanPrivate")
    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_car_rental_title)

        srlCarRentalTimelineList.setSwipeRefreshColor(this)

        // A missing id gives -1, and that value is sent to the view model as it stands.
        userId = intent.getLongExtra("post_owner_id", -1L)
        profileName = intent.getStringExtra("user_name")
        profileImage = intent.getStringExtra("user_profile")

        initRecyclerView()
        // Starts at the first page; fetchCarRentalTimelineList asserts nextId is non-null, so it
        // has to be set before the first call.
        paginationModel.nextId = 0
        // The header goes in before any data, so it sits at index 0 and server rows follow it.
        addHeader()

        // Only the progress bar is visible until the first response or error arrives.
        handleUI(loadingVisibility = View.VISIBLE)
        fetchCarRentalTimelineList()
    }

    /**
     * Every parameter defaults to GONE, so a call names only the views it wants shown;
     * handleUI(loadingVisibility = View.VISIBLE) hides the list, the refresh layout and both error
     * views.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        refreshVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        // The server error layout goes through changeLinearLayoutView with centred gravity, while
        // the other views have their visibility set directly.
        llServerError.changeLinearLayoutView(
            llServerError, serverErrorVisibility, Gravity.CENTER
        )
        flNoInternet.visibility = noInternetVisibility
        rvCarRentalTimelineList.visibility = listVisibility
        srlCarRentalTimelineList.visibility = refreshVisibility
        pgbCarRentalTimelineLoading.visibility = loadingVisibility
    }

    private fun initRecyclerView() {
        carRentalAdapter = CarRentalTimelineAdapter(recyclerViewItemClickListener)

        layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvCarRentalTimelineList.addItemDecoration(ViewDividerDecoration(this))
        rvCarRentalTimelineList.layoutManager = layoutManager
        rvCarRentalTimelineList.adapter = carRentalAdapter
    }

    /**
     * Shared by the list adapter and the bottom sheet, and dispatched on the clicked view id. For
     * tv_more_option the position indexes optionsList; for the other ids it indexes carRentalList.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.ib_save_car_rental -> {
                    // selectedPosition is shared by every later callback (delete, edit and detail
                    // results), which all act on the row stored here at tap time.
                    selectedPosition = position
                    // The type check skips taps on the header and the placeholder row.
                    if (carRentalList[position] is CarRentalData) {
                        val data = carRentalList[position]
                        (data as? CarRentalData?)?.let {
                            // isSaved chooses the request: a saved item is unsaved and an unsaved
                            // one is saved; the observers then flip the flags at the queued
                            // positions in the order the requests were sent.
                            if (it.isSaved!!) {
                                it.id?.let { id ->
                                    pendingDeleteSavePositions.add(position)
                                    carRentalViewModel.unsaveCarRental(id.toLong())
                                }
                            } else {
                                it.id?.let { id ->
                                    pendingSavePositions.add(position)
                                    carRentalViewModel.saveCarRentalItem(id.toLong())
                                }
                            }
                        }
                    }
                }

                // Opens the detail screen with request code 210; its result is applied to the row
                // stored in selectedPosition.
                R.id.tv_view_detail -> {
                    if (carRentalList[position] is CarRentalData) {
                        selectedPosition = position
                        with(carRentalList[position] as CarRentalData) {
                            id?.let {
                                startActivityForResult(
                                    CarRentalDetailActivity.redirectToCarRentalDetailActivity(
                                        this@CarRentalTimelineActivity, it.toLong()
                                    ), 210
                                )
                            }
                        }
                    }
                }

                // The row is recorded before the sheet opens, so a later edit or delete choice
                // knows which post it concerns.
                R.id.ib_car_rental_item_option -> {
                    selectedPosition = position
                    if (carRentalList[position] is CarRentalData) {
                        val data = carRentalList[position]
                        (data as? CarRentalData?)?.let {
                            it.id?.let { id ->
                                loadOptionsList()
                            }
                        }
                    }
                }

                R.id.tv_more_option -> {
                    handleMoreOptionItemClickEvent(optionsList[position])
                }
            }
        }
    }

    /**
     * Options are reloaded on each tap, and the sheet opens only if the list is non-empty.
     */
    private fun loadOptionsList() {
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty())
            showBottomSheet()
    }

    private fun showBottomSheet() {
        commonButtonSheet = ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        commonButtonSheet.show(supportFragmentManager, commonButtonSheet.tag)
    }

    private fun handleMoreOptionItemClickEvent(optionType: OptionType<QuoteOptions>) {
        commonButtonSheet.dismiss()
        // First option edits the post, second one deletes it
        when (optionType.optionType.ordinal) {
            0 -> {
                if (carRentalList[selectedPosition] is CarRentalData) {
                    val data = carRentalList[selectedPosition]
                    (data as? CarRentalData?)?.let {
                        // Request code 213 routes the edited values back through onActivityResult
                        // into updateCarRentalItem at selectedPosition.
                        CarRentalUploadActivity.redirectToUploadActivity(
                            this@CarRentalTimelineActivity, 213, it.id
                        )
                    }
                }
            }

            // Deletion first asks for confirmation; the request is sent only from the dialog's
            // positive button.
            1 -> {
                showConfirmDialogForDeletePost()
            }
        }
    }

    private fun showConfirmDialogForDeletePost() {
        carRentalDeleteConfirmDialog = ViewUtils.showCustomDialog(this, object : DialogClickCallBack {
            // The dialog is not dismissed here; the delete success or error observer closes it
            // once the request completes.
            override fun onPositiveButtonClicked() {
                if (carRentalList[selectedPosition] is CarRentalData) {
                    val data = carRentalList[selectedPosition]
                    (data as? CarRentalData?)?.let {
                        it.id?.let { id ->
                            carRentalViewModel.deleteCarRental(id.toLong())
                        }
                    }
                }
            }

            override fun onNegativeButtonClicked() {
                carRentalDeleteConfirmDialog.dismiss()
            }
        },
            getString(R.string.txt_delete),
            getString(R.string.txt_delete_confirmation)
        )
    }

    @Suppress("MemberVisibilityCanPrivate")
    override fun listeners() {
        super.listeners()
        srlCarRentalTimelineList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // onLoadMore fetches only when online and when nextId is neither null nor 0. checkStatus
        // passes isLoadMore to the listener, and isReadyToFetch passes the connection state.
        rvCarRentalTimelineList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int) {
                if (isOnline(this@CarRentalTimelineActivity) && paginationModel.nextId != null
                    && paginationModel.nextId != 0L) {
                    fetchCarRentalTimelineList()
                }
            }

            override fun checkStatus(): Boolean = paginationModel.isLoadMore

            override fun isReadyToFetch(): Boolean = isOnline(this@CarRentalTimelineActivity)
        })
    }

    override fun getLayoutId(): Int =
        R.layout.activity_car_rental_timeline

    /**
     * Registers the list, unsave, save and delete observers on the activity's lifecycle.
     */
    override fun observe() {
        super.observe()
        carRentalTimelineObserver()
        unsavedCarRentalItemObserver()
        savedCarRentalItemObserver()
        deleteCarRentalItemObserver()
    }

    private fun carRentalTimelineObserver() {
        carRentalViewModel.carRentalListResult.observe(this,
            Observer<BaseResponse<CarRentalListResult>> { response ->
                if (paginationModel.restartPendingRefresh(::fetchCarRentalTimelineList)) return@Observer
                // During a refresh the old rows stay on screen until the new first page arrives;
                // only then are they cleared and the header re-added.
                if (srlCarRentalTimelineList.isRefreshing) {
                    carRentalList.clear()
                    addHeader()
                    srlCarRentalTimelineList.isRefreshing = false
                }

                // The non-null assertion throws if the response has no result or no data. A
                // non-empty page is appended after the existing rows, while an empty page disables
                // swipe refresh and adds the placeholder.
                if (response.result?.data?.isNotEmpty()!!) {
                    handleUI(listVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
                    carRentalList.addAll(response.result.data!!)
                    carRentalAdapter.setData(carRentalList)
                } else {
                    srlCarRentalTimelineList.isEnabled = false
                    carRentalList.add(
                        NoDataWithContent(
                            R.drawable.ic_car_rental_no_ads,
                            getString(R.string.txt_no_ads),
                            getString(R.string.txt_no_car_rental_ads_description)
                        )
                    )
                    carRentalAdapter.setData(carRentalList)
                    handleUI(listVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
                }
                // Clearing isLoadMore lets the next page be requested. A response with pagination
                // nextId 25 makes the next onLoadMore ask for 25, and a response without one sets
                // null, which stops further loading.
                paginationModel.isLoadMore = false
                if (response.result.pagination?.nextId != null) {
                    paginationModel.nextId = response.result.pagination.nextId
                } else {
                    paginationModel.nextId = null
                }
            })
        carRentalViewModel.showCarRentalListError.observe(this, Observer<String> { errorMessage ->
            paginationModel.isLoadMore = false
            if (paginationModel.restartPendingRefresh(::fetchCarRentalTimelineList)) return@Observer
            // A network failure shows the no-internet view. If rows beyond the header are already
            // shown, a toast keeps them visible. Otherwise the full server error view replaces the
            // list.
            if (ViewUtils.isNetworkDisconnected(errorMessage)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else if (carRentalList.size > 1) {
                showToastSomethingWentWrong()
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun fetchCarRentalTimelineList() {
        // The flag is set before the request, so repeated scroll or refresh calls while it is in
        // flight send nothing. nextId!! throws if nextId is null, which is why callers check or
        // reset it first.
        if (paginationModel.isLoadMore.not()) {
            paginationModel.isLoadMore = true
            carRentalViewModel.getCarRentalTimelineByUserId(userId, paginationModel.nextId!!)
        }
    }

    private fun addHeader() {
        // The user name extra must be present, otherwise the non-null assertion throws; a missing
        // photo falls back to the account icon. The header is always the first row.
        carRentalList.add(LifeStyleHeader(profileName!!, profileImage ?: ""))
    }

    private fun unsavedCarRentalItemObserver() {
        carRentalViewModel.unsavedCarRentalItem.observe(this, Observer<BaseResponse<String>?> {
            it?.let {
                // The oldest queued unsave position is used, with selectedPosition as the fallback
                // when the queue is empty.
                updateSavedStatus(saved = false, position = pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition)
                showToast(it.message)
            }
        })

        carRentalViewModel.showUnsavedCarRentalItemError.observe(this, Observer<String> {
            // The failed request's queued position is dropped so later responses still pair with
            // their own rows.
            pendingDeleteSavePositions.removeFirstOrNull()
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun savedCarRentalItemObserver() {
        carRentalViewModel.savedCarRentalItemResponse.observe(this, Observer<BaseResponse<String>> {
            // Same pairing as unsave: the oldest queued save position, or selectedPosition if none
            // is queued.
            updateSavedStatus(saved = true, position = pendingSavePositions.removeFirstOrNull() ?: selectedPosition)
            showToast(it.message)
        })

        carRentalViewModel.savedCarRentalItemError.observe(this, Observer<String> {
            pendingSavePositions.removeFirstOrNull()
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun deleteCarRentalItemObserver() {
        carRentalViewModel.deleteCarRentalItemResponse.observe(this, Observer<BaseResponse<String>> {
            // Success closes the confirmation, removes the row at selectedPosition and reports the
            // deletion.
            carRentalDeleteConfirmDialog.dismiss()
            removeItemFromList()
            showToast(getString(R.string.txt_post_delete))
        })

        carRentalViewModel.showDeleteCarRentalItemError.observe(this, Observer<String> {
            it?.let {
                carRentalDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    /**
     * Removes the row from both the list and the adapter. A size of 1 afterwards means only the
     * header remains: with a header and one post, deleting the post leaves size 1 and the
     * placeholder is appended.
     */
    private fun removeItemFromList() {
        carRentalList.removeAt(selectedPosition)
        carRentalAdapter.removeItem(selectedPosition)
        if (carRentalList.size == 1) {
            carRentalList.add(
                NoDataWithContent(
                    R.drawable.ic_car_rental_no_ads,
                    getString(R.string.txt_no_ads),
                    getString(R.string.txt_no_car_rental_ads_description)
                )
            )
            carRentalAdapter.setData(carRentalList)
            handleUI(listVisibility = View.VISIBLE, refreshVisibility = View.VISIBLE)
        }
    }

    /**
     * Defaults to selectedPosition so the detail result can update the row that was opened; the
     * queue-driven observers pass their own position.
     */
    private fun updateSavedStatus(saved: Boolean, position: Int = selectedPosition) {
        // The row at position must be a CarRentalData, otherwise the cast throws.
        with(carRentalList[position] as CarRentalData) {
            isSaved = saved
            carRentalList[position] = this
            carRentalAdapter.notifyItemChanged(position)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        with(requestCode) {
            when {
                // A 212 result shows the refresh spinner and reloads from the first page, so the
                // refresh observer clears the old rows.
                requestCode == 212 && resultCode == Activity.RESULT_OK -> {
                    srlCarRentalTimelineList.isRefreshing = true
                    onRefresh()
                }

                requestCode == 213 && resultCode == Activity.RESULT_OK -> {
                    data?.let {
                        getUpdatedCarRentalItem(it)
                    }
                }

                // A 210 result removes the row if the detail screen reports a deletion; otherwise
                // it applies the returned saved flag, which counts as false when absent.
                requestCode == 210 && resultCode == Activity.RESULT_OK -> {
                    data?.let {
                        if (it.getBooleanExtra("car_rental_item_deleted", false)) {
                            removeItemFromList()
                        } else {
                            updateSavedStatus(saved = data.getBooleanExtra("car_rental_item_saved", false))
                        }
                    }
                }
            }
        }
    }

    /**
     * Price, passenger count and photo must be present in the result, otherwise the non-null
     * assertions throw; car type, journey and other car type may be null.
     */
    private fun getUpdatedCarRentalItem(data: Intent) {
        val carType = data.getStringExtra("car_type")
        val journey = data.getStringExtra("car_rental_journey")
        val otherCarType = data.getStringExtra("other_car_type")
        val withDriver = data.getIntExtra("with_driver", 0)
        val price = data.getStringExtra("car_rental_price")
        val passenger = data.getStringExtra("passenger")
        val mediaUrl = data.getStringExtra("car_rental_photo")

        updateCarRentalItem(
            carType, journey, otherCarType, withDriver, price!!, passenger!!, mediaUrl!!
        )
    }

    /**
     * Changes the CarRentalData at selectedPosition in place and redraws only that row.
     */
    private fun updateCarRentalItem(
        carType: String?,
        journey: String?,
        otherCarType: String?,
        withDriver: Int,
        price: String,
        passenger: String,
        mediaUrl: String
    ) {
        val carRentalItem = carRentalList[selectedPosition] as CarRentalData
        carRentalItem.mediaUrl = mediaUrl
        // A null carType means the free-text otherCarType is used; a named type clears
        // otherCarType.
        if (carType == null) {
            carRentalItem.carType?.name = carType
            carRentalItem.otherCarType = otherCarType
        } else {
            carRentalItem.carType?.name = carType
            carRentalItem.otherCarType = null
        }

        carRentalItem.journey = journey

        // Only 1 selects the with-driver label, and any other value, including the default 0,
        // selects without driver.
        if (withDriver == 1)
            carRentalItem.drivingType?.name = getString(R.string.txt_car_rental_with_driver)
        else
            carRentalItem.drivingType?.name = getString(R.string.txt_car_rental_without_driver)

        // Both conversions throw NumberFormatException on non-numeric text; "4" gives 4 passengers
        // and "1500.50" gives 1500.5.
        carRentalItem.maximumPassenger = passenger.toInt()
        carRentalItem.price = price.toDouble()
        carRentalList[selectedPosition] = carRentalItem
        carRentalAdapter.notifyItemChanged(selectedPosition)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Both retry buttons clear the list, re-add the header, show the spinner and request
            // the first page.
            R.id.btn_try_again,
            R.id.btn_server_error_try_again -> {
                paginationModel.nextId = 0
                carRentalList.clear()
                addHeader()
                handleUI(loadingVisibility = View.VISIBLE)
                fetchCarRentalTimelineList()
            }
        }
    }

    override fun onRefresh() {
        // The list is not cleared here; the observer clears it when the new page arrives while
        // isRefreshing is true.
        paginationModel.nextId = 0
        handleUI(loadingVisibility = View.VISIBLE)
        // A page request already in flight finishes first; its result is then discarded and the
        // first page is requested.
        paginationModel.isRefreshPending = paginationModel.isLoadMore
        // If a page is already loading, isLoadMore is still true and this call sends nothing; the
        // pending flag set above restarts the request from the observer.
        fetchCarRentalTimelineList()
    }
}
