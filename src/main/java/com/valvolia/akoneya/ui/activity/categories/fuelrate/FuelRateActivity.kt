/*
 * Shows fuel rates as one tab per fuel provider. On start it sets the title and asks the view
 * model for the provider list when online; when offline it shows only the no-connection view.
 * Results come back through two LiveData streams watched in observe(). A provider list becomes one
 * FuelRateFragment per named provider, placed in the ViewPager and mirrored by the TabLayout. An
 * error switches to either the no-connection view or the server-error view. handleUI is the single
 * place that sets which of the progress, tab, server-error and no-connection views are visible,
 * and Try Again shows progress before fetching again.
 */
package com.valvolia.akoneya.ui.activity.categories.fuelrate

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.presentation.category.FuelRateViewModel
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.fuel.FuelRateFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.ViewUtils

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getViewModel

class FuelRateActivity : BaseActivity() {

    private val tbFuelRate: Toolbar by bindView(R.id.tb_fuel_rate)
    private val tblFuelProvider: TabLayout by bindView(R.id.tbl_fuel_provider)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val vpFuelRate: ViewPager by bindView(R.id.vp_fuel_rate)
    private val pgbFuelRate: ProgressBar by bindView(R.id.pgb_fuel_rate)
    private val flNoInternetConnection: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val btnTryAgain: Button by bindView(R.id.btn_try_again)

    /**
     * Resolved through Koin on first access; LazyThreadSafetyMode.NONE means that first creation
     * is not locked.
     */
    private val fuelProviderViewModel: FuelRateViewModel by lazy(LazyThreadSafetyMode.NONE) { getViewModel<FuelRateViewModel>() }

    /**
     *
     * When there is no Internet connection,
     * hiding the fuel provider list and server error and displaying no internet connection.
     *
     * Otherwise, calling API for fuel provider list.
     *
     */
    private fun fetchFuelProviderData() {
        if (isOnline(this)) {
            // This does not touch any views itself; the result arrives later through fuelProvider
            // or fuelProviderError, both handled in observe().
            fuelProviderViewModel.fetchFuelProviderList()
        } else {
            handleUI(View.GONE, View.GONE, View.GONE, View.VISIBLE)
        }
    }


    /**
     *
     * Handling the visibility of the views according to requirements.
     *
     * Progress : ProgressBar
     * Recycler : Fuel provider TabLayout
     * Server Error : Server error View
     * Network : No Internet Connection View
     */
    private fun handleUI(progress: Int, recycler: Int, serverError: Int, network: Int) {
        // Each argument is a View visibility constant applied as given, so callers pick one state,
        // e.g. (GONE, VISIBLE, GONE, GONE) leaves only the tabs showing; the ViewPager itself is
        // never changed here.
        pgbFuelRate.visibility = progress
        tblFuelProvider.visibility = recycler
        llServerError.visibility = serverError
        flNoInternetConnection.visibility = network

        // Only VISIBLE is passed on as VISIBLE; any other value, INVISIBLE included, is passed to
        // changeLinearLayoutView as GONE.
        if (serverError == View.VISIBLE) {
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        } else {
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
        }
    }


    /**
     *
     * Loading fuel provider data in the Tab layout and ViewPager.
     *
     */
    private fun loadFuelProviderTab(list: List<SetUpDataModel>) {
        // A new adapter is built on every successful response, so a reload replaces the earlier
        // pages instead of adding to them.
        val commonPagerAdapter = CommonPagerAdapter(supportFragmentManager, 1)

        for (position in list.indices) {
            val fuelFragment = FuelRateFragment()
            val bundle = Bundle()
            // When a provider's id is null the bundle has no "fuel_provider_id" key, though the
            // fragment is still created.
            list[position].id?.let { id -> bundle.putLong("fuel_provider_id", id.toLong()) }
            fuelFragment.arguments = bundle
            // A provider with a null name gets no page at all, so three providers with one unnamed
            // give two tabs.
            list[position].name?.let { name -> commonPagerAdapter.addFragment(fuelFragment, name) }
        }

        vpFuelRate.adapter = commonPagerAdapter
        // setupWithViewPager makes the TabLayout build its tabs from the adapter's pages and keeps
        // tab and page selection in step.
        tblFuelProvider.setupWithViewPager(vpFuelRate)
        handleUI(View.GONE, View.VISIBLE, View.GONE, View.GONE)
    }


    override fun getToolbar(): Toolbar {
        return tbFuelRate
    }


    override fun initData() {
        tvToolbarTitle.setText(R.string.txt_fuel_rate)
        fetchFuelProviderData()
    }


    override fun listeners() {
        super.listeners()

        vpFuelRate.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {}
        })

        btnTryAgain.setOnClickListener {
            // Progress is shown first; if the device is still offline, fetchFuelProviderData at
            // once swaps it for the no-connection view.
            handleUI(View.VISIBLE, View.GONE, View.GONE, View.GONE)
            fetchFuelProviderData()
        }
    }

    override fun observe() {
        super.observe()
        fuelProviderViewModel.fuelProvider.observe(this) {
            // Only a non-null provider list builds tabs; a null providers field leaves the current
            // views as they are.
            it.result!!.providers?.let { providers ->
                loadFuelProviderTab(providers)
            }
        }

        fuelProviderViewModel.fuelProviderError.observe(this) { str ->
            str?.let {
                if(ViewUtils.isNetworkDisconnected(it)){
                    handleUI(View.GONE, View.GONE, View.GONE, View.VISIBLE)
                }else{
                    handleUI(View.GONE, View.GONE, View.VISIBLE, View.GONE)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fuel_rate
    }
}
