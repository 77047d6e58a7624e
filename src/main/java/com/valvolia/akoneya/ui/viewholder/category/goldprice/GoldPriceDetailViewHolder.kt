/*
 * Binds one city's gold prices in a list row: an image, the city name, and a nested vertical list
 * of rates. The nested list has its own adapter, which is created and attached once when the
 * holder is built. Each bind then only passes the new city's price list to that same adapter.
 */
package com.valvolia.akoneya.ui.viewholder.category.goldprice

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.adapter.category.goldprice.LocalGoldPriceAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.model.LocalGoldPriceData
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class GoldPriceDetailViewHolder(itemView: View) :
    BaseViewHolder<LocalGoldPriceData>(itemView) {
    private val ivGoldPriceDetail: ImageView by bindView(R.id.iv_gold_price_detail)
    private val tvCity: TextView by bindView(R.id.tv_city)
    private val rvLocalPrice: RecyclerView by bindView(R.id.rv_local_gold_price)
    /**
     * Created along with the holder, so the nested list keeps one adapter for its whole life.
     * Rebinding the row for another city reuses it rather than building a new one.
     */
    private var localGoldPriceAdapter: LocalGoldPriceAdapter? = LocalGoldPriceAdapter()

    init {
        // A vertical, non-reversed layout, so the rates stack top to bottom in list order.
        rvLocalPrice.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        rvLocalPrice.adapter = localGoldPriceAdapter
    }

    override fun onBindView(data: LocalGoldPriceData) {
        itemView.context.showImage(ivGoldPriceDetail, data.image)
        tvCity.text = data.name
        // The safe call skips this step if the adapter field has been set to null.
        localGoldPriceAdapter?.setNewData(data.priceList)
    }
}
