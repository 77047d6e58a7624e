/*
 * Binds one directory category to a card and reports taps to a listener. The card's placeholder
 * background, stroke and forward-button icon tint come from the category's primary color, and the
 * button background comes from its secondary color. onBindView stores the item in directoryData
 * before it paints the views. onClick later reads that stored item, so nothing is reported until a
 * bind has happened. A tap on the row or on the forward button reaches clickItem only when id,
 * totalContent, both colors and name are all non-null; otherwise the tap is silently dropped.
 */
package com.valvolia.akoneya.ui.viewholder.category.directory

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DirectoryCategoryItemClickListener
import com.valvolia.akoneya.network.pojo.category.directory.category.DirectoryCategoryData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage

class DirectoryCategoryViewHolder(
    itemView: View,
    private val directoryCategoryItemClickListener: DirectoryCategoryItemClickListener
) : BaseViewHolder<DirectoryCategoryData>(itemView), View.OnClickListener {
    /**
     * Last bound item; it stays null until the first onBindView, and while it is null onClick does
     * nothing.
     */
    private var directoryData: DirectoryCategoryData? = null
    private val cvDirectoryPlaceHolder: CardView by bindView(R.id.cv_directory_placeholder)
    private val cvDirectoryItem: MaterialCardView by bindView(R.id.cv_directory_item)
    private val ivDirectoryCategory: ImageView by bindView(R.id.iv_directory_category)
    private val tvDirectoryCategoryName: TextView by bindView(R.id.tv_directory_category_name)
    private val tvTotalContact: TextView by bindView(R.id.tv_directory_total_content)
    private val btnGoForward: MaterialButton by bindView(R.id.btn_go_forward)

    /**
     * The row and the button share one onClick, and the listener receives the tapped view so it
     * can tell them apart.
     */
    init {
        btnGoForward.setOnClickListener(this)
        itemView.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        if (view != null) {
            // Reads the property once into a local, so every check below looks at the same item.
            val directoryData = directoryData
            if (directoryData?.primaryColor != null) {
                if (directoryData.secondaryColor != null){
                    if (directoryData.name != null){
                        if(directoryData.id != null){
                            if (directoryData.totalContent != null){
                                directoryCategoryItemClickListener.clickItem(
                                    view,
                                    directoryData.id!!,
                                    directoryData.totalContent!!,
                                    directoryData.primaryColor!!,
                                    directoryData.secondaryColor!!,
                                    directoryData.name!!
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("ResourceType")
    override fun onBindView(data: DirectoryCategoryData) {
        directoryData = data
        // A null logo skips loading and leaves the image view as it was.
        if (data.logo != null) itemView.context.showImage(ivDirectoryCategory, data.logo)

        tvDirectoryCategoryName.text = data.name
        // totalContent goes through toString() as the format argument, so a count of 12 is passed
        // to txt_total_contents as "12".
        tvTotalContact.text = itemView.context.getString(
            R.string.txt_total_contents, data.totalContent.toString()
        )
        // Color.parseColor expects strings such as "#1E88E5" or "#AA1E88E5". The primary color
        // drives the placeholder, the stroke and the icon tint.
        cvDirectoryPlaceHolder.setCardBackgroundColor(Color.parseColor(data.primaryColor))
        cvDirectoryItem.setStrokeColor(Color.parseColor(data.primaryColor))
        btnGoForward.setBackgroundColor(Color.parseColor(data.secondaryColor))
        // iconTint takes a ColorStateList; valueOf wraps a single color that applies in every
        // state.
        btnGoForward.iconTint =
            ColorStateList.valueOf(Color.parseColor(data.primaryColor))

    }
}
