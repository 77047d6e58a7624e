/*
 * Shows the user's saved food blogs as a paged list and switches between loading, list, empty,
 * no-internet and server-error states. initData sets up the list and asks for the first page with
 * nextId 0. The view model's response observer stores the next cursor and appends rows, and the
 * endless scroll listener asks for later pages while that cursor is non-zero.
 * paginationModel.isLoadMore guards against overlapping requests and is shared by
 * fetchFoodBlogList, both list observers and the scroll listener. A row is removed locally when a
 * delete request succeeds, or when the detail screen started with request code 216 returns saying
 * the blog is no longer saved.
 */
package com.valvolia.akoneya.ui.activity.categories.blogs.food

import android.app.Activity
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
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogData
import com.valvolia.akoneya.network.pojo.category.foodblog.FoodBlogResult
import com.valvolia.akoneya.presentation.category.FoodBlogViewModel
import com.valvolia.akoneya.ui.adapter.category.blogs.food.SavedFoodBlogListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class FoodBlogSaveListActivity : BaseActivity(), View.OnClickListener {

    private val tbSaveFoodBlog : Toolbar by bindView(R.id.tb_saved_food_blog)
    private val tvToolbarTitle : TextView by bindView(R.id.tv_toolbar_title)
    private val rvSavedFoodBlogList : RecyclerView by bindView(R.id.rv_saved_food_blog_list)
    private val flNoData : FrameLayout by bindView(R.id.fl_no_saved_food_list)
    private val llServerError : LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet : FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain : MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain : MaterialButton by bindView(R.id.btn_try_again)
    private val pgbFoodBlogSavedLoading : ProgressBar by bindView(R.id.pgb_food_blog_loading)

    private lateinit var savedFoodBlogListAdapter : SavedFoodBlogListAdapter

    private lateinit var layoutManager : LinearLayoutManager

    /**
     * Row last tapped. The detail-screen result removes the row at this index.
     */
    private var selectedPosition = -1

    /**
     * Blog whose delete request is pending. The delete response removes this row.
     */
    private var deletingFoodBlog : FoodBlogData? = null

    /**
     * The activity's own copy of every loaded row. Click positions index into it, so each removal
     * is applied here and in the adapter at the same index to keep the two in step.
     */
    private val savedFoodBlogList : ArrayList<FoodBlogData> = ArrayList()

    /**
     * nextId is the cursor sent with the next page request; isLoadMore stays true from the moment
     * a request is sent until its response or error arrives.
     */
    private var paginationModel : PaginationModel = PaginationModel()

    private var currentLanguage = ""

    private val foodBlogViewModel : FoodBlogViewModel by viewModel()

    private val preferenceManager by inject<PreferenceManager>()

    override fun getLayoutId(): Int = R.layout.activity_food_blog_saved_list

    override fun getToolbar(): Toolbar? = tbSaveFoodBlog

    override fun initData()
    {
        tvToolbarTitle.text = getString(R.string.txt_saved_blog)
        // The value is passed to the detail screen when a row is opened; the !! throws if the
        // preference returns null.
        currentLanguage = preferenceManager.getStringData("en")!!

        savedFoodBlogListAdapter = SavedFoodBlogListAdapter(recyclerViewItemClickListener)
        layoutManager = LinearLayoutManager(this)
        rvSavedFoodBlogList.layoutManager = layoutManager
        rvSavedFoodBlogList.adapter = savedFoodBlogListAdapter

        // A cursor of 0 asks for the first page; the loading state shows until a response or error
        // replaces it.
        paginationModel.nextId = 0L
        handleUI(loadingVisibility = View.VISIBLE)
        fetchFoodBlogList()
    }

    override fun listeners() {
        super.listeners()
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)

        rvSavedFoodBlogList.addOnScrollListener(object : EndlessRecyclerViewScrollListener(layoutManager) {

            // Reports whether a page request is still pending, read straight from the shared
            // in-flight flag.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@FoodBlogSaveListActivity)
            }

            override fun onLoadMore(current_page: Int) {
                // More pages load only while online and only when the last response gave a
                // non-zero cursor. For example, a response with nextId 0 or null ends paging.
                if (isOnline(this@FoodBlogSaveListActivity) && paginationModel.nextId != null && paginationModel.nextId != 0L)
                {
                    fetchFoodBlogList()
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        getSavedBlogObserver()
        deleteSavedBlogObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)
        // 216 is the request code used when a row is opened. The !! throws if the result arrives
        // without an intent.
        if (requestCode == 216 && resultCode == Activity.RESULT_OK)
        {
            val isSaved = data!!.getBooleanExtra("travel_blog_saved", false)
            if (!isSaved)
            {
                // selectedPosition is the row tapped to open the detail screen, so that row is
                // removed from both the list and the adapter.
                savedFoodBlogList.removeAt(selectedPosition)
                savedFoodBlogListAdapter.removeItem(selectedPosition)
                if (savedFoodBlogList.isEmpty())
                {
                    handleUI(noDataVisibility = View.VISIBLE)
                }
            }
        }
    }

    private fun getSavedBlogObserver() {
        foodBlogViewModel.savedFoodBlogListResponse.observe(this, {
            it.result?.let { foodBlogResult ->
                paginationModel.isLoadMore = false
                foodBlogResult.pagination?.let { pagination ->
                    paginationModel.nextId = pagination.nextId
                }
                bindFoodBlogData(foodBlogResult)
            }
        })
        foodBlogViewModel.savedFoodBlogListError.observe(this, {
            // The flag is cleared on failure too, so retry and scrolling can send a new request.
            paginationModel.isLoadMore = false
            if (ViewUtils.isNetworkDisconnected(it))
            {
                handleUI(noInternetVisibility = View.VISIBLE)
            } else
            {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    private fun deleteSavedBlogObserver()
    {
        foodBlogViewModel.deleteSavedFoodBlogResponse.observe(this, {
            it?.let { response ->
                response.message?.let { message ->
                    showToast(message)
                    // Identity comparison finds the exact object stored when delete was tapped, so
                    // the right row goes even if positions shifted while the request was pending.
                    // A miss gives -1 and nothing is removed.
                    val deletedPosition = savedFoodBlogList.indexOfFirst { blog -> blog === deletingFoodBlog }
                    if (deletedPosition >= 0)
                    {
                        savedFoodBlogList.removeAt(deletedPosition)
                        savedFoodBlogListAdapter.removeItem(deletedPosition)
                    }
                    if (savedFoodBlogList.isEmpty())
                    {
                        handleUI(noDataVisibility = View.VISIBLE)
                    }
                }
            }
        })
        // Failures only show a toast; the list and the pending blog stay unchanged.
        foodBlogViewModel.deleteSSavedFoodBlogError.observe(this, {
            it?.let { error ->
                showToast(ViewUtils.getErrorResponseMessage(this, error))
            }
        })
    }

    private fun bindFoodBlogData(result: FoodBlogResult)
    {
        // A non-empty page is appended to the accumulated list, and the whole list is handed to
        // the adapter. An empty page shows the no-data state only when nothing was loaded before,
        // so an empty later page keeps the rows already shown.
        if (result.data?.isNotEmpty()!!)
        {
            handleUI(listVisibility = View.VISIBLE)
            savedFoodBlogList.addAll(result.data!!)
            savedFoodBlogListAdapter.setNewData(savedFoodBlogList)
        } else if (savedFoodBlogList.isEmpty())
        {
            handleUI(noDataVisibility = View.VISIBLE)
        }
    }

    private fun fetchFoodBlogList()
    {
        // Sends nothing while a request is pending, so repeated scroll or retry calls cannot ask
        // for the same page twice.
        if (!paginationModel.isLoadMore)
        {
            paginationModel.isLoadMore = true
            foodBlogViewModel.getSavedFoodBlogList(paginationModel.nextId!!)
        }
    }

    override fun onClick(view : View?) {
        when(view?.id)
        {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // Retry starts again from the first page and clears the local list. The next
                // response then rebuilds the adapter through setNewData.
                paginationModel.nextId = 0
                savedFoodBlogList.clear()
                fetchFoodBlogList()
            }
        }
    }

    /**
     * Every argument defaults to GONE, so naming one state hides all the others. For example,
     * handleUI(noDataVisibility = View.VISIBLE) also hides the list, the spinner and both error
     * views.
     */
    private fun handleUI(serverErrorVisibility: Int = View.GONE,
                         noInternetVisibility: Int = View.GONE,
                         noDataVisibility: Int = View.GONE,
                         listVisibility : Int = View.GONE,
                         loadingVisibility: Int = View.GONE)
    {
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        flNoData.visibility = noDataVisibility
        flNoInternet.visibility = noInternetVisibility
        rvSavedFoodBlogList.visibility = listVisibility
        pgbFoodBlogSavedLoading.visibility = loadingVisibility
    }

    // Recycler view item click listener
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener
    {
        override fun clickItem(view: View, position: Int)
        {
            // Stored before any action so the result handler knows which row to remove.
            selectedPosition = position
            when(view.id)
            {
                R.id.cv_saved_food_list_item -> {
                    // The detail intent is built only when the blog has an id, which is converted
                    // to Long and sent with the row's title and the stored language.
                    val intent = savedFoodBlogList[position].foodBlogId?.let { foodBlogId ->
                        FoodBlogDetailActivity.redirectToFoodDetail(this@FoodBlogSaveListActivity,
                            foodBlogId.toLong(),
                            savedFoodBlogList[position].title,
                            currentLanguage)
                    }
                    // The same 216 is checked in onActivityResult to apply the detail screen's
                    // saved flag to this row.
                    startActivityForResult(intent, 216)
                }
                R.id.ib_food_blog_delete_saved_item -> {
                    // A delete tap only sends the request; the row stays until the delete response
                    // arrives.
                    removeSavedBlog()
                }
            }
        }
    }

    private fun removeSavedBlog()
    {
        // The blog object is kept so the delete response can find its row by identity rather than
        // by a position that may have changed. The !! below throws if the blog has no id.
        deletingFoodBlog = savedFoodBlogList[selectedPosition]
        foodBlogViewModel.deleteSavedFoodBlog(savedFoodBlogList[selectedPosition].foodBlogId!!)
    }
}
