/*
 * Shows photos passed in by intent as a swipeable list that snaps to one photo at a time, keeps an
 * "n of total" counter in step with the snapped photo, fetches more photos page by page as the
 * user scrolls, and downloads the current photo once storage permission is granted. initData
 * builds the list and snap listener, then prepareData fills previewPhotoPathList from the extras
 * and seeds the pagination cursor. The scroll listener asks GalleryViewModel for the next page,
 * and observe appends each result to the same list. The download path runs from the more button to
 * the bottom sheet, the permission check, onPermissionResult and ImageUtils, and the registered
 * receiver toasts when a download finishes.
 */
package com.valvolia.akoneya.ui.activity

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnSnapPositionChangeListener
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.exception.TitleSetTextFailedException
import com.valvolia.akoneya.network.BaseResponse
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.GalleryResult
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.GalleryViewModel
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.adapter.common.PhotoListAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.bottomsheet.PhotoViewBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.PhotoOptions
import com.valvolia.akoneya.ui.uiextension.attachSnapHelperWithListener
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.hideStatueBar
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.androidx.viewmodel.ext.android.viewModel

class ViewPhotoDetailActivity : BaseActivity(), View.OnClickListener, OnSnapPositionChangeListener, ReqPermissionCallback {

    companion object {
        /**
         * The extra keys must match those read in prepareData. A null page or owner id is left
         * out, so prepareData falls back to page 1 and userId stays 0; for example, page = 3 seeds
         * nextId = 3.
         */
        fun redirectToPhotoDetail(
            context: Context,
            mediaData: ArrayList<SocialMediaData>,
            position: Int,
            page: Long?, postOwnerId: Long?, photoCount: Boolean = false): Intent {
            val intent = Intent(context, ViewPhotoDetailActivity::class.java)
            intent.putExtra("position", position)
            intent.putExtra("photo_count", photoCount)
            if (page != null) {
                intent.putExtra("page", page)
            }
            if (postOwnerId != null) {
                intent.putExtra("post_owner_id", postOwnerId)
            }
            intent.putParcelableArrayListExtra("media_list", mediaData)
            return intent
        }
    }

    /**
     * Assigned only in showBottomSheet, so the item click handler that dismisses it can run only
     * after a sheet has been shown.
     */
    private lateinit var photoBottomSheetFragment: PhotoViewBottomSheetFragment

    override fun getLayoutId(): Int = R.layout.activity_view_photo_detail
    private val rvPhotoDetail: RecyclerView by bindView(R.id.rv_photo_detail)
    private val ibMore: MaterialButton by bindView(R.id.ib_more)
    private val tvPhotoDetail: TextView by bindView(R.id.tv_photo_count)
    private val ibClose: MaterialButton by bindView(R.id.ib_close)
    override fun getToolbar(): Toolbar? = null

    private var commonPagerAdapter: CommonPagerAdapter? = null
    private var photoListAdapter: PhotoListAdapter? = null

    private val galleryViewModel: GalleryViewModel by viewModel()

    /**
     * PagerSnapHelper stops each fling on a single item, which lets the vertical or horizontal
     * list act like a pager.
     */
    private var snapHelper = PagerSnapHelper()
    /**
     * Single backing list for the adapter, the counter and the download. Intent items come first,
     * and fetched pages are appended after them.
     */
    private val previewPhotoPathList = ArrayList<SocialMediaData>()
    private var userId: Long = 0
    /**
     * Index of the photo now snapped into view; onPermissionResult reads it to choose which photo
     * to download.
     */
    var snapPosition = 0

    private val paginationModel = PaginationModel()
    private var photoOptionList = arrayListOf<OptionType<PhotoOptions>>()
    override fun hideStatusBar() {
        super.hideStatusBar()
        hideStatueBar()
    }

    /**
     * setUpRecyclerView runs first so the adapter and snap listener exist before prepareData
     * scrolls and fills the list. The nextId of 0 it sets is then replaced by the page extra.
     */
    override fun initData() {
        setUpRecyclerView()
        prepareData()
        commonPagerAdapter = CommonPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        photoOptionList = MessageUtils.loadPhotoOption()
        // Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
        // registered throws IllegalArgumentException.
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    override fun listeners() {
        super.listeners()
        ibMore.setOnClickListener(this)
        ibClose.setOnClickListener(this)
        // No layout manager is set in this class, so it must be a LinearLayoutManager supplied
        // elsewhere, or this cast throws ClassCastException.
        val layoutManager: LinearLayoutManager =
            rvPhotoDetail.layoutManager as LinearLayoutManager

        rvPhotoDetail.addOnScrollListener(object :
            EndlessRecyclerViewScrollListener(layoutManager) {
            // Reports whether a fetch is in flight: isLoadMore is set just before each request and
            // cleared by both observers.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(this@ViewPhotoDetailActivity)
            }

            // The page counter passed in is ignored; the cursor is nextId from the last response.
            // For example, if the server returned nextId 5, the next call is getPhotoList(userId,
            // 5).
            override fun onLoadMore(page: Int) {
                if (isOnline(this@ViewPhotoDetailActivity)) {
                    if (paginationModel.nextId != null) {
                        // A next id of 0 means there are no further pages
                        if (paginationModel.nextId != 0L) {
                            paginationModel.isLoadMore = true
                            galleryViewModel.getPhotoList(userId, paginationModel.nextId!!)
                        }
                    }
                }
            }
        })
    }

    override fun observe() {
        super.observe()
        galleryViewModel.galleryResult.observe(this, object :
            Observer<BaseResponse<GalleryResult>> {
            override fun onChanged(data: BaseResponse<GalleryResult>) {
                // Cleared before the null checks, so a response without data still lets later
                // loads start.
                paginationModel.isLoadMore = false
                data.result?.data?.let {
                    // A response without pagination sets nextId to null, and onLoadMore then makes
                    // no more requests.
                    paginationModel.nextId = data.result.pagination?.nextId
                    previewPhotoPathList.addAll(it)
                    // The whole accumulated list is handed over, not only the new page.
                    photoListAdapter?.setNewData(
                        previewPhotoPathList
                    )
                }
            }
        })
        galleryViewModel.galleryError.observe(this, object : Observer<String> {
            override fun onChanged(error: String) {
                paginationModel.isLoadMore = false
                // The error is shown only when photos are already on screen; with an empty list
                // nothing is shown.
                if (previewPhotoPathList.isNotEmpty()) {
                    this@ViewPhotoDetailActivity.showToastSomethingWentWrong()
                }
            }
        })
    }

    /**
     * The counter is 1-based: position 0 in a list of 5 shows 1 and 5 through the format string. A
     * negative position throws TitleSetTextFailedException and leaves snapPosition unchanged.
     */
    @Throws(TitleSetTextFailedException::class, Exception::class)
    private fun changePhotoCount(snapPosition: Int) {
        if (snapPosition > -1) {
            this.snapPosition = snapPosition
            tvPhotoDetail.text =
                getString(R.string.txt_photo_position_detail, snapPosition + 1, previewPhotoPathList.size)
        } else {
            throw TitleSetTextFailedException()
        }
    }

    private fun loadImage() {
        photoListAdapter?.setNewData(previewPhotoPathList)
    }

    private fun prepareData() {
        // Each item is cast to SocialMediaData, so any other Parcelable type in the list throws
        // ClassCastException.
        intent.extras?.getParcelableArrayList<Parcelable>("media_list")?.let { media ->
            for (values in media) {
                previewPhotoPathList.add(values as SocialMediaData)
            }
        }
        // If the "position" extra is missing, the default -1 makes changePhotoCount throw before
        // the scroll runs.
        val position = intent.getIntExtra("position", -1)
        changePhotoCount(position)
        rvPhotoDetail.scrollToPosition(position)

        if (intent.hasExtra("post_owner_id")) {
            userId = intent.getLongExtra("post_owner_id", -1)
        }

        // The counter is shown only when the caller passed photoCount = true; otherwise it takes
        // no space.
        val isPhotoCount = intent.getBooleanExtra("photo_count", false)
        if (isPhotoCount)
            tvPhotoDetail.visibility = View.VISIBLE
        else
            tvPhotoDetail.visibility = View.GONE

        // Seeds the cursor for the first onLoadMore; it is 1 when the caller gave no page.
        val page = intent.getLongExtra("page", 1)
        paginationModel.nextId = page
        loadImage()
    }

    private fun setUpRecyclerView() {
        paginationModel.nextId = 0L
        photoListAdapter = PhotoListAdapter()
        rvPhotoDetail.adapter = photoListAdapter
        snapHelper.attachToRecyclerView(rvPhotoDetail)
        rvPhotoDetail.attachSnapHelperWithListener(
            snapHelper,
            onSnapPositionChangeListener = this
        )
    }

    private fun showBottomSheet() {
        photoBottomSheetFragment =
            PhotoViewBottomSheetFragment(
                recyclerViewItemClickListener,
                photoOptionList
            )
        photoBottomSheetFragment.allowEnterTransitionOverlap = false
        photoBottomSheetFragment.show(supportFragmentManager, photoBottomSheetFragment.tag)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ib_close -> {
                finish()
            }
            R.id.ib_more -> {
                // The sheet opens only when MessageUtils supplied at least one option.
                if (photoOptionList.isNotEmpty()) {
                    showBottomSheet()
                }
            }
        }
    }
    /**
     * A click on tv_more_option closes the sheet and starts the permission check. The outcome
     * comes back through onPermissionResult or onRequestPermissionsResult.
     */
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            when (view.id) {
                R.id.tv_more_option -> {
                    photoBottomSheetFragment.dismiss()
                    PermissionUtils.checkReadWritePermission(
                        this@ViewPhotoDetailActivity,
                        this@ViewPhotoDetailActivity,
                        this@ViewPhotoDetailActivity
                    )
                }
            }
        }
    }

    override fun onSnapPositionChange(position: Int) {
        changePhotoCount(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(onDownloadComplete)
    }

    /**
     * Toasts on every ACTION_DOWNLOAD_COMPLETE broadcast while registered, without checking which
     * download finished.
     */
    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            this@ViewPhotoDetailActivity.showToast(getString(R.string.txt_download_completed))
        }
    }

    /**
     * On a grant, hands the same request code on to onPermissionResult; otherwise it only shows
     * the denied message.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            onPermissionResult(requestCode)
        } else {
            showToast(
                getString(R.string.txt_permission_already_denied)
            )
        }
    }

    /**
     * Only request code 102 starts a download, of the photo at snapPosition; every other code
     * shows the denied message.
     */
    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            102 -> {
                ImageUtils.downloadImageFile(previewPhotoPathList[snapPosition].url, this)
            }
            else -> {
                showToast(
                    getString(R.string.txt_permission_already_denied)
                )
            }
        }
    }
}
