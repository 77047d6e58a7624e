/*
 * Lists fixed category models in a RecyclerView, each row built from list_item_fix_category with a
 * holder that receives the constructor's binder listener. The adapter keeps its own list, which
 * setNewData replaces as a whole before a full refresh.
 */
package com.valvolia.akoneya.ui.adapter.common

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.FixCategoryBinderListener
import com.valvolia.akoneya.ui.uicomponents.model.FixedCategoryModel
import com.valvolia.akoneya.ui.viewholder.category.FixCategoryChildViewHolder
import com.valvolia.akoneya.utils.inflate

class FixCategoryAdapter(private val fixCategoryBinderListener: FixCategoryBinderListener) :
  RecyclerView.Adapter<FixCategoryChildViewHolder>() {
  private val mData = ArrayList<FixedCategoryModel>()

  override fun getItemCount(): Int {
    return mData.size
  }

  /**
   * The parameter shadows the field, so this.mData is the adapter's list and mData is the
   * caller's.
   */
  fun setNewData(mData: ArrayList<FixedCategoryModel>) {
    this.mData.clear()
    // Items are copied in, so later changes to the caller's list are not shown until setNewData
    // runs again.
    this.mData.addAll(mData)
    this.notifyDataSetChanged()
  }

  override fun onBindViewHolder(holder: FixCategoryChildViewHolder, position: Int) {
    // Rows are bound only when the element is a FixedCategoryModel.
    val model: Any = mData[position]
    if (model is FixedCategoryModel) {
      holder.onBindView(model)
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FixCategoryChildViewHolder {
    return FixCategoryChildViewHolder(
      parent.inflate(
        R.layout.list_item_fix_category
      ), fixCategoryBinderListener
    )
  }
}
