/*
 * Shows a list of postal states fetched through DirectoryViewModel and opens
 * PostalCodeListActivity for the tapped row. initData sets the title, builds the RecyclerView and
 * requests the zones. observe sends a zone result to bindData and sends an error to handleUI,
 * choosing the no-internet or server-error view. handleUI switches between the list, loading and
 * error views, and the retry buttons show the loader and request again. stateList holds the same
 * zones as the adapter, so a click position can be mapped back to a SetUpDataModel.
 */
package com.valvolia.akoneya.ui.activity.categories.postalcode

import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.category.directory.zones_and_township.DirectoryZoneResult
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.ui.adapter.category.postalcode.PostalStateAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class PostalStateListActivity: BaseActivity(), RecyclerViewItemClickListener, View.OnClickListener {

    private val tbPostalCode by bindView<Toolbar>(R.id.tb_post_code_state)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val rvPostalCodeStateList by bindView<RecyclerView>(R.id.rv_postal_code_state_list)
    private val nsvPostalCodeList by bindView<NestedScrollView>(R.id.nsv_postal_code_list)
    private val llServerLayout by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet)
    private val btnServerError by bindView<Button>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)
    private val pgbPostalLoading by bindView<ProgressBar>(R.id.pgb_postal_loading)
    private val ivBannerPhoto by bindView<ImageView>(R.id.iv_banner_photo)
    private val tvTopTitle by bindView<TextView>(R.id.tv_top_title)
    private val tvBottomTitle by bindView<TextView>(R.id.tv_bottom_title)

    private val directoryViewModel: DirectoryViewModel by viewModel()
    /**
     * clickItem reads this list by adapter position, so it is replaced in bindData at the same
     * moment the adapter gets new data.
     */
    private var stateList: ArrayList<SetUpDataModel> = ArrayList()

    private var postalStateAdapter: PostalStateAdapter? = null

    override fun getToolbar(): Toolbar {
        return tbPostalCode
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_postcal_code_state_list
    }

    override fun initData() {
        tvToolbarTitle.text = getString(R.string.txt_postal_code)
        setUpRecyclerView()
        // The request only starts loading here; its result or error reaches the screen later
        // through the observers in observe.
        directoryViewModel.getDirectoryZoneList()
        bindBanner()
    }

    private fun bindBanner() {
        ivBannerPhoto.setImageResource(R.drawable.postalcode_banner_blank)
        tvTopTitle.text = getString(R.string.txt_postal_code_banner_top_title)
        tvBottomTitle.text = getString(R.string.txt_postal_code_banner_bottom_title)
    }

    override fun listeners() {
        super.listeners()
        btnServerError.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        directoryViewModel.getDirectoryZoneListResponse.observe(this) { response ->
            response.result?.let {
                bindData(it)
            }
        }
        directoryViewModel.getDirectoryZoneListError.observe(this) { serverMsg ->
            if (ViewUtils.isNetworkDisconnected(serverMsg)) {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else {
                handleUI(serverLayoutVisibility = View.VISIBLE)
            }
        }
    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_server_error_try_again || v.id == R.id.btn_try_again) {
            // Hides both error views and leaves only the progress bar visible until the new
            // response or error arrives through observe.
            handleUI(loadingVisibility = View.VISIBLE)
            directoryViewModel.getDirectoryZoneList()
        }
    }

    private fun bindData(result: DirectoryZoneResult) {
        // zones must not be null here, since the !! throws on null; an empty list is treated like
        // a server error rather than shown as an empty list.
        if (result.zones!!.isNotEmpty()) {
            stateList.clear()
            stateList.addAll(result.zones)
            postalStateAdapter?.setNewData(result.zones)
            handleUI(nsvVisibility = View.VISIBLE)
        } else {
            handleUI(serverLayoutVisibility = View.VISIBLE)
        }
    }

    /**
     * Every parameter defaults to GONE, so a call with one named argument, such as
     * handleUI(loadingVisibility = View.VISIBLE), leaves that view as the only visible one of the
     * four.
     */
    private fun handleUI(
        nsvVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        serverLayoutVisibility: Int = View.GONE,
        loadingVisibility: Int = View.GONE
    ) {
        nsvPostalCodeList.visibility = nsvVisibility
        llServerLayout.visibility = serverLayoutVisibility
        pgbPostalLoading.visibility = loadingVisibility
        // The server layout's visibility is passed on again together with centre gravity, so its
        // layout follows whether it is shown.
        llServerLayout.changeLinearLayoutView(llServerLayout, serverLayoutVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
    }

    private fun setUpRecyclerView() {
        postalStateAdapter = PostalStateAdapter(this)
        rvPostalCodeStateList.run {
            layoutManager = LinearLayoutManager(this@PostalStateListActivity, RecyclerView.VERTICAL, false)
            val divider = DividerItemDecoration(this@PostalStateListActivity, DividerItemDecoration.VERTICAL)
            val dividerDrawable = ContextCompat.getDrawable(this@PostalStateListActivity, R.drawable.default_divider)
            // The !! throws if the divider drawable cannot be loaded.
            divider.setDrawable(dividerDrawable!!)
            addItemDecoration(divider)
            adapter = postalStateAdapter
        }
    }

    override fun clickItem(view: View, position: Int) {
        // The position is used as an index into stateList, so it is valid only while stateList
        // matches what the adapter shows.
        startActivity(PostalCodeListActivity.redirectToPostalCodeListActivity(this@PostalStateListActivity, stateList[position]))
    }
}
