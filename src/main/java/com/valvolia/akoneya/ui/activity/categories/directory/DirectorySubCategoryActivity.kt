/*
 * Shows the sub-categories of one directory category as a paged list and opens a detail screen
 * when one is tapped. The category id, title and two colors arrive as string extras, and initData
 * reads them, requests the first page with a nextId of 0 and sets up the adapter and list. Pages
 * and failures come back through two LiveData streams on DirectoryViewModel. The response observer
 * appends the items and stores the next cursor, which the scroll listener then uses to ask for
 * more. PaginationModel.isLoadMore is shared by fetchSubCategory, both observers and the scroll
 * listener to mark a request in flight, and handleUI switches between the list, empty,
 * server-error and no-connection views.
 */
package com.valvolia.akoneya.ui.activity.categories.directory

import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectorySubCategoryItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryData
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryResult
import com.valvolia.akoneya.presentation.category.DirectoryViewModel
import com.valvolia.akoneya.ui.adapter.category.directory.DirectorySubCategoryAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils

import java.util.Collections

import org.koin.androidx.viewmodel.ext.android.viewModel

class DirectorySubCategoryActivity : BaseActivity(), View.OnClickListener {

    private val tbDirectoryCategory by bindView<Toolbar>(R.id.tb_directory_category)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_toolbar_title)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternet by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val rvDirectorySubCategory by bindView<RecyclerView>(R.id.rv_directory_sub_category)

    private lateinit var layoutManager: LinearLayoutManager
    /**
     * Holds every page received so far in arrival order, and the adapter is handed this whole list
     * after each page.
     */
    private var directorySubCategoryList: ArrayList<DirectorySubcategoryData> = arrayListOf()
    private var rvDirectorySubCategoryAdapter: DirectorySubCategoryAdapter? = null
    /**
     * Parsed from the "extra_directory_id" string extra in initData and sent with every page
     * request.
     */
    private var subCategoryId = 0L
    private val directoryViewModel by viewModel<DirectoryViewModel>()
    /**
     * nextId is the cursor for the next page: 0 asks for the first page, and a later null or 0
     * stops onLoadMore from requesting more.
     */
    private var paginationModel = PaginationModel()

    /**
     * Forwards the tapped item's id, as a string, and its name under the same extra keys this
     * activity reads, so DirectoryDetailActivity receives them the same way.
     */
    private val directorySubCategoryItemClickListener = object : DirectorySubCategoryItemClickListener {
        override fun clickItem(view: View, position: Int, subId: Long, directoryName: String) {
            val intent = Intent(this@DirectorySubCategoryActivity, DirectoryDetailActivity::class.java)
            intent.putExtra("extra_directory_id", subId.toString())
            intent.putExtra("directory_name", directoryName)
            startActivity(intent)
        }
    }

    /* ###########################################
             Overridden methods
    ############################################*/
    override fun getLayoutId() = R.layout.activity_directory_category_list

    override fun getToolbar(): Toolbar? = tbDirectoryCategory

    override fun initData() {
        initProgressBar(this)
        paginationModel.nextId = 0L
        // All four extras are asserted non-null with !!, so a launch without any of them throws,
        // and a non-numeric id throws from toLong.
        tvToolbarTitle.text = intent.getStringExtra("directory_name")!!
        subCategoryId = intent.getStringExtra("extra_directory_id")!!.toLong()
        fetchSubCategory()
        val primaryColor = intent.getStringExtra("primary_color")!!
        val secondaryColor = intent.getStringExtra("secondary_color")!!
        rvDirectorySubCategoryAdapter = DirectorySubCategoryAdapter(directorySubCategoryItemClickListener, primaryColor, secondaryColor)
        layoutManager = LinearLayoutManager(this)
        val dividerView = DividerItemDecoration(rvDirectorySubCategory.context, layoutManager.orientation)
        rvDirectorySubCategory.addItemDecoration(dividerView)
        rvDirectorySubCategory.layoutManager = layoutManager
        rvDirectorySubCategory.adapter = rvDirectorySubCategoryAdapter
        customProgressBar.showProgressDialog()
    }

    override fun listeners() {
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        // The listener is built with layoutManager, which is lateinit and assigned in initData, so
        // initData must already have run.
        rvDirectorySubCategory.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {

            override fun checkStatus() = paginationModel.isLoadMore

            override fun isReadyToFetch() = isOnline(this@DirectorySubCategoryActivity)

            override fun onLoadMore(page: Int) {
                // For example, after a response with nextId 25, reaching the end of the list
                // requests with cursor 25, while a response carrying null or 0 ends further
                // requests.
                if (isOnline(this@DirectorySubCategoryActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L)
                    fetchSubCategory()
            }
        })

        super.listeners()
    }

    override fun observe() {
        directorySubCategoryListObserver()
        super.observe()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            btnServerErrorTryAgain.id, btnTryAgain.id -> {
                // Both retry buttons repeat the request with the current cursor, so a failed first
                // load asks for page 0 again and a failed later page asks for that page again.
                directoryViewModel.getDirectorySubCategory(subCategoryId, paginationModel.nextId!!)
            }
        }
    }

    /* ###########################################
            Business Logic Methods
   ############################################*/
    private fun bindSubDirectoryCategoryData(directorySubcategoryResult: DirectorySubcategoryResult) {
        // subCategories is asserted non-null. An empty page, even one after earlier pages,
        // switches to the empty view and hides the list.
        if (directorySubcategoryResult.subCategories!!.isNotEmpty()) {
            handleUI(listDisplay = View.VISIBLE)
            // Each page's sub-categories are appended, and the adapter receives the whole list.
            directorySubCategoryList.addAll(directorySubcategoryResult.subCategories)
            Collections.addAll(directorySubCategoryList)
            rvDirectorySubCategoryAdapter?.setNewData(directorySubCategoryList)
        } else
            handleUI(emptyDisplay = View.VISIBLE)
    }

    /* ###########################################
            View Model Observer Methods
     ############################################*/
    private fun directorySubCategoryListObserver() {
        directoryViewModel.getDirectorySubCategoryResponse.observe(this, Observer { response ->
            response?.result?.let {
                customProgressBar.hideProgressDialog()
                paginationModel.isLoadMore = false
                bindSubDirectoryCategoryData(it)
            }
            // The cursor is stored after binding, and when pagination is absent the previous
            // nextId is kept.
            response?.result?.pagination?.let {
                paginationModel.nextId = it.nextId
            }
        })
        directoryViewModel.getDirectorySubCategoryError.observe(this, Observer {
            paginationModel.isLoadMore = false
            // ViewUtils.isNetworkDisconnected decides whether the failure shows the no-connection
            // view or the server-error view.
            if (ViewUtils.isNetworkDisconnected(it))
                handleUI(networkDisplay = View.VISIBLE)
            else
                handleUI(errorDisplay = View.VISIBLE)
            customProgressBar.hideProgressDialog()
        })

    }

    private fun fetchDirectoryCategory() {
        directoryViewModel.getDirectoryCategory(paginationModel.nextId!!)
    }

    private fun fetchSubCategory() {
        // isLoadMore stays true until the response or error observer clears it, and the scroll
        // listener reads it through checkStatus.
        paginationModel.isLoadMore = true
        directoryViewModel.getDirectorySubCategory(subCategoryId, paginationModel.nextId!!)
    }

    /* ###########################################
           Ui States to Handle on Activity
     ############################################*/
    private fun handleUI(errorDisplay: Int = View.GONE, networkDisplay: Int = View.GONE, emptyDisplay: Int = View.GONE, listDisplay: Int = View.GONE) {
        llServerError.changeLinearLayoutView(llServerError, errorDisplay, Gravity.CENTER)
        llNoData.changeLinearLayoutView(llNoData, emptyDisplay, Gravity.CENTER)
        flNoInternet.visibility = networkDisplay
        rvDirectorySubCategory.visibility = listDisplay
    }


}
