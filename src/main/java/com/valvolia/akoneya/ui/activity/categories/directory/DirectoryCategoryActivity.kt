/*
 * Shows a paged list of directory categories and opens a subcategory screen for the tapped one.
 * initData shows the progress dialog and asks the view model for the first page with cursor 0. The
 * observers registered in observe take the response or error back, add rows to a growing list and
 * store the next cursor. A shared PaginationModel holds that cursor and an isLoadMore flag:
 * fetchDirectoryCategory sets the flag, and each non-null response or any error clears it, so only
 * one request runs at a time. The endless scroll listener and both retry buttons all ask for pages
 * through that same gate.
 */
package com.valvolia.akoneya.ui.activity.categories.directory

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectoryCategoryItemClickListener
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryData
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryResult
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.ui.adapter.category.directory.DirectoryCategoryAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class DirectoryCategoryActivity : BaseActivity(), View.OnClickListener {

    /**
     * Resolved through Koin only on first access, with no locking, since every access here comes
     * from lifecycle or UI callbacks.
     */
    private val directoryViewModel: DirectoryViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getViewModel<DirectoryViewModel>()
    }

    //binding views
    private val tbDirectory: Toolbar by bindView(R.id.tb_directory)
    private val tvToolbarTitle: TextView by bindView(R.id.tb_view_tv_toolbar_title)

    private val rvDirectoryCategory: RecyclerView by bindView(R.id.rv_directory_category)

    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)

    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)

    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)

    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)

    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)

    private val ivBannerPhoto: ImageView by bindView(R.id.iv_banner_photo)

    private val tvTopTitle: TextView by bindView(R.id.tv_top_title)

    private val tvBottomTitle: TextView by bindView(R.id.tv_bottom_title)

    /**
     * Created in initData; calls go through ?. so nothing happens while it is still null.
     */
    private var rvDirectoryCategoryAdapter: DirectoryCategoryAdapter? = null

    /**
     * lateinit: listeners() hands it to the scroll listener, so initData must run before
     * listeners() or the access throws UninitializedPropertyAccessException.
     */
    private lateinit var layoutManager: LinearLayoutManager

    private val directoryCategoryItemClickListener =
        object : DirectoryCategoryItemClickListener {
            override fun clickItem(
                view: View,
                directoryId: Long,
                totalContact: Int,
                primaryColor: String,
                secondaryColor: String,
                categoryName: String
            ) {

                // Every value is sent as a String extra, including the Long id and the Int count,
                // so the receiver must read and parse strings; a directoryId of 42 travels as
                // "42".
                val pairs = arrayOf(
                    Pair("total_contact", totalContact.toString()),
                    Pair("extra_directory_id", directoryId.toString()),
                    Pair("directory_name", categoryName),
                    Pair("primary_color", primaryColor),
                    Pair("secondary_color", secondaryColor)
                )
                val intent = Intent(this@DirectoryCategoryActivity, DirectorySubCategoryActivity::class.java)
                for (pair in pairs) {
                    intent.putExtra(pair.first, pair.second)
                }
                startActivity(intent)
            }
        }

    /**
     * Grows across pages. Retries replace it with a fresh list instead of clearing it, and the
     * adapter only gets the new list on the next successful bind.
     */
    private var directoryCategoryList: ArrayList<DirectoryCategoryData> = arrayListOf()

    /**
     * nextId is the paging cursor, with 0 requesting the first page, and isLoadMore marks a
     * request in flight.
     */
    private var paginationModel = PaginationModel()

    override fun getLayoutId(): Int {
        return R.layout.activity_directory
    }

    override fun getToolbar(): Toolbar? {
        return tbDirectory
    }

    override fun initData() {
        initProgressBar(this)
        tvToolbarTitle.text = getString(R.string.txt_directory)
        // Set before the fetch because fetchDirectoryCategory dereferences nextId with !!.
        paginationModel.nextId = 0L
        customProgressBar.showProgressDialog()
        fetchDirectoryCategory()
        rvDirectoryCategoryAdapter =
            DirectoryCategoryAdapter(directoryCategoryItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvDirectoryCategory.layoutManager = layoutManager
        rvDirectoryCategory.adapter = rvDirectoryCategoryAdapter
        bindBanner()
    }

    private fun bindBanner() {
        ivBannerPhoto.setImageResource(R.drawable.directory_banner_blank)
        tvTopTitle.text = getString(R.string.txt_directory_banner_top_title)
        tvBottomTitle.text = getString(R.string.txt_directory_banner_bottom_title)
    }

    override fun listeners() {
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        rvDirectoryCategory.addOnScrollListener(
            object : EndlessRecyclerViewScrollListener(layoutManager) {
                // Connectivity gates fetching, and checkStatus reports whether a request is
                // already in flight.
                override fun isReadyToFetch(): Boolean {
                    return isOnline(this@DirectoryCategoryActivity)
                }

                override fun checkStatus(): Boolean {
                    return paginationModel.isLoadMore
                }

                override fun onLoadMore(page: Int) {
                    // Suppose the first page returns nextId 20: reaching the end then fetches with
                    // 20. Once a response sets nextId to 0 or null, further scrolling fetches
                    // nothing.
                    if (isOnline(this@DirectoryCategoryActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L
                    ) {
                        fetchDirectoryCategory()
                    }
                }
            })
        // Called after registering this screen's own listeners.
        super.listeners()
    }

    override fun observe() {
        directoryCategoryListObserver()
        super.observe()
    }

    private fun directoryCategoryListObserver() {
        directoryViewModel.getDirectoryCategoryResponse.observe(
            this,
            object : Observer<BaseResponse<DirectoryCategoryResult>?> {
                override fun onChanged(t: BaseResponse<DirectoryCategoryResult>?) {
                    // A null emission is ignored and leaves isLoadMore set. Any non-null response
                    // clears the flag, even one without a result, but the dialog is hidden and
                    // rows are bound only when a result is present.
                    t?.let { response ->
                        paginationModel.isLoadMore = false
                        response.result?.let { result ->
                            customProgressBar.hideProgressDialog()
                            bindDirectoryCategoryData(result)
                        }
                        // The cursor is updated after binding. If pagination is absent, the
                        // previous nextId stays.
                        response.result?.pagination?.let {
                            paginationModel.nextId = it.nextId
                        }
                    }
                }
            })
        directoryViewModel.getDirectoryCategoryError.observe(this, object : Observer<String> {
            override fun onChanged(error: String) {
                customProgressBar.hideProgressDialog()
                paginationModel.isLoadMore = false
                // Connection failures, as ViewUtils.isNetworkDisconnected judges the message, show
                // the no-internet view, and any other error shows the server-error view; the
                // handleUI defaults hide the remaining states.
                if (ViewUtils.isNetworkDisconnected(error)) {
                    handleUI(noInternetVisibility = View.VISIBLE)
                } else {
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })
    }


    private fun fetchDirectoryCategory() {
        // While a request is in flight, calls return without doing anything, so scroll events and
        // taps cannot stack duplicate requests.
        if (!paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            directoryViewModel.getDirectoryCategory(paginationModel.nextId!!)
        }
    }

    private fun bindDirectoryCategoryData(directoryCategoryResult: DirectoryCategoryResult) {
        // A null categories list throws here. An empty one shows the no-data view instead of the
        // list only when nothing has been loaded yet.
        if (directoryCategoryResult.categories!!.isNotEmpty()) {
            // Each page's categories are appended to the list, and the adapter is given that list.
            directoryCategoryList.addAll(directoryCategoryResult.categories)
            handleUI(listVisibility = View.VISIBLE)
            directoryCategoryList.addAll(
                arrayListOf<DirectoryCategoryData>(
                )
            )
            // The adapter receives the whole accumulated list each time, not just the new page.
            rvDirectoryCategoryAdapter?.setNewData(directoryCategoryList)
        } else if (directoryCategoryList.isEmpty()) {
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    /**
     * Every parameter defaults to GONE, so naming one state shows it and hides the rest;
     * handleUI(listVisibility = View.VISIBLE) hides the error, no-internet and no-data views.
     */
    private fun handleUI(
        serverErrorVisibility: Int = View.GONE,
        noInternetVisibility: Int = View.GONE,
        noDataVisibility: Int = View.GONE,
        listVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, 17)
        llNoData.changeLinearLayoutView(llNoData, noDataVisibility, 17)
        flNoInternet.visibility = noInternetVisibility
        rvDirectoryCategory.visibility = listVisibility
    }

    /**
     * Both buttons reset the cursor to 0 and drop the loaded rows so the first page is fetched
     * again. The error observer has already cleared isLoadMore, so the fetch gets past the gate.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_server_error_try_again -> {
                customProgressBar.showProgressDialog()
                paginationModel.nextId = 0L
                directoryCategoryList = arrayListOf()
                fetchDirectoryCategory()
            }
            R.id.btn_try_again -> {
                customProgressBar.showProgressDialog()
                paginationModel.nextId = 0L
                directoryCategoryList = arrayListOf()
                fetchDirectoryCategory()
            }
        }
    }
}
