/*
 * Shows a web page whose address and toolbar title come from the "url" and "media_name" intent
 * extras. The four views are bound through bindView delegates and read through private getters,
 * and the base class gets the toolbar and layout id from overrides. initData sets the action bar
 * and title, starts the load, then installs a client. That client hides the progress bar when a
 * page finishes or the main frame fails, and shows a toast on that failure.
 */
package com.valvolia.akoneya.ui.activity.news

import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToast

class WebViewActivity : BaseActivity() {

    private val webViewDelegate = bindView<WebView>(R.id.web_view_detail)
    private val tbWebViewDelegate = bindView<Toolbar>(R.id.tb_web_view)
    private val pbWebViewDelegate = bindView<ProgressBar>(R.id.pgb_web_view)
    private val tvWebViewToolbarTitleDelegate = bindView<TextView>(R.id.tv_web_view_toolbar_title)

    private fun getWebView() : WebView = webViewDelegate.value
    private fun getTbWebView() : Toolbar = tbWebViewDelegate.value
    private fun getPbWebView() : ProgressBar = pbWebViewDelegate.value
    private fun getTvWebViewToolbarTitle() : TextView = tvWebViewToolbarTitleDelegate.value
    /**
     * Hands the base class the same toolbar that initData installs as the support action bar.
     */
    override fun getToolbar(): Toolbar {
        return getTbWebView()
    }

    override fun initData() {
        setSupportActionBar(getTbWebView())
        // A missing extra yields null, which leaves the title empty.
        getTvWebViewToolbarTitle().text = (intent.getStringExtra("media_name"))
        getWebView().loadUrl(intent.getStringExtra("url"))


        getWebView().webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                getPbWebView().visibility = View.GONE
            }

            // This overload fires for any failed resource, not only the main page, so only a
            // main-frame failure hides the bar and shows a toast.
            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                super.onReceivedError(view, request, error)
                if (!request.isForMainFrame) return
                getPbWebView().visibility = View.GONE

                // The qualified receiver calls the showToast extension on the activity rather than
                // on the anonymous client.
                this@WebViewActivity.showToast(getString(R.string.txt_no_resource_found))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }
}
