/*
 * Click callback for review list items with the view, the position, nullable ids and name, and
 * ShoppingReviewListData; callers may omit dataMention, which is then null, and implementations
 * cannot restate that default.
 */
package com.valvolia.akoneya.callback

import android.view.View
import com.valvolia.akoneya.network.pojo.business.shopping.shopping_review.ShoppingReviewListData

interface ReviewRecyclerOnItemClickListener {

    fun onItemClick(view: View,
                        position : Int,
                        parentId: Long?,
                        name: String?,
                        id: Long?,
                        data: ShoppingReviewListData?,
                        dataMention: String? = null)
}
