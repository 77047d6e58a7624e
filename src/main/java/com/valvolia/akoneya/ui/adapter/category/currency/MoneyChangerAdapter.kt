/*
 * Builds RecyclerView rows for money-changer currency entries, each one a MoneyChangerViewHolder
 * over the list_item_money_changer layout. The single RecyclerViewItemClickListener given at
 * construction goes to every holder this adapter creates. The items and their binding come from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.category.currency

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.category.currencyexchange.MoneyChangerCurrencyData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.category.currency.MoneyChangerViewHolder
import com.valvolia.akoneya.utils.inflate

class MoneyChangerAdapter(
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener
) :
    BaseRecyclerAdapter<BaseViewHolder<MoneyChangerCurrencyData>, MoneyChangerCurrencyData>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<MoneyChangerCurrencyData> {
        // viewType is ignored, so all rows share one layout and one holder type.
        return MoneyChangerViewHolder(parent.inflate(R.layout.list_item_money_changer),
            recyclerViewItemClickListener
        )
    }
}
