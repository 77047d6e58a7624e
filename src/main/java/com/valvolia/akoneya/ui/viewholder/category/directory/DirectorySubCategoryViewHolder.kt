/*
 * Renders a subcategory row and reports taps on it. The forward button's colors come from
 * primaryColor and secondaryColor, which are given once in the constructor rather than read per
 * item. onBindView stores the item and fills the name and total count. onClick calls the listener
 * with the adapter position, the id passed through toLong() and the name. The call happens only
 * when the view, the stored item, its id and its name are all non-null.
 */
package com.valvolia.akoneya.ui.viewholder.category.directory

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectorySubCategoryItemClickListener
import com.valvolia.akoneya.network.pojo.category.directory.subcategory.DirectorySubcategoryData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

/**
 * primaryColor and secondaryColor must be strings Color.parseColor accepts, because every bind
 * parses them.
 */
class DirectorySubCategoryViewHolder(
    itemView: View,
    private val directorySubCategoryItemClickListener: DirectorySubCategoryItemClickListener,
    private val primaryColor: String,
    private val secondaryColor: String
) : BaseViewHolder<DirectorySubcategoryData>(itemView), View.OnClickListener {

    /**
     * Stays null until the first bind, so a tap before then reports nothing.
     */
    private var directorySubCategoryData: DirectorySubcategoryData? = null
    private val btnGoForward: MaterialButton by bindView(R.id.btn_go_forward)
    private val tvSubCategoryName: TextView by bindView(R.id.tv_sub_category_name)
    private val tvTotalContact: TextView by bindView(R.id.tv_sub_category_total_contact)

    /**
     * Row and button taps both go to the same onClick.
     */
    init {
        itemView.setOnClickListener(this)
        btnGoForward.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Each let stops on null, so a missing id or name drops the tap without notice.
        view?.let {
            directorySubCategoryData?.let { data ->
                data.id?.let { id ->
                    data.name?.let { name ->
                        directorySubCategoryItemClickListener.clickItem(
                            view, absoluteAdapterPosition, id.toLong(), name
                        )
                    }
                }
            }
        }
    }

    override fun onBindView(data: DirectorySubcategoryData) {
        directorySubCategoryData = data
        tvSubCategoryName.text = data.name
        // A total of 5 is formatted into txt_total_contents as "5".
        tvTotalContact.text = itemView.context.getString(
            R.string.txt_total_contents, data.totalContent.toString()
        )

        // Every row built with the same constructor colors gets an identical button background and
        // icon tint.
        btnGoForward.setBackgroundColor(Color.parseColor(secondaryColor))
        btnGoForward.iconTint =
            ColorStateList.valueOf(Color.parseColor(primaryColor))
    }
}
