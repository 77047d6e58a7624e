/*
 * Feeds a spinner with central-bank currencies and labels each row with its currencyName. getView
 * reuses recycled rows through a SimpleSpinnerViewHolder kept in the row's tag, so the TextView
 * lookup runs only when a row is first inflated. A null list counts as empty.
 */
package com.valvolia.akoneya.ui.adapter.category.currency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateData
import com.valvolia.akoneya.ui.viewholder.common.SimpleSpinnerViewHolder

class CentralBankCurrencyTypeSpinnerAdapter(private val currencyList: ArrayList<CentralBankExchangeRateData>?) :
    BaseAdapter() {


    override fun getCount(): Int = currencyList?.size ?: 0
    override fun getItem(position: Int): CentralBankExchangeRateData? = currencyList?.get(position)
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: SimpleSpinnerViewHolder
        // The inflater comes from the parent's context because this adapter holds no context of
        // its own.
        val inflater = parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val result: View

        /*Reuse the recycled row and its holder when there is one*/
        if (convertView == null) {
            result = inflater.inflate(R.layout.list_item_currency_type, parent, false)
            holder = SimpleSpinnerViewHolder()
            holder.name = result.findViewById<View>(R.id.tv_currency_name) as TextView
            result.tag = holder
        } else {
            result = convertView
            // The cast relies on every recycled row having come from the branch above, which
            // always sets the tag to a SimpleSpinnerViewHolder.
            holder = convertView.tag as SimpleSpinnerViewHolder
        }

        holder.name?.text = (currencyList?.get(position)?.currencyName)

        return result
    }
}
