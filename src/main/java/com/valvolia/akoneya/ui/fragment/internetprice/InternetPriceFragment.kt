/*
 * This fragment loads internet prices for the category id in its arguments through the view model,
 * and shows them in a list where each row can start a phone inquiry. Loading starts in
 * onViewCreate. It starts again from the try-again button, and whenever the fragment becomes
 * menu-visible with no prices held. observe() sends every data or error emission into handleUI,
 * which shows the chosen state view and hides the others. One click listener serves both the list
 * and the bottom sheet: an inquiry button tap stores that row's numbers and opens the sheet, and a
 * number tap stores the chosen number and runs the phone-call permission check before dialing.
 */
package com.valvolia.akoneya.ui.fragment.internetprice

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetPriceData
import com.valvolia.akoneya.presentation.category.InternetPriceViewModel
import com.valvolia.akoneya.ui.adapter.category.InternetPriceAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PhoneCallUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList

class InternetPriceFragment : BaseFragment(), ReqPermissionCallback {
    private val rvInternetPrice by bindView<RecyclerView>(R.id.rv_internet_price)
    private val pgbInternetPrice by bindView<ProgressBar>(R.id.pgb_internet_price)
    private val flNoInternetConnection by bindView<FrameLayout>(R.id.fl_no_internet_connection)
    private val llNoData by bindView<LinearLayout>(R.id.ll_no_data)

    private val llServerError by bindView<LinearLayout>(R.id.ll_server_error)
    private val btnTryAgain by bindView<Button>(R.id.btn_try_again)


    private lateinit var internetPriceAdapter: InternetPriceAdapter

    /**
     * Holds the last non-empty price list. clickItem indexes it by adapter position, and
     * setMenuVisibility refetches while it is empty.
     */
    private var internetPriceList: List<InternetPriceData> = ArrayList()
    /**
     * Numbers of the row whose inquiry button was tapped last; the bottom sheet shows this list,
     * so its click positions index into it.
     */
    private var phoneNumberList: List<String> = ArrayList()

    /**
     * Set before the permission check so that either permission callback can dial it; it stays
     * empty until a number is tapped.
     */
    private var selectedPhoneNumber = ""

    private val internetPriceViewModel: InternetPriceViewModel by viewModel()

    /**
     * Replaced by a new sheet on every inquiry tap.
     */
    private lateinit var internetPriceBottomSheetFragment: PhoneCallBottomSheet

    override fun getLayoutId(): Int {
        return R.layout.fragment_internet_price
    }

    // Handles inquiry button clicks in the list and phone number clicks in the bottom sheet
    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int){
            when (view.id) {
                R.id.ib_internet_price_inquiry -> {
                    // A row whose phoneNumbers is null throws here.
                    phoneNumberList = internetPriceList[position].phoneNumbers!!
                    showInquiryButtonSheet()
                }
                // Here the position comes from the bottom sheet's adapter, so it indexes
                // phoneNumberList rather than internetPriceList.
                R.id.tv_inquiry_ph_no -> {
                    callInquiryPhone(position)
                }
            }
        }
    }

    private fun callInquiryPhone(position: Int) {
        selectedPhoneNumber = phoneNumberList[position]
        // The number is already stored when a detached fragment returns here.
        context ?: return
        activity?.let{
            PermissionUtils.checkPhoneCallPermission(requireContext(), this, it)
        }
    }

    /**
     * Every parameter defaults to GONE, so a call names only the view to show; for example,
     * handleUI(rvVisibility = VISIBLE) shows the list and hides progress, offline, no-data and
     * server-error views.
     */
    private fun handleUI(
        pgbVisibility: Int = GONE, rvVisibility: Int = GONE, llServerErrorVisibility: Int = GONE,
        llNoDataVisibility: Int = GONE,flNoInternetVisibility: Int = GONE) {
        pgbInternetPrice.visibility = pgbVisibility
        rvInternetPrice.visibility = rvVisibility
        flNoInternetConnection.visibility = flNoInternetVisibility
        if (llServerErrorVisibility == VISIBLE) {
            llServerError.changeLinearLayoutView(
                llServerError, VISIBLE, Gravity.CENTER
            )
        } else {
            llServerError.changeLinearLayoutView(
                llServerError, GONE, Gravity.CENTER
            )
        }

        if (llNoDataVisibility == VISIBLE) {
            llNoData.changeLinearLayoutView(
                llNoData, VISIBLE, Gravity.CENTER
            )
        } else {
            llNoData.changeLinearLayoutView(
                llNoData, GONE, Gravity.CENTER
            )
        }
    }

    private fun showInquiryButtonSheet(){
        // The sheet gets the current numbers and this same listener, so its number taps come back
        // to clickItem.
        internetPriceBottomSheetFragment = PhoneCallBottomSheet(recyclerViewItemClickListener, phoneNumberList)
        internetPriceBottomSheetFragment.allowEnterTransitionOverlap = false
        internetPriceBottomSheetFragment.show(childFragmentManager, internetPriceBottomSheetFragment.tag)
    }

    override fun listener() {
        super.listener()
        // Shows the progress bar alone, then refetches the same category.
        btnTryAgain.setOnClickListener {
            handleUI(pgbVisibility = VISIBLE)
            internetPriceViewModel.fetchPrivateBankExchangeRate(requireArguments().getLong("category_id")) }
    }

    override fun observe() {
        super.observe()

        // The progress bar shows until the first emission arrives.
        handleUI(pgbVisibility = VISIBLE)
        internetPriceViewModel.internetPriceList.observe(this@InternetPriceFragment, Observer { data ->
            data?.result?.let {
                // A result whose prices is null throws here; an empty list shows the no-data
                // layout and leaves internetPriceList unchanged.
                if (it.prices!!.isEmpty()) {
                    handleUI(llNoDataVisibility = VISIBLE)
                } else {
                    handleUI(rvVisibility = VISIBLE)
                    internetPriceList = it.prices
                    internetPriceAdapter.setNewData(it.prices)
                }
            } ?: kotlin.run { handleUI(llServerErrorVisibility = VISIBLE) }
        })

        internetPriceViewModel.showError.observe(this@InternetPriceFragment, Observer { msg ->
            msg?.let {
                handleUI()
                // The message decides the view: a network disconnection shows the offline frame,
                // anything else the server-error layout.
                if (ViewUtils.isNetworkDisconnected(it)) {
                    handleUI(flNoInternetVisibility = VISIBLE)
                } else {
                    handleUI(llServerErrorVisibility = VISIBLE)
                }
            }
        })

    }

    /**
     * Dials the number stored by callInquiryPhone without checking requestCode.
     */
    override fun onPermissionResult(requestCode: Int) {
        PhoneCallUtils.callPhone(requireContext(), selectedPhoneNumber)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permission: Array<out String>, grantResults: IntArray) {
        if(PermissionUtils.checkPermissionGranted(grantResults)){
            when (requestCode) {
                // Only request code 101 dials; a granted result under any other code shows the
                // same denied toast as a refusal.
                101 -> {
                    PhoneCallUtils.callPhone(requireContext(), selectedPhoneNumber)
                }
                else -> {
                    requireContext().showToast(getString(R.string.txt_permission_already_denied))
                }
            }
        } else{
            requireContext().showToast(getString(R.string.txt_permission_already_denied))
        }
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {

        // The adapter shares the click listener, so inquiry button taps reach clickItem.
        internetPriceAdapter = InternetPriceAdapter(recyclerViewItemClickListener)

        rvInternetPrice.setLayoutManager(LinearLayoutManager(context))
        rvInternetPrice.setAdapter(internetPriceAdapter)

        // requireArguments throws if the fragment was created without arguments.
        internetPriceViewModel.fetchPrivateBankExchangeRate(requireArguments().getLong("category_id"))
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // When the fragment becomes visible with no prices, it fetches again; after an empty
        // result or an error the list stays empty, so every later showing refetches.
        if(menuVisible && internetPriceList.isEmpty()) {
            internetPriceViewModel.fetchPrivateBankExchangeRate(requireArguments().getLong("category_id"))
        }
    }
}
