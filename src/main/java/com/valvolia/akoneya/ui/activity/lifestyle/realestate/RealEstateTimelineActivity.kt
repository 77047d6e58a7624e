/*
 * Shows one user's real estate ads as a paged list led by a profile header row, and lets the
 * viewer open, save or unsave, call about, edit and delete each ad. Every fetch goes through the
 * view model, and paginationModel holds the page cursor and an in-flight flag. The list observer
 * clears the rows and re-adds the header when a swipe refresh or the loading spinner is active.
 * Otherwise it appends the page. realEstateList is the list handed to the adapter, so adapter
 * positions index it directly. The detail screen and the upload screen report back through request
 * codes 209 and 208, and selectedPosition links those results, the option sheet and the delete
 * dialog to the row that started them.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.realestate

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.lifestyle.realestate.RealEstateData
import com.valvolia.akoneya.presentation.lifestyle.realestate.RealEstateViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.realestate.RealEstateTimelineAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.internetprice.PhoneCallBottomSheet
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
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Serves as the click listener for both try-again buttons, as the permission callback for phone
 * calls, and as the swipe-to-refresh listener.
 */
class RealEstateTimelineActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback,
    SwipeRefreshLayout.OnRefreshListener {
    private val tbRealEstateHome: Toolbar by bindView(R.id.tb_real_estate_home)
    private val tbTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val rvRealEstateTimelineList: RecyclerView by bindView(R.id.rv_real_estate_timeline_list)
    private val srlRealEstateTimelineList: SwipeRefreshLayout by bindView(R.id.srl_real_estate_timeline_list)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val pgbRealEstateTimelineLoading: ProgressBar by bindView(R.id.pgb_real_estate_timeline_loading)
    private lateinit var realEstateTimelineAdapter: RealEstateTimelineAdapter
    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds mixed row types: a LifeStyleHeader, RealEstateData ads and possibly a
     * NoDataWithContent row. Because the element type is Any, the code checks for RealEstateData
     * before it casts.
     */
    private var realEstateList = arrayListOf<Any>()
    /**
     * Holds the numbers of the ad whose call button was pressed last. Positions from the phone
     * bottom sheet index this list, not the timeline.
     */
    private var phoneNumberList = arrayListOf<String>()
    /**
     * Read from the "post_owner_id" extra, with -1 when the extra is absent. It is sent with every
     * page request.
     */
    private var userId: Long? = 0L
    private var profileName: String? = ""
    private var profileImage: String? = ""
    /**
     * The row that the latest open, save, option or delete action refers to. onActivityResult, the
     * option handler, the delete dialog and the default argument of updateSavedStatus all read it
     * later.
     */
    private var selectedPosition = 0
    /**
     * Queue of row positions whose save requests are still in flight. A success pops the head and
     * marks that row, and an error pops it and discards it. Example: taps on rows 3 and then 5
     * give [3, 5], so the first success marks row 3.
     */
    private val pendingSavePositions = mutableListOf<Int>()
    /**
     * Queue of unsave requests that works the same way as pendingSavePositions and is drained by
     * the unsave observers.
     */
    private val pendingDeleteSavePositions = mutableListOf<Int>()
    /**
     * nextId 0 requests the first page, and null means no further page. isLoadMore stays true
     * while a fetch is in flight.
     */
    private var paginationModel = PaginationModel()
    private var selectedPhoneNumber = ""
    private lateinit var commonButtonSheet: CommonButtonSheet<QuoteOptions>
    private var optionsList = arrayListOf<OptionType<QuoteOptions>>()
    private lateinit var realEstateDeleteConfirmDialog: CustomConfirmationDialog
    private lateinit var phoneCallBottomSheet: PhoneCallBottomSheet
    private val realEstateViewModel by viewModel<RealEstateViewModel>()
    /**
     * One listener is shared by the timeline adapter, the phone bottom sheet and the option sheet,
     * and it dispatches on the clicked view's id. The meaning of position depends on that id: a
     * timeline row for the card, save, call and option ids, an index into phoneNumberList for
     * tv_inquiry_ph_no, and an index into optionsList for tv_more_option.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                //handle real estate ads item click event
                R.id.cv_real_estate -> {
                    selectedPosition = position
                    if (realEstateList[position] is RealEstateData) {
                        val result = realEstateList[position] as RealEstateData
                            result.id?.let {
                                // The let yields the Intent built by the detail helper, which is
                                // then started with request code 209. onActivityResult uses that
                                // code to remove the row or update its saved state.
                                RealEstateDetailActivity.redirectToRealEstateDetail(
                                    this@RealEstateTimelineActivity,
                                    it.toLong()
                                )
                            }?.let { startActivityForResult(it, 209) }
                    }
                }
                // The click comes from PhoneCallBottomSheet, so position picks a number from
                // phoneNumberList.
                R.id.tv_inquiry_ph_no -> {
                    callInquiryPhone(position)
                }
                //handle real estate item save/ unsave event
                R.id.ib_real_estate_save_item -> {
                    // The save and unsave observers update the rows in the order their requests
                    // were sent here.
                    selectedPosition = position
                    if (realEstateList[position] is RealEstateData) {
                        val isSaved = (realEstateList[position] as RealEstateData).isSaved
                        // A saved ad sends an unsave request, and any other ad sends a save
                        // request. The position is queued before the request goes out so that the
                        // matching observer can find the row.
                        if (isSaved!!) {
                            val realEstateId = (realEstateList[position] as RealEstateData).id
                            realEstateId?.let {
                                pendingDeleteSavePositions.add(position)
                                realEstateViewModel.unsaveRealEstateItem(it.toLong())
                            }
                        } else {
                            val realEstateId = (realEstateList[position] as RealEstateData).id
                            realEstateId?.let {
                                pendingSavePositions.add(position)
                                realEstateViewModel.saveRealEstateItem(it.toLong())
                            }
                        }
                    }
                }
                //handle button call event
                R.id.btn_real_estate_call -> {
                    // Collects whichever of the two numbers are non-null and opens the call sheet.
                    // An ad with neither number opens an empty sheet.
                    val result = realEstateList[position] as RealEstateData
                    addPhoneNumberToList(result.phoneOne, result.phoneTwo)
                }
                // Remembers the row so that a later Edit or Delete choice acts on it.
                R.id.ib_real_estate_item_option -> {
                    selectedPosition = position
                    loadOptionsList()
                }
                R.id.tv_more_option -> {
                    // The option row's position indexes optionsList, which loadOptionsList filled
                    // when the sheet opened.
                    handleMoreOptionItemClickEvent(optionsList[position])

                }
            }
        }
    }

    override fun getToolbar(): Toolbar {
        return tbRealEstateHome
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_real_estate_timeline
    }

    /**
     * Activity initial setup: toolbar title, intent extras, recyclerview and first fetch.
     * */
    override fun initData() {
        tbTitle.text = getString(R.string.txt_real_estate)
        srlRealEstateTimelineList.setSwipeRefreshColor(this)
        // Missing extras leave userId at -1 and the name and image at null.
        userId = intent.getLongExtra("post_owner_id", -1L)
        profileName = intent.getStringExtra("user_name")
        profileImage = intent.getStringExtra("user_profile")
        initRecyclerView()
        // Cursor 0 asks for the first page. With the spinner visible, the list observer treats the
        // response as a fresh load, so it clears the rows and adds the header.
        paginationModel.nextId = 0
        handleUI(pgbVisibility = View.VISIBLE)
        fetchRealEstateTimelineList()
    }

    /**
     * Registers click, refresh and scroll listeners.
     * */
    override fun listeners() {
        super.listeners()
        srlRealEstateTimelineList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // The listener is built on layoutManager, which is lateinit, so initRecyclerView must
        // already have run. checkStatus reports whether a fetch is in flight, and isReadyToFetch
        // reports connectivity.
        rvRealEstateTimelineList.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@RealEstateTimelineActivity)
            }

            override fun onLoadMore(page: Int) {
                if (isOnline(this@RealEstateTimelineActivity)) {
                    paginationModel.nextId?.let {
                        // After the last page nextId is null, so the let is skipped. A cursor of 0
                        // is never fetched from here, so only a cursor returned by an earlier
                        // response loads more.
                        if (it != 0L) {
                            fetchRealEstateTimelineList()
                        }
                    }
                }
            }
        })
    }

    /**
     * Observes the ViewModel's LiveData.
     * */
    override fun observe() {
        super.observe()
        realEstateViewModel.realEstateListResponse.observe(this) {
            // Either condition marks a fresh load: a pull-to-refresh, or the spinner set by
            // initData or a try-again. Load-more pages skip this step and append. The handleUI
            // calls below hide the spinner, so the next page is not treated as fresh again.
            if (srlRealEstateTimelineList.isRefreshing || pgbRealEstateTimelineLoading.visibility == View.VISIBLE) {
                realEstateList.clear()
                addHeader()
                srlRealEstateTimelineList.isRefreshing = false
            }
            // A response whose result or data is missing is not handled here. An empty page adds
            // the no-data row only when the list holds just the header.
            if (it.result?.data?.isNotEmpty()!!) {
                handleUI(
                    rvVisibility = View.VISIBLE,
                    srlVisibility = View.VISIBLE
                )
                realEstateList.addAll(it.result!!.data!!)
                realEstateTimelineAdapter.setData(realEstateList);
            } else {
                // A size of 1 means only the header is present. Example: if the first page is
                // empty, [header] becomes [header, no-data] with size 2. An empty page after
                // earlier ads adds nothing.
                if (realEstateList.size == 1) {
                    realEstateList.add(
                        NoDataWithContent(
                            R.drawable.ic_real_estate_no_ads,
                            getString(R.string.txt_no_ads),
                            getString(R.string.txt_no_ads_description)
                        )
                    )
                }
                realEstateTimelineAdapter.setData(realEstateList);
                handleUI(
                    rvVisibility = View.VISIBLE,
                    srlVisibility = View.VISIBLE
                )
            }
            // Clears the in-flight flag so the scroll listener may ask for more.
            paginationModel.isLoadMore = false
            // Copies the next cursor, or null when the response has none, which stops onLoadMore
            // from fetching.
            it.result!!.pagination.let { pagination ->
                if (pagination?.nextId != null) {
                    paginationModel.nextId = pagination.nextId
                } else {
                    paginationModel.nextId = null
                }
            }
        }
        realEstateViewModel.realEstateListError.observe(this) {
            paginationModel.isLoadMore = false
            srlRealEstateTimelineList.isRefreshing = false
            // Shows only the no-internet view. handleUI's GONE defaults hide the list too, even
            // during load more.
            if (ViewUtils.isNetworkDisconnected(it)) {
                handleUI(
                    noInternetVisibility = View.VISIBLE,
                )
            } else {
                //for load more features
                if (realEstateList.isNotEmpty()) {
                    showToastSomethingWentWrong()
                } else {
                    handleUI(
                        serverErrorVisibility = View.VISIBLE,
                    )
                }
            }
        }
        unsavedRealEstateItemObserver()
        savedRealEstateItemObserver()
        deleteRealEstateItemObserver()

    }

    /**
     * Handles or binds Click of any view.
     * */
    override fun onClick(v: View) {
        when (v.id) {
            //when try again button is clicked
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Resets the cursor and the rows. The visible spinner makes the list observer add
                // the header back before the first page.
                paginationModel.nextId = 0
                realEstateList.clear()
                handleUI(pgbVisibility = View.VISIBLE)
                fetchRealEstateTimelineList()
            }
        }

    }

    /**
     * Called back once the phone call permission is available.
     **/
    override fun onPermissionResult(requestCode: Int) {
        // Reached through ReqPermissionCallback, and it dials the number stored by
        // callInquiryPhone whatever the request code.
        PhoneCallUtils.callPhone(this, selectedPhoneNumber)
    }

    /**
     * Calls the selected number once the phone call permission is granted.
     **/
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            // Only request code 101 places the call. Any other granted code shows the denied
            // toast.
            when (requestCode) {
                101 -> {
                    PhoneCallUtils.callPhone(this, selectedPhoneNumber)
                }
                else -> {
                    showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    /**
     * Overridden onRefresh listener when user swipes down the swipe ref layout to refresh the data
     ***/
    override fun onRefresh() {
        // The old rows stay until the response arrives. Because isRefreshing is true at that
        // point, the list observer clears them before adding the first page.
        paginationModel.nextId = 0
        fetchRealEstateTimelineList()
    }

    /**
     * This method is overridden to handle on activity result listener.
     * */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 208 comes from the upload screen after an edit, and code 209 from the detail
        // screen. Both act on the row at selectedPosition.
        if (requestCode == 208 && resultCode == RESULT_OK) {
            data?.let { getUpdatedRealEstateItem(it) }
        } else if (requestCode == 209 && resultCode == RESULT_OK) {
            data?.let { intent ->
                if (intent.getBooleanExtra("real_estate_item_deleted", false)) {
                    removeItemFromList()
                } else {
                    updateSavedStatus(
                        intent.getBooleanExtra(
                            "real_estate_item_saved",
                            false
                        )
                    )
                }
            }
        }
    }

    /**
     * A method is created to add header item to arrayList and show at top position in recyclerview.
     **/
    private fun addHeader() {
        // The header always goes in first, right after a clear, so ads start at position 1.
        realEstateList.add(LifeStyleHeader(profileName!!, profileImage ?: ""))
    }

    /**
     * A method is created to get updated real estate items.
     **/
    private fun getUpdatedRealEstateItem(intent: Intent) {
        // Reads the edited values. Bedroom and bathroom counts become Int, and a missing or
        // non-numeric value becomes 0. Example: "3" gives 3 and "" gives 0.
        val title = intent.getStringExtra("real_estate_name")!!
        val width = intent.getStringExtra("real_estate_width")!!
        val length = intent.getStringExtra("real_estate_length")!!
        val bedRoom = intent.getStringExtra("real_estate_bedroom")?.toIntOrNull() ?: 0
        val bathRoom = intent.getStringExtra("real_estate_bathroom")?.toIntOrNull() ?: 0
        val price = intent.getStringExtra("real_estate_price")!!
        val currencyName = intent.getStringExtra("real_estate_currency")!!
        val photoUrl = intent.getStringExtra("real_estate_photo")!!
        updateRealEstateItem(
            title,
            width,
            length,
            bedRoom,
            bathRoom,
            price,
            currencyName,
            photoUrl
        );
    }

    /** Once User clicks particular option from Bottom Sheet this method is fired for
     * handling click event
     *  It can be either Edit or Delete
     * */
    private fun handleMoreOptionItemClickEvent(type: OptionType<QuoteOptions>) {
        //Closing the Option Sheet
        commonButtonSheet.dismiss()
        // EDIT opens the upload screen with request code 208 and the ad's id. DELETE asks for
        // confirmation first. Other option types do nothing.
        when (type.optionType) {
            QuoteOptions.EDIT -> {
                if (realEstateList[selectedPosition] is RealEstateData) {
                    realEstateList[selectedPosition].let { it ->
                        with(it as RealEstateData) {
                            RealEstateUploadActivity.redirectToUploadActivity(
                                this@RealEstateTimelineActivity,
                                208,
                                it.id
                            )
                        }
                    }
                }
            }
            QuoteOptions.DELETE -> {
                showConfirmDialogForDeletePost()
            }
            else -> {
            }
        }
    }

    /** Delete Confirmation dialog is shown where User can click either delete or cancel button*/
    private fun showConfirmDialogForDeletePost() {
        // The dialog is kept in a field so that the delete observers can dismiss it. The positive
        // button only sends the request, and the dialog stays open until the success or error
        // observer closes it.
        realEstateDeleteConfirmDialog = ViewUtils.showCustomDialog(
            this@RealEstateTimelineActivity,
            object : DialogClickCallBack {
                override fun onPositiveButtonClicked() {
                    if (realEstateList[selectedPosition] is RealEstateData) {
                        val realEstateId = (realEstateList[selectedPosition] as RealEstateData).id
                        realEstateId?.let {
                            realEstateViewModel.deleteRealEstate(it.toLong())
                        }
                    }
                }

                override fun onNegativeButtonClicked() {
                    realEstateDeleteConfirmDialog.dismiss()
                }
            },
            getString(R.string.txt_delete), getString(R.string.txt_delete_confirmation)
        )
    }

    /**
     * A method is created to show different UI as per data like server error, no internet,
     * data exists, swipe refresh layout to refresh exists data, progress bar to show loading items.
     * */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        rvVisibility: Int = View.GONE,
        srlVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE
    ) {
        // Every parameter defaults to GONE, so a call names only the views to show and hides all
        // the rest. Example: handleUI(pgbVisibility = View.VISIBLE) hides the list and both error
        // views.
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        rvRealEstateTimelineList.visibility = rvVisibility
        srlRealEstateTimelineList.visibility = srlVisibility
        pgbRealEstateTimelineLoading.visibility = pgbVisibility
    }

    /**
     * A method is created to instantiate recyclerview.
     * */
    private fun initRecyclerView() {
        realEstateTimelineAdapter = RealEstateTimelineAdapter(recyclerViewItemClickListener)
        // Kept in a field because the endless scroll listener in listeners() is built on it.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvRealEstateTimelineList.layoutManager = layoutManager
        rvRealEstateTimelineList.adapter = realEstateTimelineAdapter
    }

    /**
     * A method is created to fetch real estate list items.
     * */
    private fun fetchRealEstateTimelineList() {
        // The flag is set before the request so that the scroll listener does not start a second
        // fetch. Callers pass a non-null cursor: 0 on a reset, or a value that onLoadMore has
        // checked.
        paginationModel.isLoadMore = true
        realEstateViewModel.getRealEstateTimelineList(userId!!, paginationModel.nextId!!)
    }

    /**
     * A method is created to observe real estate item save success response.
     **/
    private fun savedRealEstateItemObserver() {
        realEstateViewModel.savedRealEstateItemResponse.observe(this) {
            // Takes the oldest queued save position. If the queue is empty, it falls back to
            // selectedPosition.
            updateSavedStatus(true, pendingSavePositions.removeFirstOrNull() ?: selectedPosition)
            showToast(it.message)
        }
        realEstateViewModel.savedRealEstateItemError.observe(this) {
            // The failed request's position is dropped so that later successes line up with their
            // own rows.
            pendingSavePositions.removeFirstOrNull()
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        }
    }

    /**
     * A method is created to observe real estate item unsave success response.
     **/
    private fun unsavedRealEstateItemObserver() {
        realEstateViewModel.unsavedRealEstateItem.observe(this) {
            if (it != null) {
                updateSavedStatus(false, pendingDeleteSavePositions.removeFirstOrNull() ?: selectedPosition)
                showToast(it.message)
            }
        }
        realEstateViewModel.showUnsavedRealEstateItemError.observe(this) {
            pendingDeleteSavePositions.removeFirstOrNull()
            if (it != null) {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        }
    }

    /**
     * A method is created to observe real estate item deleted success response.
     **/
    private fun deleteRealEstateItemObserver() {
        realEstateViewModel.deleteRealEstateItemResponse.observe(this) {
            // Closes the confirmation dialog opened by showConfirmDialogForDeletePost and removes
            // the row at selectedPosition.
            realEstateDeleteConfirmDialog.dismiss()
            removeItemFromList()
            showToast(getString(R.string.txt_post_delete))
        }
        realEstateViewModel.showDeleteRealEstateItemError.observe(this) {
            if (it != null) {
                realEstateDeleteConfirmDialog.dismiss()
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        }
    }

    /**
     * A method is created to update saved status of real estate items.
     **/
    private fun updateSavedStatus(isSaved: Boolean, position: Int = selectedPosition) {
        // This assumes the row at position is a RealEstateData and not the header or the
        // no-data row.
        val result = realEstateList[position] as RealEstateData
        // Changes the row object in place. notifyItemChanged then redraws only that row.
        result.isSaved = isSaved
        realEstateList[position] = result
        realEstateTimelineAdapter.notifyItemChanged(position)
    }

    /**
     * A method is created to remove real estate item from list.
     **/
    private fun removeItemFromList() {
        // Removes the row from both this list and the adapter. If only the header remains (size
        // 1), the no-data row is appended and the full list is set again.
        realEstateList.removeAt(selectedPosition)
        realEstateTimelineAdapter.removeItem(selectedPosition)
        if (realEstateList.size == 1) {
            realEstateList.add(
                NoDataWithContent(
                    R.drawable.ic_real_estate_no_ads,
                    getString(R.string.txt_no_ads),
                    getString(R.string.txt_no_ads_description)
                )
            )
            realEstateTimelineAdapter.setData(realEstateList)
            handleUI(
                rvVisibility = View.VISIBLE,
                srlVisibility = View.VISIBLE
            )
        }
    }

    /**
     * A method is created to update real estate data.
     **/
    private fun updateRealEstateItem(
        title: String, width: String,
        height: String, bedRoom: Int, bathRoom: Int, price: String, currencyName: String,
        photoUrl: String
    ) {
        val realEstateData = (realEstateList[selectedPosition] as RealEstateData)
        realEstateData.mediaUrl = photoUrl;
        realEstateData.title = title
        realEstateData.bathRoom = bathRoom
        realEstateData.bedRoom = bedRoom
        if (width.isNotEmpty()) {
            realEstateData.width = width.toDouble()
        } else {
            realEstateData.width = null
        }
        if (height.isNotEmpty()) {
            realEstateData.length = height.toDouble()
        } else {
            realEstateData.length = null
        }
        realEstateData.price = price.toDouble()
        // The currency name is set only when the row already has a currency object.
        realEstateData.currency?.name = currencyName
        realEstateList[selectedPosition] = realEstateData
        realEstateTimelineAdapter.notifyItemChanged(selectedPosition)
    }

    /**
     * A method is created to add phone number to list.
     **/
    private fun addPhoneNumberToList(phoneOne: String?, phoneTwo: String?) {
        // Cleared on every press so that the sheet lists only the current ad's numbers.
        phoneNumberList.clear()
        phoneOne?.let {
            phoneNumberList.add(it)
        }
        phoneTwo?.let {
            phoneNumberList.add(it)
        }
        showInquiryButtonSheet()
    }

    /**
     * Shows the bottom sheet with the inquiry phone numbers.
     **/
    private fun showInquiryButtonSheet() {
        // A new sheet is built for each press and shares the activity's click listener. Taps on
        // its numbers arrive with the id tv_inquiry_ph_no.
        phoneCallBottomSheet = PhoneCallBottomSheet(recyclerViewItemClickListener, phoneNumberList)
        phoneCallBottomSheet.allowEnterTransitionOverlap = false
        phoneCallBottomSheet.show(supportFragmentManager, phoneCallBottomSheet.tag)
    }

    /**
     * Method is created to load options list. If option list is not empty, show button sheet.
     * */
    private fun loadOptionsList() {
        // Replaced on every press of the options button. Positions from the option sheet index
        // this list.
        optionsList = MessageUtils.loadQuoteOption()
        if (optionsList.isNotEmpty()) {
            showBottomSheet()
        }
    }

    /**
     * Method is created to show button sheet and its item click.
     * */
    private fun showBottomSheet() {
        // Stored so that handleMoreOptionItemClickEvent can dismiss the sheet after a choice.
        commonButtonSheet = ViewUtils.showSocialBottomSheet(recyclerViewItemClickListener, optionsList)
        commonButtonSheet.show(
            supportFragmentManager, commonButtonSheet.tag
        )
    }

    /**
     * A phone call method is created to check permission and handle response when phone call is required.
     * */
    private fun callInquiryPhone(position: Int) {
        // Stores the chosen number before the permission check, because both permission paths dial
        // selectedPhoneNumber.
        selectedPhoneNumber = phoneNumberList[position]
        PermissionUtils.checkPhoneCallPermission(this, this, this)
    }

    companion object {
        /**
         * Builds the launch Intent with the three extras that initData reads back.
         */
        fun redirectToRealEstateTimeline(
            context: Context,
            postOwnerId: Long?,
            userName: String?,
            userProfile: String?
        ): Intent {
            val intent = Intent(context, RealEstateTimelineActivity::class.java)
            intent.putExtra("post_owner_id", postOwnerId)
            intent.putExtra("user_name", userName)
            intent.putExtra("user_profile", userProfile)
            return intent
        }
    }

}
