/*
 * Feeds a fixed list of fuel stations to a Spinner through BaseAdapter. Count, item and id come
 * straight from fuelStationList. getView shows each station's fuelStationName in a
 * list_item_spinner row. Rows are recycled by keeping a SimpleSpinnerViewHolder in the view's tag,
 * so findViewById runs only once per inflated row.
 */
package com.valvolia.akoneya.ui.adapter.category.fuel

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.fuel.FuelStationResult
import com.valvolia.akoneya.ui.viewholder.common.SimpleSpinnerViewHolder

/**
 * Adapter class for Fuel [Spinner]
 */
class FuelStationSpinnerAdapter(
    private val context: Context?,
    private val fuelStationList: List<FuelStationResult>
) : BaseAdapter() {

    /**
     * get total [fuelStationList]
     */
    override fun getCount(): Int {
        return fuelStationList.size
    }

    /**
     * get Fuel item of [Spinner] at [position].
     */
    override fun getItem(position: Int): FuelStationResult {
        return fuelStationList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are simply positions; for example, position 2 gives 2L.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // parent must be non-null. With a null parent the safe-call chain yields null, and the
        // cast to the non-null LayoutInflater type throws.
        val inflater = parent?.context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        var viewHolder: SimpleSpinnerViewHolder
        val view: View
        if (convertView == null) {
            view = inflater.inflate(R.layout.list_item_spinner, parent, false)
            viewHolder = SimpleSpinnerViewHolder()
            viewHolder.name = view.findViewById<View>(R.id.tv_spn_text) as TextView
            // Later calls that pass this view back as convertView read the holder from the tag
            // instead of searching the view hierarchy again.
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = view.tag as SimpleSpinnerViewHolder
        }

        viewHolder.name?.text = fuelStationList[position].fuelStationName

        return view
    }
}
