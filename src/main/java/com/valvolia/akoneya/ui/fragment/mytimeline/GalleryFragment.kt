/*
 * Shows a paged grid of photos for the id passed in the "post_owner_id" argument, appending each
 * page from GalleryViewModel to a local list. onViewCreate resets the cursor and list, attaches
 * the adapter and asks for the first page. observe then renders results and errors, and listener
 * asks for later pages on scroll. PaginationModel is shared by all three: isLoadMore blocks
 * overlapping requests and is cleared by either observer, while a null nextId stops further
 * loading.
 */
package com.valvolia.akoneya.ui.fragment.mytimeline

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.GalleryViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.adapter.social.GalleryAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uicomponents.model.PaginationModel
import com.valvolia.akoneya.ui.uiextension.addGalleryGridDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import org.koin.androidx.viewmodel.ext.android.viewModel

class GalleryFragment : BaseFragment(), RecyclerViewItemClickListener {

    private val rvGallery by bindView<RecyclerView>(R.id.rv_gallery)
    private val pgbGallery by bindView<ProgressBar>(R.id.pgb_gallery)
    private val flGallery by bindView<FrameLayout>(R.id.fl_no_gallery)
    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val ivNoPost by bindView<ImageView>(R.id.iv_no_post)
    private val tvNoPostYet by bindView<TextView>(R.id.tv_no_post_yet)

    private val galleryViewModel by viewModel<GalleryViewModel>()
    /**
     * Holds the page cursor (nextId) and the in-flight flag (isLoadMore) read by fetchGalleryList,
     * both observers and the scroll listener.
     */
    private val paginationModel = PaginationModel()
    private var galleryAdapter: GalleryAdapter? = null
    /**
     * Collects every loaded page; the adapter is handed this whole list after each page arrives.
     */
    private val galleryList = ArrayList<SocialMediaData>()


    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // The fragment's fields outlive its view, so the cursor and list are reset here to restart
        // from the first page without repeating old items.
        paginationModel.nextId = 0L
        galleryList.clear()
        galleryAdapter = GalleryAdapter(this)
        rvGallery.adapter = galleryAdapter
        // Tablets pass 4 as the decoration's first argument and phones pass 3; the other arguments
        // match.
        if (ViewUtils.isTablet(requireContext())) {
            rvGallery.addGalleryGridDecoration(4, 5, true)
        } else {
            rvGallery.addGalleryGridDecoration(3, 5, true)
        }
        fetchGalleryList()
    }

    override fun getLayoutId(): Int = R.layout.fragment_gallery

    private fun fetchGalleryList() {
        // Requests only when more pages may exist and none is in flight. The flag is set before
        // the call so repeated scroll callbacks cannot send duplicates.
        if (paginationModel.nextId != null && !paginationModel.isLoadMore) {
            paginationModel.isLoadMore = true
            galleryViewModel.getPhotoList(requireArguments().getLong("post_owner_id"), paginationModel.nextId!!)
        }
    }

    override fun observe() {
        super.observe()
        galleryViewModel.galleryResult.observe(viewLifecycleOwner, Observer { it ->
            if (it.result != null && it.result?.data != null) {
                galleryAdapter?.removeLoading()
                val data = it.result?.data
                paginationModel.isLoadMore = false
                if (!data.isNullOrEmpty()) galleryList.addAll(data)
                // A missing pagination block or nextId leaves null here, which ends paging.
                paginationModel.nextId = it.result!!.pagination?.nextId
                galleryAdapter?.setNewData(galleryList)
            }
            // Runs even when the result had no data, so an empty first response shows the
            // empty-gallery image and text.
            if (galleryAdapter?.itemCount == 0) {
                ivNoPost.setImageResource(R.drawable.ic_gallery)
                tvNoPostYet.text = getString(R.string.txt_no_gallery_yet)
                handleUI(flVisibility = View.VISIBLE)
            } else {
                handleUI(recyclerVisibility = View.VISIBLE)
            }
        })
        galleryViewModel.galleryError.observe(viewLifecycleOwner, Observer {
            paginationModel.isLoadMore = false
            // With items already shown, the error is only a toast; with nothing loaded, the full
            // server-error panel replaces the grid.
            if (galleryList.isNotEmpty()) {
                requireContext().showToast(it)
            } else {
                handleUI(serverErrorVisibility = View.VISIBLE)
            }
        })
    }

    /**
     * Every visibility defaults to GONE, so naming one view hides the rest. For example,
     * handleUI(flVisibility = View.VISIBLE) hides the grid, progress bar and error panel.
     */
    private fun handleUI(
        recyclerVisibility: Int = View.GONE,
        progressVisibility: Int = View.GONE,
        serverErrorVisibility: Int = View.GONE,
        flVisibility: Int = View.GONE
    ) {
        pgbGallery.visibility = progressVisibility
        rvGallery.visibility = recyclerVisibility
        flGallery.visibility = flVisibility
        if (serverErrorVisibility == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, visibleId = View.VISIBLE, gravityId = Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, visibleId = View.GONE, gravityId = Gravity.CENTER)
        }
    }

    override fun listener() {
        super.listener()
        // Expects the layout to give this RecyclerView a GridLayoutManager; any other manager
        // makes the cast throw.
        val mLayoutManager = rvGallery.layoutManager as GridLayoutManager
        rvGallery.addOnScrollListener(object : EndlessRecyclerViewScrollListener(mLayoutManager) {
            override fun onLoadMore(page: Int) {
                // Also skips when nextId is 0L, the first-page cursor, so scrolling cannot request
                // page one again before it returns.
                if (isOnline(requireContext()) && paginationModel.nextId != null && paginationModel.nextId != 0L) {
                    galleryAdapter?.addLoading()
                    fetchGalleryList()
                }
            }

            override fun isReadyToFetch(): Boolean {
                return isOnline(requireContext())
            }

            // Reports whether a request is in flight.
            override fun checkStatus(): Boolean {
                return paginationModel.isLoadMore
            }
        })
    }

    /**
     * position indexes galleryList. The detail screen gets the current cursor, or 0 once no pages
     * remain.
     */
    override fun clickItem(view: View, position: Int) {
        startActivity(
            ViewPhotoDetailActivity.redirectToPhotoDetail(
                requireContext(),
                mediaData = galleryList,
                position = position,
                page = paginationModel.nextId ?: 0L,
                postOwnerId = requireArguments().getLong("post_owner_id")
            )
        )
    }
}
