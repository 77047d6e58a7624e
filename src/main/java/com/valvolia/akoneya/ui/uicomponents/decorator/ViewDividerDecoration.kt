/*
 * Draws a grey divider drawable as an overlay below each attached child of the RecyclerView,
 * spanning the width inside the parent's horizontal padding.
 */
package com.valvolia.akoneya.ui.uicomponents.decorator

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R

/**
 * This class can be used to draw the line view between the elements of RecyclerView
 */
class ViewDividerDecoration(context: Context) : RecyclerView.ItemDecoration() {
    private val mDivider: Drawable = ContextCompat.getDrawable(context, R.drawable.view_divider_grey)!!

    /**
     * Each divider starts at the child's bottom plus its bottom margin and is as tall as the
     * drawable's intrinsic height. For example, bottom 200, margin 8 and height 2 give top 208 and
     * bottom 210.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // Every attached child is visited, so the last row also gets a divider.
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            val top = child.bottom + params.bottomMargin
            val bottom = top + mDivider.intrinsicHeight

            mDivider.setBounds(left, top, right, bottom)
            mDivider.draw(c)
        }
    }
}
