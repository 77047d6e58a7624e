/*
 * Puts like and comment counts into TextViews, choosing between singular and plural string
 * resources. It also styles like controls as liked or not liked with drawable and colour
 * resources. Both count methods go through one private helper that hides the view, shows the
 * number in full or shortens it.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R

object ReactionUtils {

    /**
     * With formatting on, zero hides the view, one uses the singular resource with the raw count,
     * and larger counts use the plural resource with a metric-shortened value. For example, 1500
     * becomes 1.5K; 12500 gives 12.5K, which is longer than four characters and is cut to 12K.
     * With formatting off the raw count is shown and the view is made visible, even for zero.
     */
    private fun showMetricCount(
        view: TextView,
        count: Int,
        context: Context,
        resId: Int,
        resValues: Int,
        isNeedToFormat: Boolean = true
    ) {
        if (isNeedToFormat) {
            if (count == 0) {
                view.visibility = View.GONE
                return
            }
            if (count == 1) {
                view.visibility = View.VISIBLE
                view.text = context.getString(resId, count)
                return
            }
            view.visibility = View.VISIBLE
            view.text = context.getString(resValues, NumberFormatUtils.formatValueToMetricUnit(count.toDouble()))
            return
        }
        view.visibility = View.VISIBLE
        view.text = count.toString()
    }

    fun showCommentCount(tvComment: TextView, count: Int, context: Context) {
        showMetricCount(
            tvComment,
            count,
            context,
            R.string.txt_comment_count,
            R.string.txt_comment_counts
        )
    }

    /**
     * Counts above one get the plural title; zero and one both get the singular title.
     */
    fun showFanTitle(tvFanTitle: TextView, count: Int, context: Context) {
        if (count > 1) tvFanTitle.text = context.getString(R.string.txt_fans)
        else tvFanTitle.text = context.getString(R.string.txt_fan)
    }

    /**
     * isNeedShowFull is passed as the helper's formatting flag, so false shows the plain number.
     */
    fun showLikeCount(tvLike: TextView, count: Int, context: Context, isNeedShowFull: Boolean = true) {
        showMetricCount(
            tvLike,
            count,
            context,
            R.string.txt_social_like_count,
            R.string.txt_social_like_counts,
            isNeedShowFull
        )
    }

    /**
     * Liked uses the solid heart with orange tint and text; not liked uses the outline heart with
     * grey tint and text.
     */
    fun styleLikeUnlikeButton(isLiked: Boolean, button: MaterialButton, context: Context) {
        if (isLiked) {
            button.icon = ContextCompat.getDrawable(context, R.drawable.ic_love_solid)
            button.iconTint = ContextCompat.getColorStateList(context, R.color.color_orange_four)
            button.setTextColor(ContextCompat.getColor(context, R.color.color_orange_four))
        } else {
            button.icon = ContextCompat.getDrawable(context, R.drawable.ic_love_outline)
            button.iconTint = ContextCompat.getColorStateList(context, R.color.color_grey_three)
            button.setTextColor(ContextCompat.getColor(context, R.color.color_grey_three))
        }
    }

    /**
     * The unliked state swaps in a grey solid heart image rather than tinting, unlike the button
     * variant.
     */
    fun styleLikeUnlikeIcon(isLiked: Boolean, textView: TextView, imageView: ImageView, context: Context) {
        if (isLiked) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_love_solid))
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_orange_four))
        } else {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_love_solid_grey))
            textView.setTextColor(ContextCompat.getColor(context, R.color.color_grey_two))
        }
    }
}
