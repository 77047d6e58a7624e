/*
 * Fills a spinner with shopping statuses, one row per ShoppingStatusModel, showing each status
 * name taken from string resources. Rows are inflated once and then reused through convertView,
 * with a ViewHolder stored in the view tag.
 */
package com.valvolia.akoneya.ui.adapter.business.shopping

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.uicomponents.model.ShoppingStatusModel

class ShoppingStatusSpinnerAdapter(private val context: Context, private val shoppingStatusList: ArrayList<ShoppingStatusModel>) : BaseAdapter() {

    override fun getItem(position: Int): ShoppingStatusModel {
        return shoppingStatusList[position]
    }

    /**
     * The id is the position itself, so it follows the slot and not a particular status if the
     * list changes.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getCount(): Int {
        return shoppingStatusList.size
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        var v: View? = convertView
        // A null convertView means there is no row to reuse, so one is inflated and its TextView
        // is cached in the tag; otherwise that tag is read back.
        if (v  == null) {
            val inflater = LayoutInflater.from(context)
            v = inflater.inflate(R.layout.list_item_shopping_status, parent, false)
            viewHolder = ViewHolder()
            viewHolder.txtStatusName = v.findViewById<View>(R.id.tv_status_name) as TextView
            v.tag = viewHolder

        } else {
            viewHolder = (v.tag as ViewHolder)
        }

        // statusName goes to Context.getString, so it holds a string resource id, not text.
        viewHolder.txtStatusName!!.text = context.getString(shoppingStatusList[position].statusName)

        return v
    }

    class ViewHolder {
        var txtStatusName: TextView? = null
    }

}
