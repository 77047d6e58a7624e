/*
 * Edits the user's quote. The text field is prefilled from the quote extra, and the update button
 * sends non-blank text to SocialTimelineViewModel.updateQuote when the device is online. A
 * successful response publishes the text on the companion's static quote LiveData, shows the
 * server message and closes the screen; an error shows a message and keeps the screen open. The
 * companion holds both the launch helpers and that shared LiveData, so screens observing it learn
 * of the change without a result Intent.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.requestobjects.social.UpdateQuoteRequest
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastNoConnection

import org.koin.androidx.viewmodel.ext.android.viewModel

class QuoteActivity : BaseActivity(), View.OnClickListener {

    private val tbQuote: Toolbar by bindView(R.id.tb_profile_title)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val etQuote: EditText by bindView(R.id.et_profile_title)
    private val btnUpdateQuotes: Button by bindView(R.id.btn_update_profile_title)
    private val btnCancel: Button by bindView(R.id.btn_cancel)
    private val socialTimelineViewModel: SocialTimelineViewModel by viewModel()
    override fun getToolbar(): Toolbar {
        return tbQuote
    }

    override fun initData() {
        tvToolbarTitle.setText(R.string.txt_quote)
        val quote = intent.getStringExtra("quote")

        // A missing or blank extra leaves the field empty and relabels the button with the
        // add-quote text.
        if (quote != null && !quote.isBlank()){
            etQuote.setText(quote)
        }else{
            btnUpdateQuotes.text = resources.getString(R.string.txt_add_quote_small)
        }
    }

    override fun listeners() {
        super.listeners()
        btnUpdateQuotes.setOnClickListener(this)
        btnCancel.setOnClickListener(this)
    }

    override fun observe() {
        super.observe()
        // The field is read again when the response arrives, so the text it holds at that moment
        // is what gets published.
        socialTimelineViewModel.updateQuoteResponse.observe(this, Observer {
            // Publish the new quote to observers; a blank one clears it
            if (etQuote.text.toString().isBlank()){
                quote.postValue(null)
            }else{
                quote.postValue(etQuote.text.toString())
            }
            showToast(it.message)
            finish()
        })

        socialTimelineViewModel.updateQuoteError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_update_profile_title -> {
                // Blank input never reaches the view model; it only shows the empty-quote toast.
                if (etQuote.text.toString().isBlank()) {
                    showToast(getString(R.string.txt_empty_quote))
                } else {
                    // When offline, no request is made and the screen stays open.
                    if (isOnline(this)) {
                        socialTimelineViewModel.updateQuote(
                            UpdateQuoteRequest(
                                etQuote.text.toString()
                            )
                        )
                    } else {
                        showToastNoConnection()
                    }
                }
            }
            R.id.btn_cancel -> {
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_quote
    }

    companion object {
        /**
         * Lives as long as the class is loaded, not as long as one activity. Because it is a var,
         * assigning a new object leaves observers attached to the old one.
         */
        var quote: MutableLiveData<String> = MutableLiveData()
        fun redirectQuoteActivity(context: Context) {
            val intent = Intent(context, QuoteActivity::class.java)
            context.startActivity(intent)
        }
        /**
         * Unlike FanFollowingActivity's helper, these overloads start the activity themselves. The
         * one-argument overload sends no quote extra, which initData handles like a blank quote.
         */
        fun redirectQuoteActivity(context: Context, quote: String) {
            val intent = Intent(context, QuoteActivity::class.java)
            intent.putExtra("quote",quote)
            context.startActivity(intent)
        }
    }
}
