/*
 * A bottom-sheet dialog lists the phone numbers given to its constructor and forwards each row
 * click to the given listener. onCreateView builds the list and wires the close button. onStart
 * stretches the sheet's container to full height and, once the view is laid out, captures its
 * BottomSheetBehavior and sets the peek height. The close button uses that captured behavior, so
 * it relies on the posted block in onStart having run.
 */
package com.valvolia.akoneya.ui.fragment.internetprice

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.adapter.common.InquiryPhNoListAdapter
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder

/**
 * Both arguments have defaults, but onCreateView needs a non-null listener.
 */
class PhoneCallBottomSheet(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener? = null,
    private val phNoList: List<String> = ArrayList()
) : BottomSheetDialogFragment()
{
    /**
     * Assigned only inside the block posted from onStart; the close button reads it.
     */
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A sheet that the system rebuilds has lost its listener and numbers, so it closes.
        if (savedInstanceState != null) dismiss()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView =
            inflater.inflate(R.layout.bottom_sheet_phone_no_list, container, false)

        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // A sheet built with the default null listener throws here.
        val inquiryPhNoListAdapter: BaseRecyclerAdapter<BaseViewHolder<String>, String> = InquiryPhNoListAdapter(recyclerViewItemClickListener!!)
        val rvInquiryPhNoList = rootView.findViewById<RecyclerView>(R.id.rv_inquiry_ph_no)
        val ivCloseInquiryBottomSheet = rootView.findViewById<ImageButton>(R.id.ib_close_inquiry_call)
        rvInquiryPhNoList.adapter = inquiryPhNoListAdapter
        rvInquiryPhNoList.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        rvInquiryPhNoList.layoutManager = linearLayoutManager
        // The cast needs the list passed in to be an ArrayList at runtime, or it throws
        // ClassCastException.
        inquiryPhNoListAdapter.setNewData(phNoList as ArrayList<String>)

        ivCloseInquiryBottomSheet.setOnClickListener {
            // Hiding through the behavior slides the sheet away instead of calling dismiss.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }

        return rootView
    }

    override fun onStart() {
        super.onStart()
        dialog?.let { dialog ->
            val bottomSheet: View = dialog.findViewById(R.id.design_bottom_sheet)
            val params: ViewGroup.LayoutParams = bottomSheet.layoutParams
            params.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        view?.let { view ->
            view.post {
                val parent = view.parent as View
                val params = parent.layoutParams as CoordinatorLayout.LayoutParams
                val behavior = params.behavior
                bottomSheetBehavior = behavior as BottomSheetBehavior
                bottomSheetBehavior.peekHeight = view.measuredHeight/2
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
