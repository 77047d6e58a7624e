/*
 * Shows a paginated grid of the photos shared with one chat partner and opens a photo detail
 * screen when one is tapped. initData sets up the adapter, reads the partner from the intent
 * extras and starts the first fetch. fetchGalleryList sends a request with the cursor in
 * paginationModel.nextId, and the chatGalleryResult observer appends each page to galleryList and
 * stores the next cursor. The scroll listener asks for further pages, and isLoadMore lets only one
 * request run at a time. handleUI picks which of the list, empty, error and offline panels is
 * visible.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.ChatGalleryRequest
import com.valvolia.akoneya.presentation.MessageListViewModel
import com.valvolia.akoneya.ui.adapter.social.GalleryAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.ConversationPaginationModel
import com.valvolia.akoneya.ui.uiextension.addGalleryGridDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ChatGalleryActivity : BaseActivity(), RecyclerViewItemClickListener, View.OnClickListener {

    private val tbChatGallery by bindView<Toolbar>(R.id.tb_chat_gallery)
    private val tvChatGalleryToolBarTitle by bindView<TextView>(R.id.tv_chat_gallery_toolbar_title)
    private val rvChatGallery by bindView<RecyclerView>(R.id.rv_chat_gallery)
    private val pgbChatGallery by bindView<ProgressBar>(R.id.pgb_chat_gallery)
    private val flNoPhotoChatGallery by bindView<FrameLayout>(R.id.fl_no_photo_chat_gallery)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val flNoInternetConnection by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val ivNoPost by bindView<ImageView>(R.id.iv_no_post)
    private val tvNoPostYet by bindView<TextView>(R.id.tv_no_post_yet)
    private val btnServerErrorTryAgain by bindView<MaterialButton>(R.id.btn_server_error_try_again)
    private val btnTryAgain by bindView<MaterialButton>(R.id.btn_try_again)
    private val messageListViewModel by viewModel<MessageListViewModel>()
    private val preferenceManager: PreferenceManager by inject()
    /**
     * Shared by fetchGalleryList, both observers and the scroll listener: nextId is the page
     * cursor and isLoadMore marks a request in flight.
     */
    private val paginationModel: ConversationPaginationModel = ConversationPaginationModel()
    /**
     * Collects every page received so far; the adapter and the detail screen are both given this
     * whole list.
     */
    private val galleryList: ArrayList<SocialMediaData> = ArrayList()
    private var galleryAdapter: GalleryAdapter? = null
    /**
     * Stays -1 when the intent has no post_owner_id extra, because that is the default passed to
     * getLongExtra.
     */
    var chatUserId: Long = -1
    var chatUserName: String = ""
    var chatUserProfile: String = ""

    override fun initData() {
        tvChatGalleryToolBarTitle.text = getString(R.string.txt_gallery_toolbar_title)
        // The first request is sent with cursor "0"; fetchGalleryList sends nothing while nextId
        // is null.
        paginationModel.nextId = "0"
        galleryAdapter = GalleryAdapter(this)
        rvChatGallery.adapter = galleryAdapter

        // The two decoration calls differ only in their first argument, 4 on tablets and 3
        // otherwise.
        if (ViewUtils.isTablet(this)) {
            rvChatGallery.addGalleryGridDecoration(4, 5, true)
        } else {
            rvChatGallery.addGalleryGridDecoration(3, 5, true)
        }
        // These keys match the extras written by redirectToChatGalleryScreen; a missing string
        // extra leaves the empty default in place.
        chatUserId = intent.getLongExtra("post_owner_id", -1)
        intent.getStringExtra("user_name")?.let { chatUserName = it }
        intent.getStringExtra("user_profile")?.let { chatUserProfile = it }
        // This runs after chatUserId is read because the request carries it.
        fetchGalleryList()
    }

    override fun observe() {
        super.observe()
        // When the result has data, this removes the loading row, clears isLoadMore so a later
        // fetch can run, appends the page, stores the new cursor and passes the full list to the
        // adapter.
        messageListViewModel.chatGalleryResult.observe(this) {
            it.result?.data?.let {pagingData ->
                galleryAdapter?.removeLoading()
                paginationModel.isLoadMore = false
                if (pagingData.isNotEmpty()) {
                    galleryList.addAll(pagingData)
                }
                // A null cursor stops both onLoadMore and fetchGalleryList, so no further pages
                // are requested.
                paginationModel.nextId = it.result?.pagination?.nextId
                galleryAdapter?.setNewData(galleryList)
            }
            // The empty state is judged from the adapter's item count, so it is checked even when
            // the result carried no data.
            if (galleryAdapter != null && galleryAdapter!!.itemCount == 0) {
                ivNoPost.setImageResource(R.drawable.ic_gallery)
                tvNoPostYet.text = getString(R.string.txt_no_gallery_yet)
                handleUI(flNoPhotoVisibility = View.VISIBLE)
            } else {
                handleUI(rvChatGalleryVisibility = View.VISIBLE)
            }
        }
        // Clears the in-flight flag. If items are already shown, the error becomes a toast and the
        // grid stays; otherwise the full server-error panel replaces it.
        messageListViewModel.chatGalleryError.observe(this) {
            // Error Handling
            paginationModel.isLoadMore = false
            if (galleryList.isNotEmpty()) {
                it?.let {
                    showToast((ViewUtils.getErrorResponseMessage(this,it)))
                }
            }else
                handleUI(llServerErrorVisibility = View.VISIBLE)
        }
    }

    override fun listeners() {
        super.listeners()
        // The cast throws unless the RecyclerView already has a GridLayoutManager when listeners()
        // runs.
        rvChatGallery.addOnScrollListener(object :
                EndlessRecyclerViewScrollListener(rvChatGallery.layoutManager as GridLayoutManager) {
            override fun isReadyToFetch(): Boolean {
                return isOnline(this@ChatGalleryActivity)
            }

            override fun checkStatus(): Boolean {
                // Reports whether a request is still in flight.
                return paginationModel.isLoadMore
            }

            override fun onLoadMore(page: Int) {
                // No page is requested when the cursor is null or "0", so the loading row is added
                // only when a cursor exists.
                if (paginationModel.nextId != null && paginationModel.nextId != "0") {
                    galleryAdapter?.addLoading()
                    fetchGalleryList()
                }
            }
        })
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
    }


    /**
     * When offline, this shows the no-internet panel and leaves isLoadMore unchanged. When online,
     * it sets isLoadMore before the request so that overlapping calls are ignored until an
     * observer clears the flag.
     */
    private fun fetchGalleryList() {
        if (isOnline(this)) {
            if (!paginationModel.isLoadMore) {
                paginationModel.isLoadMore = true
                if (paginationModel.nextId != null) {
                    // The request pairs the signed-in user's id, read from preferences under
                    // "user_id", with the chat partner's id.
                    paginationModel.nextId?.let { messageListViewModel.getConversationPhotoList(it, ChatGalleryRequest(preferenceManager.getLongData("user_id"), chatUserId)) }
                }
            }
        } else {
            handleUI(flNoInternetVisibility = View.VISIBLE)
        }
    }

    /**
     * Every panel defaults to GONE, so a call shows only the panels it names. For example,
     * handleUI(rvChatGalleryVisibility = View.VISIBLE) shows the grid and hides the progress,
     * empty, offline and server-error views.
     */
    private fun handleUI(
            rvChatGalleryVisibility: Int = View.GONE,
            pgbProgressBarVisibility: Int = View.GONE,
            llServerErrorVisibility: Int = View.GONE,
            flNoPhotoVisibility: Int = View.GONE,
            flNoInternetVisibility: Int = View.GONE
    ) {
        pgbChatGallery.visibility = pgbProgressBarVisibility
        rvChatGallery.visibility = rvChatGalleryVisibility
        flNoPhotoChatGallery.visibility = flNoPhotoVisibility
        flNoInternetConnection.visibility = flNoInternetVisibility
        // The server-error panel is always updated through changeLinearLayoutView with CENTER
        // gravity, whichever visibility it is given.
        if (llServerErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }

    }

    /**
     * The detail screen is given the same accumulated list, the tapped position, the current
     * cursor and the partner id.
     */
    override fun clickItem(view: View, position: Int) {
        startActivity(
                ChatPhotoDetailActivity.redirectToChatPhotoDetail(
                        this,
                        galleryList,
                        position,
                        paginationModel.nextId,
                        chatUserId
                )
        )
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_chat_gallery
    }

    override fun getToolbar(): Toolbar {
        return tbChatGallery
    }

    /**
     * Both retry buttons reset the cursor to "0" and fetch again; the error path has already
     * cleared isLoadMore, so the request can go out.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_server_error_try_again -> {
                paginationModel.nextId = "0"
                fetchGalleryList()
            }
            R.id.btn_try_again -> {
                paginationModel.nextId = "0"
                fetchGalleryList()

            }
        }
    }

    companion object {

        /**
         * Builds the launch intent with the three extras that initData reads back.
         */
        fun redirectToChatGalleryScreen(context: Context, postOwnerId: Long, profileImage: String, userName: String): Intent {
            val intent = Intent(context, ChatGalleryActivity::class.java)
            intent.putExtra("post_owner_id", postOwnerId)
            intent.putExtra("user_name", userName)
            intent.putExtra("user_profile",profileImage)
            return intent
        }
    }
}
