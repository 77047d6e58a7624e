/*
 * Builds RecyclerView rows for private-bank exchange rates. BaseRecyclerAdapter supplies the item
 * list, count and binding, and this class only defines how each row's view holder is made.
 */
package com.valvolia.akoneya.ui.adapter.category.currency

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.category.currencyexchange.PrivateBankExchangeRateData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.currency.PrivateBankExchangeRateViewHolder
import com.valvolia.akoneya.utils.inflate

class PrivateBankExchangeRateAdapter :
    BaseRecyclerAdapter<BaseViewHolder<PrivateBankExchangeRateData>, PrivateBankExchangeRateData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<PrivateBankExchangeRateData> {
        // viewType is unused, so every row is a PrivateBankExchangeRateViewHolder over the same
        // layout.
        return PrivateBankExchangeRateViewHolder(
            parent.inflate(
                R.layout.list_item_private_bank_exchange_rate
            )
        )
    }
}
