/*
 * Shows a paged, searchable list of postal codes for one zone, which is passed in the launching
 * intent. initData reads the zone, builds the list and asks the view model for the first page.
 * Scrolling asks for more pages while the stored cursor is non-zero. Typing starts a timer, and
 * when it completes the list is emptied and the first page is fetched again for the trimmed term.
 * Results and errors come back through two LiveData observers. isLoadMore stops requests from
 * overlapping, and isSearchPending replays a search that was typed while a page was still loading.
 */
package com.valvolia.akoneya.ui.activity.categories.postalcode

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCode
import com.valvolia.akoneya.network.pojo.category.postalcode.PostalCodesResult
import com.valvolia.akoneya.network.pojo.pagination.Pagination
import com.valvolia.akoneya.presentation.category.PostalCodeViewModel
import com.valvolia.akoneya.ui.adapter.category.postalcode.PostalCodeAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.TextUtils
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToastSomethingWentWrong

import org.koin.androidx.viewmodel.ext.android.getViewModel

class PostalCodeListActivity : BaseActivity(), RecyclerViewItemClickListener, TextWatcher,
    View.OnClickListener, CompleteTimerCallback {

    /**
     * Zone read from the "zone_data" extra in initData. Its name titles the toolbar and its id
     * goes with every request, so fetchPostalCode expects it to be set.
     */
    private var directoryZoneData: SetUpDataModel? = null
    private lateinit var layoutManager: LinearLayoutManager
    private var postalCodeAdapter: PostalCodeAdapter? = null
    private val tbPostalList: Toolbar by bindView(R.id.tb_post_code_list)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val rvPostalCode: RecyclerView by bindView(R.id.rv_postal_code_list)
    private val clTownshipTitle: ConstraintLayout by bindView(R.id.cl_township_title)
    private val etSearchPeople: EditText by bindView(R.id.et_search_name)
    private val ivClear: ImageView by bindView(R.id.iv_clear)
    private val pgbPostalCodeLoading: ProgressBar by bindView(R.id.pgb_postal_code_loading)
    private val llServerLayout: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet)
    private val clPostalCodeSearch: ConstraintLayout by bindView(R.id.cl_postal_code_search)
    private val btnServerError: Button by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)
    /**
     * Single list handed to the adapter through setNewData. Pages are appended to it, and it is
     * emptied whenever a new search or a clear restarts from the first page.
     */
    private val postalCodeList = ArrayList<PostalCode>()
    private val postalCodeViewModel by lazy { getViewModel<PostalCodeViewModel>() }
    /**
     * nextId is the page cursor, with 0 meaning the first page, and each response's pagination
     * replaces it. isLoadMore is true from the moment a request is sent until its result or error
     * arrives.
     */
    private val paginationModel = PaginationModel()
    /**
     * Committed search term sent with each request. It is set only by the timer or cleared by the
     * clear icon, so it can lag behind the text in the field.
     */
    private var township = ""
    private var isSearchPending = false

    companion object {
        /**
         * Shared by every instance of the activity. It holds the last tapped row, starts at -1 and
         * is reset to null on a new search and on destroy.
         */
        var currentPosition: Int? = -1

        fun redirectToPostalCodeListActivity(
            context: Context,
            directoryZoneData: SetUpDataModel
        ): Intent {
            // The "zone_data" key must match the one initData reads.
            return Intent(context, PostalCodeListActivity::class.java).apply {
                putExtra("zone_data", directoryZoneData)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_clear -> {
                // Clearing the text fires afterTextChanged with an empty string, which starts no
                // timer, so the reset below is the only refetch.
                etSearchPeople.text.clear()
                ivClear.visibility = View.GONE
                paginationModel.nextId = 0
                postalCodeList.clear()
                postalCodeAdapter?.setNewData(postalCodeList)
                township = ""
                fetchPostalCode()
            }
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Shows only the spinner and hides every other panel, then retries with the
                // current cursor and term.
                handleUI(loadingVisibility = View.VISIBLE)
                fetchPostalCode()
            }
        }
    }

    override fun getToolbar(): Toolbar {
        return tbPostalList
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_postal_code_list_activity
    }

    override fun initData() {
        paginationModel.nextId = 0
        etSearchPeople.hint = getString(R.string.txt_hint_search_by_township)
        directoryZoneData = intent.getParcelableExtra("zone_data")
        // Throws if the activity was started without the zone extra.
        tvToolbarTitle.text = directoryZoneData!!.name
        setUpRecyclerView()
        if (isOnline(this)) {
            fetchPostalCode()
        } else {
            // Starting offline sends no request, so only the try-again button can load data.
            handleUI(noInternetVisibility = View.VISIBLE)
        }
    }

    override fun listeners() {
        super.listeners()
        ivClear.setOnClickListener(this)
        btnServerError.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // The listener is told whether the device is online and whether a request is in flight.
        // More pages are fetched only while nextId is neither null nor 0. For example, if the
        // first page returns nextId 2, scrolling fetches page 2, and once a response returns 0
        // later scrolls do nothing.
        rvPostalCode.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@PostalCodeListActivity)
            }

            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun onLoadMore(position: Int) {
                if (isOnline(this@PostalCodeListActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    fetchPostalCode()
                }
            }
        })
        etSearchPeople.addTextChangedListener(this)
    }

    override fun observe() {
        super.observe()
        postalCodeViewModel.postalCodeResponse.observe(this,
            Observer<BaseResponse<PostalCodesResult>> { response: BaseResponse<PostalCodesResult>? ->
                response?.result?.let { result: PostalCodesResult? ->
                    paginationModel.isLoadMore = false
                    // A search started while this page was loading drops the page and fetches the
                    // first page for the current term.
                    if (isSearchPending) {
                        isSearchPending = false
                        fetchPostalCode()
                        return@Observer
                    }
                    bindData(result)
                    result?.pagination?.let { it: Pagination? ->
                        it?.let {
                            // The cursor is stored only after the page is bound. If pagination is
                            // missing, the previous cursor stays.
                            paginationModel.nextId = it.nextId
                        }
                    }
                }
            })
        // Errors also end the in-flight state. A disconnected network shows the no-internet panel.
        // Any other error only shows a toast when rows are already on screen, and replaces the
        // list with the server-error panel when none are.
        postalCodeViewModel.showPostalCodeError.observe(this, Observer { errorMessage ->
            paginationModel.isLoadMore = false
            if (isSearchPending) {
                isSearchPending = false
                fetchPostalCode()
                return@Observer
            }
            if (ViewUtils.isNetworkDisconnected(errorMessage)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                if (postalCodeList.isNotEmpty()) {
                    showToastSomethingWentWrong()
                } else {
                    handleUI(serverVisibility = View.VISIBLE)
                }
            }
        })
    }

    private fun bindData(result: PostalCodesResult?) {
        result?.data?.let {
            if (it.isNotEmpty()) {
                // If the field text no longer matches the committed term because the user kept
                // typing after the timer fired, the list is emptied so this page replaces the old
                // rows rather than extending them.
                if (township.isNotBlank() && etSearchPeople.text.toString() != township) {
                    postalCodeList.clear()
                }
                postalCodeList.addAll(it)
                postalCodeAdapter?.setNewData(postalCodeList)
                handleUI(
                    townshipVisibility = View.VISIBLE,
                    listVisibility = View.VISIBLE
                )
            } else if (postalCodeList.isEmpty()) {
                // An empty page with nothing loaded shows the search panel in place of the list.
                handleUI(searchVisibility = View.VISIBLE)
            }

        }
    }

    override fun afterTextChanged(s: Editable) {
        // Only non-empty text shows the clear icon and starts the three-second timer, with this
        // activity as its completion callback.
        if (s.toString().isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
            TimeUtils.threeSecondTimer(this)
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun clickItem(view: View, position: Int) {
        if (view.id == R.id.ib_copy) {
            view.let {
                // Copying happens only when the postal code converts to an Int. A null township or
                // area is passed as an empty string.
                postalCodeList[position].postalCode?.toInt()?.let { postalCode ->
                    TextUtils.copyText(
                        this,
                        postalCodeList[position].township ?: "",
                        postalCodeList[position].area ?: "",
                        postalCode
                    )
                }
            }
        } else {
            // Any other tap records the position and redraws every row.
            currentPosition = position
            postalCodeAdapter?.notifyDataSetChanged()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The companion outlives the activity, so the stored position is reset to null here.
        currentPosition = null
    }

    override fun onTimerComplete() {
        // The timer calls back on its own thread, so the work runs on the main thread, where the
        // adapter may be updated.
        runOnUiThread {
            currentPosition = null
            // The trimmed text becomes the committed term. For example, "  abc " is sent as "abc".
            township = etSearchPeople.text.toString().trim()
            postalCodeList.clear()
            postalCodeAdapter?.setNewData(postalCodeList)
            paginationModel.nextId = 0
            // While a page is in flight, the fetch below is skipped. The flag makes the next
            // observer callback discard that page and fetch the first page for this term.
            if (paginationModel.isLoadMore) isSearchPending = true
            fetchPostalCode()
        }
    }

    private fun setUpRecyclerView() {
        postalCodeAdapter = PostalCodeAdapter(this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rvPostalCode.layoutManager = layoutManager
        rvPostalCode.adapter = postalCodeAdapter
    }

    private fun fetchPostalCode() {
        // Skip while a page request is still in flight
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            // Both values are forced non-null here, so nextId must never be set to null and the
            // zone must be loaded before any fetch.
            postalCodeViewModel.getPostalCode(
                paginationModel.nextId!!,
                directoryZoneData?.id!!,
                township
            )
        }
    }

    private fun handleUI(
        townshipVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        serverVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE,
        searchVisibility: Int = View.GONE
    ) {
        // Every panel defaults to GONE, so each call shows only the panels it names. For example,
        // handleUI(loadingVisibility = View.VISIBLE) hides the list, the error panels and the
        // search panel.
        rvPostalCode.visibility = listVisibility
        llServerLayout.visibility = serverVisibility
        clTownshipTitle.visibility = townshipVisibility
        pgbPostalCodeLoading.visibility = loadingVisibility
        // Passes the server panel's own visibility along with centre gravity to the layout
        // extension.
        llServerLayout.changeLinearLayoutView(
            llServerLayout,
            serverVisibility,
            Gravity.CENTER
        )
        flNoInternet.visibility = noInternetVisibility
        clPostalCodeSearch.visibility = searchVisibility
    }
}
