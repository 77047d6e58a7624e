/*
 * Feeds a spinner with banks, each row showing a bank's logo and name taken from bankList at the
 * row's position. A null list counts as empty, so the spinner then asks for no rows. Item ids are
 * simply the row positions.
 */
package com.valvolia.akoneya.ui.adapter.category.currency

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankData
import com.valvolia.akoneya.ui.uiextension.showImage

class BankSpinnerAdapter(
    private val context: Context,
    private val bankList: ArrayList<PrivateBankData>?
) : BaseAdapter() {

    override fun getCount(): Int = bankList?.size ?: 0

    override fun getItem(position: Int): PrivateBankData? = bankList?.get(position)

    override fun getItemId(position: Int): Long = position.toLong()

    @SuppressLint("ViewHolder")
    override fun getView(pos: Int, inputView: View?, parent: ViewGroup?): View {
        // Every call inflates a fresh row and ignores inputView, and the SuppressLint above keeps
        // lint from flagging the missing view holder. Logo and name are both read from bankList at
        // pos.
        val view = LayoutInflater.from(context).inflate(R.layout.list_item_bank, parent, false)

        /*Bank Logo In Currency Exchange*/
        view.findViewById<ImageView>(R.id.iv_bank_logo).apply {
            this@BankSpinnerAdapter.context.showImage(this, bankList!![pos].bankLogo, null)
        }

        /*Spinner Item*/
        view.findViewById<TextView>(R.id.tv_bank_name).text = bankList!![pos].bankName

        return view
    }
}
