/*
 * Shows chat photos full screen in a horizontally snapping list that can fetch more pages and
 * download the photo on screen. The Intent from redirectToChatPhotoDetail supplies the starting
 * list, position, page token, owner id and counter flag, which prepareData copies into
 * previewPhotoPathList and paginationModel. Scrolling near the end asks MessageListViewModel for
 * the next page, and the chatGalleryResult observer appends it to the same list. The more button
 * opens a bottom sheet whose option downloads the photo at snapPosition. A receiver registered in
 * initData and unregistered in onDestroy toasts when that download finishes.
 */
package com.valvolia.akoneya.ui.activity.social

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnSnapPositionChangeListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.exception.TitleSetTextFailedException
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.network.requestobjects.ChatGalleryRequest
import com.valvolia.akoneya.presentation.MessageListViewModel
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.adapter.common.PhotoListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.PhotoViewBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.ConversationPaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.PhotoOptions
import com.valvolia.akoneya.ui.uiextension.attachSnapHelperWithListener
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideStatueBar
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * This [ChatPhotoDetailActivity] used to view image in full mode
 */
class ChatPhotoDetailActivity : BaseActivity(), View.OnClickListener, OnSnapPositionChangeListener {

    private val rvPhotoDetail by bindView<RecyclerView>(R.id.rv_photo_detail)
    private val ibMore by bindView<MaterialButton>(R.id.ib_more)
    private val tvPhotoDetail by bindView<TextView>(R.id.tv_photo_count)
    private val ibClose by bindView<MaterialButton>(R.id.ib_close)

    private val snapHelper = PagerSnapHelper()

    /**
     * Index of the photo currently snapped into view, used both for the counter text and to choose
     * which photo to download.
     */
    var snapPosition = 0
    /**
     * Id returned by the last download request; onDownloadComplete toasts only for a broadcast
     * carrying this id. It stays 0 until a download starts.
     */
    var downloadId: Long = 0

    /**
     * Stays 0 unless the Intent has "post_owner_id"; sent as the second id of each
     * ChatGalleryRequest.
     */
    private var userId: Long = 0

    /**
     * The single list backing the adapter: the Intent's photos first, then each fetched page
     * appended in order.
     */
    private val previewPhotoPathList = arrayListOf<SocialMediaData>()
    private lateinit var photoBottomSheetFragment: PhotoViewBottomSheetFragment

    private var photoListAdapter: PhotoListAdapter? = null
    private lateinit var commonPagerAdapter: CommonPagerAdapter

    private val paginationModel = ConversationPaginationModel()

    private var photoOptionList = arrayListOf<OptionType<PhotoOptions>>()

    private val messageListViewModel: MessageListViewModel by lazy { getViewModel() }
    private val preferenceManager: PreferenceManager by lazy { getKoin().get() }

    override fun getLayoutId() = R.layout.activity_view_photo_detail

    override fun getToolbar(): Toolbar? = null

    override fun hideStatusBar() {
        super.hideStatusBar()
        hideStatueBar()
    }

    /**
     * The RecyclerView must be set up before prepareData, because prepareData ends in loadImage,
     * which needs photoListAdapter to exist. prepareData also replaces the empty nextId set in
     * setUpRecyclerView with the Intent's page token.
     */
    override fun initData() {
        //init recyclerview
        setUpRecyclerView()
        //fetching data from previous screen
        prepareData()
        commonPagerAdapter = CommonPagerAdapter(supportFragmentManager, 1)
        //listing option of photo
        photoOptionList = MessageUtils.loadPhotoOption()
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun listeners() {
        super.listeners()
        ibMore.setOnClickListener(this)
        ibClose.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // A response whose result or data is null leaves the list and isLoadMore untouched. A
        // response without pagination sets nextId to null, which stops onLoadMore from requesting
        // further pages.
        messageListViewModel.chatGalleryResult.observe(this, { response ->
            response.result?.data?.let { data ->
                paginationModel.isLoadMore = false
                paginationModel.nextId = response.result?.pagination?.nextId

                previewPhotoPathList.addAll(data)

                // The whole accumulated list is passed again, not just the new page.
                photoListAdapter?.setNewData(previewPhotoPathList)
            }
        })

        messageListViewModel.chatGalleryError.observe(this, {
            // Clearing the flag lets a later scroll retry. The toast is skipped while the list is
            // empty.
            paginationModel.isLoadMore = false

            if (previewPhotoPathList.isNotEmpty())
                showToastSomethingWentWrong()
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ib_close -> finish()

            R.id.ib_more -> {
                if (photoOptionList.isNotEmpty()) {
                    showBottomSheet()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(onDownloadComplete)
    }

    override fun onSnapPositionChange(position: Int) {
        changePhotoCount(position)
    }

    /**
     * Rejects negative positions, so opening the screen without a "position" extra (default -1)
     * throws. Example: position 2 in a five-photo list shows the counter with 3 and 5.
     */
    private fun changePhotoCount(position: Int) {
        if (position > -1) {
            snapPosition = position
            tvPhotoDetail.text = getString(R.string.txt_photo_position_detail, snapPosition + 1, previewPhotoPathList.size)
        } else {
            throw TitleSetTextFailedException()
        }
    }

    private fun loadImage() {
        photoListAdapter?.setNewData(previewPhotoPathList)
    }

    /**
     * Used to fetch image path and position of item in list
     */
    private fun prepareData() {

        // Each element is cast to SocialMediaData, so any other Parcelable type in "media_list"
        // throws ClassCastException.
        val arrayList = intent?.extras?.getParcelableArrayList<Parcelable>("media_list")
        if (arrayList?.isNotEmpty() == true) {
            for (index in arrayList.indices) {
                previewPhotoPathList.add((arrayList[index] as SocialMediaData))
            }
        }

        val index = intent.getIntExtra("position", -1)
        changePhotoCount(index)

        rvPhotoDetail.scrollToPosition(index)

        // hasExtra is checked first, so a missing owner id keeps userId at 0 instead of the -1
        // default.
        if (intent.hasExtra("post_owner_id")) userId = intent.getLongExtra("post_owner_id", -1)

        val isPhotoCount = intent.getBooleanExtra("photo_count", false)

        if (isPhotoCount) tvPhotoDetail.visibility = View.VISIBLE
        else tvPhotoDetail.visibility = View.GONE

        // Returns null when the caller passed no page, which turns pagination off from the start.
        paginationModel.nextId = intent.getStringExtra("page")

        loadImage()
    }

    /**
     * setting up list of photo using [PhotoListAdapter] to recyclerview with snapping and paging
     */
    private fun setUpRecyclerView() {
        paginationModel.nextId = ""

        photoListAdapter = PhotoListAdapter()

        rvPhotoDetail.adapter = photoListAdapter

        snapHelper.attachToRecyclerView(rvPhotoDetail)
        rvPhotoDetail.attachSnapHelperWithListener(snapHelper, onSnapPositionChangeListener = this)

        // The cast requires the RecyclerView's layout manager to be a LinearLayoutManager.
        rvPhotoDetail.addOnScrollListener(object : EndlessRecyclerViewScrollListener(rvPhotoDetail.layoutManager as LinearLayoutManager) {
            // Reports to the listener whether a page request is still in flight.
            override fun checkStatus(): Boolean = paginationModel.isLoadMore

            override fun isReadyToFetch(): Boolean = isOnline(this@ChatPhotoDetailActivity)

            override fun onLoadMore(currentPage: Int) {
                if (isOnline(this@ChatPhotoDetailActivity)) {
                    // Only a non-null, non-empty token leads to a request. The flag is set before
                    // the call and cleared by either observer in observe.
                    if (paginationModel.nextId != null && paginationModel.nextId != "") {
                        paginationModel.isLoadMore = true
                        // The request pairs the logged-in user id from preferences with the owner
                        // id from the Intent.
                        messageListViewModel.getConversationPhotoList(paginationModel.nextId!!, ChatGalleryRequest(preferenceManager.getLongData("user_id"), userId))
                    }
                }
            }
        })
    }

    /**
     * Show the photo options bottom sheet
     */
    private fun showBottomSheet() {
        // A new sheet is created on each tap and kept in the field so the item listener can
        // dismiss it.
        photoBottomSheetFragment = PhotoViewBottomSheetFragment(recyclerViewItemClickListener, photoOptionList)
        photoBottomSheetFragment.setAllowEnterTransitionOverlap(false)
        photoBottomSheetFragment.show(supportFragmentManager, photoBottomSheetFragment.tag)
    }

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // The clicked position is ignored; this view id alone starts a download of the photo
            // at snapPosition.
            if (view.id == R.id.tv_more_option) {
                photoBottomSheetFragment.dismiss()
                downloadId = ImageUtils.downloadImageFile(previewPhotoPathList[snapPosition].url, this@ChatPhotoDetailActivity)
            }
        }
    }

    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            //Getting the download ID from extra
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
            // Qualified because the local downloadId read from the broadcast shadows the field.
            // Broadcasts missing the extra yield -1, which never matches an id before the first
            // download, since the field starts at 0.
            if (this@ChatPhotoDetailActivity.downloadId == downloadId) {
                showToast(getString(R.string.txt_download_completed))
            }
        }
    }

    companion object {
        /**
         * page and userId are added only when non-null, matching how prepareData treats a missing
         * page or owner id. isPhotoCount decides whether the counter is visible.
         */
        fun redirectToChatPhotoDetail(context: Context, mediaData: ArrayList<SocialMediaData>, position: Int, page: String?, userId: Long?, isPhotoCount: Boolean = false): Intent {
            val photoDetailActivityIntent = Intent(context, ChatPhotoDetailActivity::class.java)
            photoDetailActivityIntent.putExtra("position", position)
            photoDetailActivityIntent.putExtra("photo_count", isPhotoCount)
            if (page != null) photoDetailActivityIntent.putExtra("page", page)
            if (userId != null) photoDetailActivityIntent.putExtra("post_owner_id", userId)
            photoDetailActivityIntent.putParcelableArrayListExtra("media_list", mediaData)
            return photoDetailActivityIntent
        }
    }
}
