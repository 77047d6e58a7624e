/*
 * Builds the fixed selling-type choices: a prompt entry at id 0 followed by rent (1) and sale (2).
 * Their labels come from string resources.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.SetUpDataModel

object RealEstateUtils {
    fun loadSellingTypeList(context: Context): ArrayList<SetUpDataModel> {
        val sellingTypeList = arrayListOf<SetUpDataModel>()
        sellingTypeList.add(SetUpDataModel(0, context.getString(R.string.txt_choose_selling_type)))
        sellingTypeList.add(SetUpDataModel(1, context.getString(R.string.txt_for_rent)))
        sellingTypeList.add(SetUpDataModel(2, context.getString(R.string.txt_for_sale)))
        return sellingTypeList
    }
}
