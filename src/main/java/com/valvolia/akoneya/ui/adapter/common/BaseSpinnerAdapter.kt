/*
 * Fills a spinner-style AdapterView from a plain list of any type, with item ids equal to
 * positions. Each row comes from list_item_spinner, and its holder is kept in the view's tag so
 * recycled rows skip inflation and lookup; the text shown depends on the runtime type of each
 * item.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.lifestyle.airconservice.AirconService
import com.valvolia.akoneya.ui.viewholder.common.SimpleSpinnerViewHolder

class BaseSpinnerAdapter<T>(private val dataList: List<T>) : BaseAdapter() {

    override fun getCount(): Int {
        return dataList.size
    }

    override fun getItem(i: Int): T {
        return dataList[i]
    }

    override fun getItemId(i: Int): Long {
        return i.toLong()
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup?): View {
        var view = view
        val inflater = viewGroup?.context
            ?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val holder: SimpleSpinnerViewHolder

        // Only a null view is inflated; a recycled view already carries its holder in the tag from
        // an earlier call.
        if (view == null) {
            view = inflater.inflate(R.layout.list_item_spinner, viewGroup, false)
            holder = SimpleSpinnerViewHolder()
            holder.name = view.findViewById(R.id.tv_spn_text)
            view.tag = holder
        } else {
            holder = view.tag as SimpleSpinnerViewHolder
        }

        // Only SetUpDataModel, String and AirconService items set text, so any other type leaves a
        // reused row showing its earlier text.
        when (val data = dataList[i]) {
            is SetUpDataModel -> {
                holder.name?.text = data.name
            }

            is String -> {
                // String items are formatted into the txt_number_text resource rather than shown
                // as they are.
                holder.name?.text = viewGroup?.context?.getString(R.string.txt_number_text, data)
            }

            is AirconService -> {
                holder.name?.text = data.serviceName
            }
        }

        return view!!
    }
}
