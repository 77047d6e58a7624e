/*
 * Shows two swipeable tabs, a private bank page first and a central bank page second, plus a
 * floating button that opens a calculator. initData builds both fragments, gives them one shared
 * callback and fills the pager. listeners then records the selected page in tabPosition. That
 * value decides both whether the button is visible and which calculator it opens. Before any
 * calculator starts, the button checks for a network connection.
 */
package com.valvolia.akoneya.ui.activity.categories.currency

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.ViewpagerCallback
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.currencyexchange.CentralBankFragment
import com.valvolia.akoneya.ui.fragment.currencyexchange.PrivateBankFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToast

class CurrencyExchangeActivity : BaseActivity() {

    private val tbCurrencyExchange: Toolbar by bindView(R.id.tb_currency_exchange)
    private val tblCurrencyExchange: TabLayout by bindView(R.id.tbl_currency_exchange)
    private val vpCurrencyExchange: ViewPager by bindView(R.id.vp_currency_exchange)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val fabCurrencyExchange: FloatingActionButton by bindView(R.id.fab_currency_exchange)

    /**
     * Both fragments are created in initData. The callback below reads them, so it must not run
     * before initData.
     */
    private lateinit var privateBankFragment: PrivateBankFragment
    private lateinit var centralBankFragment: CentralBankFragment

    /**
     * Index of the selected pager page. It starts at 0 because ViewPager does not call
     * onPageSelected for the initial page, and page 0 is the first tab added.
     */
    var tabPosition = 0

    /**
     * Shared by both fragments. Position 0 asks the central bank fragment to reload its rates, and
     * position 1 asks the private bank fragment to reload its money changer list.
     */
    private val viewPagerCallback = object : ViewpagerCallback {
        override fun change(position: Int) {
            when (position) {
                0 -> centralBankFragment.fetchCentralBankExchangeRate()
                1 -> privateBankFragment.fetchMoneyChangerList()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_currency_exchange

    override fun getToolbar(): Toolbar? = tbCurrencyExchange

    override fun initData() {
        privateBankFragment = PrivateBankFragment(viewPagerCallback, 0)
        centralBankFragment = CentralBankFragment(viewPagerCallback, 1)

        tvToolbarTitle.setText(R.string.txt_currency_exchange)
        // Starts hidden because page 0 is shown first, and onPageSelected only toggles the button
        // on later page changes.
        fabCurrencyExchange.visibility = View.GONE

        val currencyPagerAdapter = CommonPagerAdapter(supportFragmentManager, 1)
        // The order of addFragment sets page order and tab titles: private bank is page 0 and
        // central bank is page 1.
        currencyPagerAdapter.addFragment(privateBankFragment, getString(R.string.txt_private_bank))
        currencyPagerAdapter.addFragment(centralBankFragment, getString(R.string.txt_central_bank_mm))

        vpCurrencyExchange.adapter = currencyPagerAdapter
        // The tabs take their labels from the adapter's titles and follow swipes on the pager.
        tblCurrencyExchange.setupWithViewPager(vpCurrencyExchange)
    }

    override fun listeners() {
        super.listeners()
        vpCurrencyExchange.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Example: swiping to page 1 stores 1 and shows the button. Returning to page 0 stores
            // 0 and hides it again.
            override fun onPageSelected(position: Int) {
                tabPosition = position
                if (tabPosition == 0) {
                    fabCurrencyExchange.visibility = View.GONE
                } else {
                    fabCurrencyExchange.visibility = View.VISIBLE
                }
            }
        })

        fabCurrencyExchange.setOnClickListener {
            // With no connection no screen opens, and a toast explains why.
            if (isOnline(this@CurrencyExchangeActivity)) {
                // tabPosition 0 opens the private bank calculator and 1 opens the central bank
                // one. Any other value does nothing.
                when (tabPosition) {
                    0 -> startActivity(
                        Intent(
                            this@CurrencyExchangeActivity,
                            PrivateBankCalculatorActivity::class.java
                        )
                    )
                    1 -> startActivity(
                        Intent(
                            this@CurrencyExchangeActivity,
                            CentralBankCalculatorActivity::class.java
                        )
                    )
                }
            } else {
                showToast(getString(R.string.txt_no_internet_message))
            }
        }
    }
}
