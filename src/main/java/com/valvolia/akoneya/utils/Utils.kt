package com.valvolia.akoneya.utils

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

object Utils {

    /**
     * Loads the image at url into a list row's view, showing placeholder while it loads and
     * error when it fails.
     */
    fun loadListImage(context: Context, imageView: ImageView, url: String, @DrawableRes placeholder: Int, error: Drawable?) {
        Glide.with(context).load(url).placeholder(placeholder).error(error).into(imageView)
    }
}
