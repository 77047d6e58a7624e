/*
 * Lists internet speed categories as swipeable tabs and switches between loading, content, empty,
 * server-error and offline panels. Setup asks the view model for the speed list, and the retry
 * button asks again. Two LiveData observers, for the list and for errors, decide which single
 * panel to show through handleUI. When a non-empty list arrives, loadCategoryTab builds one
 * InternetPriceFragment per speed and binds the tabs to the pager.
 */
package com.valvolia.akoneya.ui.activity.categories.internetprices

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.internetprice.InternetSpeedListData
import com.valvolia.akoneya.presentation.category.InternetPriceViewModel
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.internetprice.InternetPriceFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils
import kotlin.LazyThreadSafetyMode
import org.koin.androidx.viewmodel.ext.android.getViewModel

class InternetPriceActivity : BaseActivity() {

    private val tbInternetPrice: Toolbar by bindView(R.id.tb_internet_price)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_internet_price)
    private val tblInternetPrice: TabLayout by bindView(R.id.tbl_internet_price)
    private val vpInternetPrice: ViewPager by bindView(R.id.vp_internet_price)
    private val pgbInternetPriceActivity: ProgressBar by bindView(R.id.pgb_internet_price_activity)
    private val flNoInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)

    /**
     * Created on first access with no locking, so it is meant to be touched only from the UI
     * thread.
     */
    private val internetPriceViewModel: InternetPriceViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<InternetPriceViewModel>() }

    override fun getLayoutId(): Int = R.layout.activity_internet_price

    override fun getToolbar(): Toolbar = tbInternetPrice

    override fun initData() {
        tvToolbarTitle.setText(R.string.txt_internet_price)

        internetPriceViewModel.fetchInternetSpeedList()
    }

    /**
     * Expects a non-null list and builds a fresh adapter on every successful result, replacing any
     * earlier pages.
     */
    private fun loadCategoryTab(list: List<InternetSpeedListData>?) {
        // With this behavior only the page on screen reaches the resumed state, and neighbouring
        // pages stay started.
        val adapter = CommonPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        for (i in list!!.indices) {
            val internetPriceFragment = InternetPriceFragment()
            val data = Bundle()
            // Each page gets its speed's id and label under these argument keys.
            data.putLong("category_id", list[i].internetSpeedId)
            data.putString("category_name", list[i].internetSpeed)
            internetPriceFragment.arguments = data

            // The speed label also becomes the tab's title.
            adapter.addFragment(internetPriceFragment, list[i].internetSpeed)
        }

        vpInternetPrice.adapter = adapter
        // Called after the adapter is set, so the tabs are built from the adapter's page titles.
        tblInternetPrice.setupWithViewPager(vpInternetPrice)
    }

    /**
     *--------- Handle visibility of different UI components
     */
    private fun handleUI(progressBar: Int = View.GONE,
                         tabLayout: Int = View.GONE,
                         serverLayout: Int = View.GONE,
                         noDataLayout: Int = View.GONE,
                         noInternetLayout: Int = View.GONE) {

        // Every parameter defaults to GONE, so a call that names one panel hides all the others;
        // for example, handleUI(noDataLayout = View.VISIBLE) also hides the progress bar and the
        // tabs.
        flNoInternetConnection.visibility = noInternetLayout
        pgbInternetPriceActivity.visibility = progressBar
        tblInternetPrice.visibility = tabLayout

        if (serverLayout == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }

        if (noDataLayout == View.VISIBLE) {
            llNoData.changeLinearLayoutView(llNoData, View.VISIBLE, Gravity.CENTER)
        } else {
            llNoData.changeLinearLayoutView(llNoData, View.GONE, Gravity.CENTER)
        }
    }

    override fun listeners() {
        super.listeners()

        btnTryAgain.setOnClickListener {
            internetPriceViewModel.fetchInternetSpeedList()
        }
    }

    override fun observe() {
        super.observe()

        // The spinner stays up until the first list or error result replaces it through handleUI.
        handleUI(progressBar = View.VISIBLE)

        internetPriceViewModel.internetSpeedList.observe(this@InternetPriceActivity, Observer {
            // A missing response or result counts as a server failure, not as an empty list.
            if (it?.result != null) {
                // Zero speeds shows the empty panel instead of a pager with no pages.
                if (it.result.speeds!!.isEmpty()) {
                    handleUI(noDataLayout = View.VISIBLE)
                } else {
                    handleUI(tabLayout = View.VISIBLE)
                    loadCategoryTab(it.result.speeds)
                }
            } else {
                handleUI(serverLayout = View.VISIBLE)
            }
        })

        internetPriceViewModel.showError.observe(this@InternetPriceActivity, Observer {
            it?.let {
                // Null errors are ignored; an error that ViewUtils treats as a disconnection shows
                // the offline panel, and any other error shows the server-error panel.
                if (ViewUtils.isNetworkDisconnected(it)) handleUI(noInternetLayout = View.VISIBLE) else handleUI(serverLayout = View.VISIBLE)
            }
        })
    }
}
