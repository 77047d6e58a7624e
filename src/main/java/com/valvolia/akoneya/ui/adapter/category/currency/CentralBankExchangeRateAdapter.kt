/*
 * Builds the rows of a RecyclerView that lists central-bank exchange rates. The item list, count
 * and binding come from BaseRecyclerAdapter, and this class only creates the view holder.
 */
package com.valvolia.akoneya.ui.adapter.category.currency

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.CentralBankExchangeRateData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.currency.CentralBankExchangeRateViewHolder
import com.valvolia.akoneya.utils.inflate

class CentralBankExchangeRateAdapter :
    BaseRecyclerAdapter<BaseViewHolder<CentralBankExchangeRateData>, CentralBankExchangeRateData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<CentralBankExchangeRateData> {
        // viewType is ignored, so every row uses the same layout wrapped in a
        // CentralBankExchangeRateViewHolder.
        return CentralBankExchangeRateViewHolder(
            parent.inflate(
                R.layout.list_item_currency_exchange_centralbank
            )
        )
    }
}
