/*
 * Generic adapter base where the holder type T binds items of type O, so onBindViewHolder just
 * passes mData[position] to the holder. The list is private and changes only through setNewData,
 * clearData and removeItem, and each of these notifies RecyclerView.
 */
package com.valvolia.akoneya.ui.base.adapter

import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder

abstract class BaseRecyclerAdapter<T : BaseViewHolder<O>, O> : RecyclerView.Adapter<T>() {

    private var mData = ArrayList<O>()

    /**
     * The base loading methods set this flag without notifying the adapter.
     */
    var isLoaderVisible = false

    override fun getItemCount() = mData.size

    override fun onBindViewHolder(holder: T, position: Int) {
        holder.onBindView(mData[position])
    }

    fun setNewData(newData: ArrayList<O>) {
        mData.clear()

        mData.addAll(newData)
        notifyDataSetChanged()
    }

    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    fun removeItem(position: Int) {
        mData.removeAt(position)
        notifyItemRemoved(position)
    }

    open fun addLoading() {
        isLoaderVisible = true
    }

    open fun removeLoading() {
        isLoaderVisible = false
    }
}
