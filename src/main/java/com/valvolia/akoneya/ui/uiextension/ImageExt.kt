package com.valvolia.akoneya.ui.uiextension

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide

/**
 * Loads url into imageView, showing placeholder while loading and error when it fails.
 */
fun View.ivImageLoader(imageView: ImageView, url: String, @DrawableRes placeholder: Int, @DrawableRes error: Int) {
    Glide.with(this).load(url).placeholder(placeholder).error(error).into(imageView)
}

/**
 * Loads url into imageView, showing placeholder while loading and error when it fails.
 */
fun Context.loadImage(imageView: ImageView, url: String, placeholder: Drawable?, @DrawableRes error: Int) {
    Glide.with(this).load(url).placeholder(placeholder).error(error).into(imageView)
}

/**
 * Loads url into this view, showing placeholder while loading and when it fails.
 */
fun ImageView.loadImageWithPlaceHolder(context: Context, url: String, @DrawableRes placeholder: Int) {
    Glide.with(context).load(url).placeholder(placeholder).error(placeholder).into(this)
}
