/*
 * Base for the app's activities that fixes the startup order in onCreate: the hideStatusBar hook,
 * layout inflation, LocaleHelper.loadLanguage, then initData, listeners and observe, and finally
 * toolbar setup. Subclasses must supply the layout, the toolbar (or null) and initData, while the
 * other hooks do nothing unless overridden.
 */
package com.valvolia.akoneya.ui.base

import android.content.Context
import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.uicomponents.customcomponent.CustomProgressBar
import com.valvolia.akoneya.utils.LocaleHelper

abstract class BaseActivity : AppCompatActivity() {

    /**
     * Set only by initProgressBar, so reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var customProgressBar: CustomProgressBar

    /**
     * Read only at the end of onCreate, after initData has run, so a subclass can still change it
     * in initData.
     */
    var isShowBackArrow: Boolean = true

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase, "en"))
    }

    open fun initProgressBar(context: Context) {
        customProgressBar = CustomProgressBar(context)
    }

    open fun hideStatusBar() {

    }

    open fun listeners() {

    }

    open fun observe() {

    }

    @LayoutRes
    abstract fun getLayoutId(): Int

    abstract fun getToolbar(): Toolbar?

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBar()
        // The layout is set before initData so that subclasses can look up their views there.
        setContentView(getLayoutId())
        LocaleHelper.loadLanguage(this)
        initData()
        listeners()
        observe()

        if (getToolbar() != null) {
            setSupportActionBar(getToolbar())
            supportActionBar!!.setDisplayShowTitleEnabled(false)
            supportActionBar!!.setDisplayHomeAsUpEnabled(isShowBackArrow)
            supportActionBar!!.setDisplayShowHomeEnabled(isShowBackArrow)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_menu_arrow_back)
            getToolbar()?.setNavigationOnClickListener { onBackPressed() }
        }
    }

}
