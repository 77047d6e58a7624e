/*
 * Feeds a spinner with private-bank currency types and labels each row with the currency name and,
 * when present, its denomination bounds. Rows are recycled through a SimpleSpinnerViewHolder
 * stored in the row's tag, so the name TextView is looked up only once for each inflated row. A
 * null list counts as empty.
 */
package com.valvolia.akoneya.ui.adapter.category.currency

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateData
import com.valvolia.akoneya.ui.viewholder.common.SimpleSpinnerViewHolder

class CurrencyTypeSpinnerAdapter(
    private val currencyList: ArrayList<PrivateBankExchangeRateData>?
) : BaseAdapter() {

    override fun getCount(): Int = currencyList?.size ?: 0
    override fun getItem(position: Int): PrivateBankExchangeRateData? = currencyList?.get(position)
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: SimpleSpinnerViewHolder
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
            holder = convertView.tag as SimpleSpinnerViewHolder
        }

        /*Label shows the denomination range when it is known*/
        if (currencyList?.get(pos)?.denominationFrom != null && currencyList[pos].denominationTo != null) {
            // With both bounds present, for example name USD, from 1 and to 100, the label reads
            // "USD - 1 ~ 100 " with a trailing space.
            holder.name?.text =
                "${currencyList[pos].currencyName} - ${currencyList?.get(pos)?.denominationFrom} ~ ${currencyList?.get(
                    pos
                )?.denominationTo} "
        } else if (currencyList?.get(pos)?.denominationFrom != null && currencyList[pos].denominationTo == null) {
            // With only a lower bound, for example USD from 50, the label reads "USD - 50".
            holder.name?.text =
                "${currencyList[pos].currencyName} - ${currencyList?.get(pos)?.denominationFrom}"
        } else {
            // This branch runs whenever denominationFrom is null, so a denominationTo on its own
            // is never shown and the label is only the name.
            holder.name?.text = "${currencyList?.get(pos)?.currencyName}"
        }

        return result
    }
}
