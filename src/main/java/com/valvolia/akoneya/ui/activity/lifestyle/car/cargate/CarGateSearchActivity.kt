/*
 * Shows a paged list of car gates, narrowed either by a typed name (GATE mode) or by from/to
 * cities picked in a dialog (trip mode), chosen by the search type passed in the launch intent.
 * Each request goes through getCarGateList, which sends the stored cursor, query and city ids to
 * CarGateViewModel. The LiveData observers append each returned page through bindData, store the
 * next cursor and switch between list, loading, no-internet, server-error and no-data views
 * through handleUI. reset clears the rows and sets the cursor back to 0 before every new search,
 * refresh or filter change, so pages from different searches never mix.
 */
package com.valvolia.akoneya.ui.activity.lifestyle.car.cargate

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateCitiesListResult
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateData
import com.valvolia.akoneya.network.pojo.lifestyle.car.cargate.CarGateListResult
import com.valvolia.akoneya.presentation.lifestyle.car.cargate.CarGateViewModel
import com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate.CarGateCityListAdapter
import com.valvolia.akoneya.ui.adapter.lifestyle.car.cargate.CarGatesListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.car.CarSearchType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.carrental.FilterTrip
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.hideKeyboard
import com.valvolia.akoneya.ui.uiextension.setSwipeRefreshColor
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.TimeUtils
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import java.util.Locale
import org.koin.androidx.viewmodel.ext.android.viewModel

class CarGateSearchActivity : BaseActivity(), View.OnClickListener, RecyclerViewItemClickListener,
    SwipeRefreshLayout.OnRefreshListener, TextWatcher, CompleteTimerCallback {

    companion object {
        /**
         * Builds the launch intent; the search type is stored under "car_search", the key initData
         * reads back to choose between gate and trip mode.
         */
        fun redirectToCarGateSearchActivity(
            context: Context, searchType: CarSearchType
        ): Intent {
            return Intent(context, CarGateSearchActivity::class.java).apply {
                putExtra("car_search", searchType)
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_car_gate_search
    }

    override fun getToolbar(): Toolbar {
        return tbCarGate
    }

    /**
     * Holds the same carGateList instance that bindData fills, so appending pages and calling
     * setNewData keeps the adapter and the list in step.
     */
    private lateinit var carGateListAdapter: CarGatesListAdapter
    /**
     * Read by the endless scroll listener, which needs initRecyclerView to have assigned it first;
     * showDialog later points this field at the dialog's manager, while the scroll listener keeps
     * the instance it was built with.
     */
    private lateinit var layoutManager: LinearLayoutManager
    private var cityListAdapter: CarGateCityListAdapter? = null
    private lateinit var dialog: Dialog
    /**
     * City options for trip mode: an "All" entry with id 0 at index 0, followed by the cities the
     * server returns.
     */
    private val stateList = arrayListOf<SetUpDataModel>()
    /**
     * Set by the from/to button clicks before the dialog opens, so clickItem knows which filter a
     * picked city fills.
     */
    private lateinit var filterTrip: FilterTrip
    private var carGateList: ArrayList<CarGateData> = arrayListOf()

    private val carGateViewModel: CarGateViewModel by viewModel()

    private val paginationModel = PaginationModel()
    private var filterFrom: SetUpDataModel = SetUpDataModel(0, "")
    private var filterTo: SetUpDataModel = SetUpDataModel(0, "")
    /**
     * The cities currently shown in the dialog, which may be a filtered subset of stateList;
     * clickItem looks up tapped positions in this list.
     */
    private var filterList = arrayListOf<SetUpDataModel>()

    private val tbCarGate: Toolbar by bindView(R.id.tb_car_gate)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val rvCarGateList: RecyclerView by bindView(R.id.rv_car_gate_list)
    private val llCarTripSearchView: LinearLayout by bindView(R.id.ll_car_trip_search)
    private val btnToTripSearch: MaterialButton by bindView(R.id.btn_to_trip_search)
    private val btnFromTripSearch: MaterialButton by bindView(R.id.btn_from_trip_search)
    private val pgbCarGateLoading: ProgressBar by bindView(R.id.pgb_car_gate_loading)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val srlCarGateList: SwipeRefreshLayout by bindView(R.id.srl_car_gate_list)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val flNoInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val etSearchByName: EditText by bindView(R.id.et_search_name)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)

    private var searchType: CarSearchType = CarSearchType.GATE
    private var searchQuery = ""

    override fun listeners() {
        btnToTripSearch.setOnClickListener(this)
        btnFromTripSearch.setOnClickListener(this)
        srlCarGateList.setOnRefreshListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        etSearchByName.addTextChangedListener(this)
        // The next page is fetched when the list nears its end; nextId 0 (first page pending) and
        // null (last page loaded) fetch nothing.
        rvCarGateList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun checkStatus(): Boolean = paginationModel.isLoadMore

            override fun isReadyToFetch(): Boolean = isOnline(this@CarGateSearchActivity)

            override fun onLoadMore(_page: Int) {
                if (paginationModel.nextId != null && paginationModel.nextId != 0L) getCarGateList()
            }
        })

        // Only the keyboard's search action with non-empty text starts a new search from the first
        // page; returning true consumes the action, and any other case returns false so normal
        // handling continues.
        etSearchByName.setOnEditorActionListener { view, id, _ ->
            if (id == EditorInfo.IME_ACTION_SEARCH && etSearchByName.text.isNotEmpty()) {
                reset()
                searchQuery = etSearchByName.text.toString()
                getCarGateList()
                return@setOnEditorActionListener true
            }
            false
        }
        super.listeners()
    }

    override fun observe() {
        super.observe()
        carGateViewModel.carGateListResult.observe(
            this,
            Observer<BaseResponse<CarGateListResult>> {

                // The refresh spinner is stopped on every reply, including replies with no result.
                if (srlCarGateList.isRefreshing) srlCarGateList.isRefreshing = false
                val result = it.result

                result?.apply {
                    // Clearing isLoadMore tells the scroll listener through checkStatus that it
                    // may ask for the next page.
                    paginationModel.isLoadMore = false
                    bindData(this)
                    pagination?.apply {
                        paginationModel.nextId = this.nextId
                    }

                }
            })

        carGateViewModel.getCarGateListError.observe(this, Observer<String> {

            if (srlCarGateList.isRefreshing) srlCarGateList.isRefreshing = false
            // Positional arguments are list, progress, no-internet and server-error. A
            // disconnected network shows the no-internet frame; any other error shows the
            // server-error view.
            if (ViewUtils.isNetworkDisconnected(it)) handleUI(
                GONE,
                GONE,
                VISIBLE,
                GONE
            ) else handleUI(
                GONE,
                GONE,
                GONE,
                VISIBLE
            )
        })

        carGateViewModel.carGateCityResult.observe(
            this,
            Observer<BaseResponse<CarGateCitiesListResult>> {
                val result = it.result
                result?.apply {
                    // Server cities are appended after the "All" entry that getCarGateCityList
                    // already placed at index 0. filterList then refers to the same list object as
                    // stateList.
                    if (cities!!.isNotEmpty()) {
                        stateList.addAll(cities)
                        cityListAdapter?.setNewData(stateList)
                        filterList = stateList
                    }
                    else {
                        showToastSomethingWentWrong()
                    }
                }
            })

        carGateViewModel.showCarGateCityError.observe(this, Observer<String> {
            showToastSomethingWentWrong()
        })

    }

    /**
     * nextId must be 0 before getCarGateList, which sends nothing while nextId is null. The first
     * page is requested before the search type is read, so it goes out with an empty query and
     * id-0 filters.
     */
    override fun initData() {
            etSearchByName.requestFocus()

        paginationModel.nextId = 0
        initRecyclerView()
        handleUI(GONE, VISIBLE, GONE, GONE)
        getCarGateList()

        searchType = intent.getSerializableExtra("car_search") as CarSearchType

        // Gate mode hides the keyboard and drops the focus requested above, then shows the name
        // field. Trip mode shows the from/to buttons and loads the cities for the dialog.
        if (searchType == CarSearchType.GATE) {
            hideKeyboard()
            etSearchByName.clearFocus()
            etSearchByName.visibility = VISIBLE
            llCarTripSearchView.visibility = GONE
            tvToolbarTitle.text = getString(R.string.txt_car_gate)
        } else {
            etSearchByName.visibility = GONE
            llCarTripSearchView.visibility = VISIBLE
            tvToolbarTitle.text = getString(R.string.txt_trip)
            getCarGateCityList()
        }
    }

    /*Bind Data when we get data from the server*/
    private fun bindData(result: CarGateListResult) {
        hideKeyboard()
        srlCarGateList.setSwipeRefreshColor(this)
        // A non-empty page is appended, so pages build up until reset clears the list. An empty
        // reply shows the no-data view beside the list only when no rows are loaded.
        if (result.data!!.isNotEmpty()) {
            carGateList.addAll(result.data)
            handleUI(VISIBLE, GONE, GONE, GONE)
        } else if (carGateList.isEmpty()) {
            handleUI(VISIBLE, GONE, GONE, GONE, VISIBLE)
        }
        carGateListAdapter.setNewData(carGateList)
    }

    private fun getCarGateCityList() {
        // The id-0 "All" entry matches the id that filterFrom and filterTo start with, so choosing
        // it restores the unfiltered state.
        stateList.add(0, SetUpDataModel(0, getString(R.string.txt_all)))
        carGateViewModel.getCarGateCity()
    }

    /**
     * isLoadMore is set before the request so the scroll listener does not start a second page
     * fetch meanwhile. A null nextId sends nothing, and the city ids must not be null.
     */
    private fun getCarGateList() {
        paginationModel.isLoadMore = true
        paginationModel.nextId?.let {
            carGateViewModel.getCarGateList(it, searchQuery, filterFrom.id!!, filterTo.id!!)
        }
    }

    /**
     * Each argument is a View visibility defaulting to GONE, so callers pass only the views they
     * show; for example handleUI(GONE, VISIBLE, GONE, GONE) shows only the progress bar.
     */
    private fun handleUI(
        recyclerViewView: Int = GONE,
        progressBar: Int = GONE,
        noInternetConnection: Int = GONE,
        noServerError: Int = GONE,
        noData: Int = GONE
    ) {
        pgbCarGateLoading.visibility = progressBar
        srlCarGateList.visibility = recyclerViewView
        flNoInternetConnection.visibility = noInternetConnection
        llServerError.changeLinearLayoutView(llServerError, noServerError, 17)
        llNoData.changeLinearLayoutView(llNoData, noData, 17)

    }

    /*initialize layout manager and set it to recyclerview and gate list details to adapter*/
    private fun initRecyclerView() {
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        carGateListAdapter = CarGatesListAdapter(this)
        rvCarGateList.layoutManager = layoutManager
        rvCarGateList.adapter = carGateListAdapter
        carGateListAdapter.setNewData(carGateList)
    }

    /**
     * Sets the cursor back to the first page and clears the loaded rows. The search query and the
     * from/to filters are kept, so the next fetch uses the new criteria from page one.
     */
    private fun reset() {
        paginationModel.nextId = 0
        carGateList.clear()
    }

    /*initialize and show dialog who will display from and to city list*/
    private fun showDialog(text: String) {
        // Opening the dialog clears any stored name query, so the fetch after a city is picked
        // filters only by cities.
        searchQuery = ""
        // the dialog always starts with the full city list, so positions must map to it
        filterList = stateList
        // A new dialog is built on each open and stored in the field that the close click and
        // clickItem use to dismiss it.
        dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.dialog_car_gate_trip)
        val etSearchName = dialog.findViewById<EditText>(R.id.et_search_name)
        val txtDialogTitle = dialog.findViewById<TextView>(R.id.txt_dialog_title)
        val ivDialogClose = dialog.findViewById<ImageView>(R.id.iv_dialog_close)
        val rvCarGateRegion = dialog.findViewById<RecyclerView>(R.id.rv_car_gate_region)
        txtDialogTitle.text = text
        val window = dialog.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        cityListAdapter = CarGateCityListAdapter(this)
        rvCarGateRegion.layoutManager = layoutManager
        val itemDecorator = DividerItemDecoration(this, DividerItemDecoration.VERTICAL)
        itemDecorator.setDrawable(ContextCompat.getDrawable(this, R.drawable.default_divider)!!)
        rvCarGateRegion.addItemDecoration(itemDecorator)
        rvCarGateRegion.adapter = cityListAdapter
        cityListAdapter?.setNewData(stateList)
        // The activity also watches this field, so in trip mode afterTextChanged narrows the city
        // list as the user types.
        etSearchName.addTextChangedListener(this)
        // The search key here only shows the typed text as a toast and consumes the action;
        // filtering happens in afterTextChanged.
        etSearchName.setOnEditorActionListener { _: TextView?, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH && etSearchName.text.isNotEmpty()) {
            showToast(etSearchName.text.toString())
                return@setOnEditorActionListener true
            }
            false
        }
        ivDialogClose.setOnClickListener(this)
        dialog.show()
    }

    override fun afterTextChanged(s: Editable) {
        // In gate mode the query is only stored and a timer started; the fetch happens later in
        // onTimerComplete.
        if (searchType == CarSearchType.GATE) {
            searchQuery = s.toString()
            TimeUtils.threeSecondTimer(this)
        } else {
            val tripFilterList = arrayListOf<SetUpDataModel>()
            for (i in stateList) {
                // Matching is a case-insensitive substring check, so typing "an" keeps every city
                // whose name contains "an" in any case. Empty text matches every entry.
                if (i.name!!.lowercase().contains(s.toString().lowercase(Locale.getDefault()))) {
                    tripFilterList.add(i)
                }
            }
            // filterList follows what the adapter shows so that a tapped position points to the
            // same city.
            filterList = tripFilterList
            cityListAdapter?.setNewData(tripFilterList)

        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.cv_car_gate_item -> {
                // Taps at a position past the loaded rows are ignored by returning early.
                val carId = (carGateList.getOrNull(position) ?: return).id!!
                startActivity(CarGateDetailActivity.redirectToCarGateDetailActivity(this, carId))
            }

            R.id.tv_city_name -> {
                reset()
                // The city is taken from filterList, not stateList. With stateList [All, A, B, C]
                // narrowed to [B, C], tapping position 1 selects C. An empty filterList falls back
                // to an id-0 "All" entry. filterList is then restored to the full list before the
                // fetch.
                if (filterTrip == FilterTrip.FROM) {
                    filterFrom = if (filterList.isNotEmpty()) filterList[position] else SetUpDataModel(
                        0,
                        "All"
                    )
                    filterList = stateList
                    btnFromTripSearch.text = filterFrom.name
                    getCarGateList()
                } else {
                    filterTo = if (filterList.isNotEmpty()) filterList[position] else SetUpDataModel(
                        0,
                        "All"
                    )
                    filterList = stateList
                    btnToTripSearch.text = filterTo.name
                    getCarGateList()
                }

                // The dialog is closed only after the new filter has been applied and the first
                // page requested.
                dialog.dismiss()
            }
        }
    }

    /**
     * Does the same as reset followed by a fetch; swipe-to-refresh and both retry buttons use it
     * to reload from the first page with the current query and filters.
     */
    override fun onRefresh() {
        paginationModel.nextId = 0
        carGateList.clear()
        getCarGateList()
    }

    /**
     * Runs once the timer started in afterTextChanged finishes, reloading page one with the latest
     * stored query.
     */
    override fun onTimerComplete() {
        reset()
        getCarGateList()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            R.id.btn_from_trip_search -> {
                // filterTrip is set before showDialog because clickItem reads it when a city is
                // picked.
                filterTrip = FilterTrip.FROM
                showDialog(getString(R.string.txt_from))
            }

            R.id.btn_to_trip_search -> {
                filterTrip = FilterTrip.TO
                showDialog(getString(R.string.txt_to))

            }

            R.id.iv_dialog_close -> {
                dialog.dismiss()
            }

            R.id.btn_server_error_try_again -> {
                onRefresh()
            }

            R.id.btn_try_again -> {
                onRefresh()
            }

        }
    }
}
