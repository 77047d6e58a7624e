/*
 * Extension helpers for views, activities and contexts. They dim and enable controls, resolve
 * color resources, toggle text visibility and strike-through, and track RecyclerView snap
 * positions. They also load images with Glide and a fallback, show or hide the keyboard, and
 * restart at the login screen. The functions share no state, and each acts only on its receiver or
 * arguments.
 */
package com.valvolia.akoneya.ui.uiextension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.google.android.material.button.MaterialButton
import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.callback.OnSnapPositionChangeListener
import com.valvolia.akoneya.callback.SnapOnScrollListener
import com.valvolia.akoneya.callback.SnapOnScrollListener.Behavior
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.uicomponents.decorator.GridSpacingItemDecoration

/**
 * Each call adds another GridSpacingItemDecoration and removes none of the earlier ones, so call
 * it once per RecyclerView.
 */
fun RecyclerView.addGalleryGridDecoration(spanCount: Int, spacing: Int, includeEdge: Boolean) {
    addItemDecoration(GridSpacingItemDecoration(spanCount, spacing, includeEdge))
}

/**
 * Returns the adapter position of the view the helper would snap to. It returns
 * RecyclerView.NO_POSITION (-1) when the RecyclerView has no layout manager or findSnapView finds
 * no view.
 */
fun SnapHelper.getSnapPosition(recyclerView: RecyclerView): Int {
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager) ?: return RecyclerView.NO_POSITION
    return layoutManager.getPosition(snapView)
}

/**
 * function to enable the view
 */
fun Button.enableButton() {
    // Alpha 1 restores full opacity, undoing the 0.5 dimming set by disableButton.
    isEnabled = true
    alpha = 1f
}

/**
 * function to disable the view
 */
fun Button.disableButton() {
    // Half alpha only dims the look; it is isEnabled = false that blocks clicks.
    isEnabled = false
    alpha = .5f
}

/**
 * The TextView helpers follow the same pattern: enable sets alpha to 1, and disable sets it to
 * 0.5.
 */
fun TextView.enableTextView() {
    isEnabled = true
    alpha = 1f
}

fun TextView.disableTextView() {
    isEnabled = false
    alpha = .5f
}

/**
 * Sets or clears only the strike-through bit and keeps the other paint flags. Calling it twice
 * with the same value changes nothing.
 */
fun TextView.showStrikeThrough(shouldShow: Boolean) {
    paintFlags =
        if (shouldShow) paintFlags or Paint.STRIKE_THRU_TEXT_FLAG else paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
}

fun RecyclerView.attachSnapHelperWithListener(
    snapHelper: PagerSnapHelper,
    behavior: Behavior = Behavior.NOTIFY_ON_SCROLL,
    onSnapPositionChangeListener: OnSnapPositionChangeListener
) {
    // attachToRecyclerView must run first and throws IllegalStateException if the RecyclerView
    // already has another OnFlingListener. The scroll listener is then given this same snapHelper.
    snapHelper.attachToRecyclerView(this)
    addOnScrollListener(SnapOnScrollListener(snapHelper, behavior, onSnapPositionChangeListener))
}

/**
 * positionOffset is the fraction (0 to 1) of the way toward the next tab. For example, position 2
 * with offset 0.5 puts the indicator halfway between tabs 2 and 3.
 */
fun TabLayout.setScrollItemPosition(position: Int, positionOffset: Float, updateSelectedText: Boolean) {
    setScrollPosition(position, positionOffset, updateSelectedText)
}

fun Context.showImage(
    imageView: ImageView, url: Any, errorHandleUrl: Any? = null, placeHolder: Drawable? = null
): ViewTarget<ImageView, Drawable> {
    // The Glide request is tied to this context, and the returned target can be used to clear the
    // request.
    return Glide.with(this).load(url).placeholder(placeHolder).listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean
        ): Boolean {
            // On failure with errorHandleUrl set, a second load is posted rather than started
            // inside this callback, so it begins after the failed request finishes. The second
            // load has no listener, so its own failure triggers no further retry.
            errorHandleUrl?.let {
                Handler().post {
                    Glide.with(imageView.context).load(it).placeholder(placeHolder).into(imageView)
                }
            }
            // Returning false lets Glide still run its default failure handling on the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide set the loaded drawable on the target as usual.
            return false
        }

    }).into(imageView)
}

/* Activity Related Extensions */
fun Activity.hideStatueBar() {
    // requestWindowFeature must run before the activity's content is set, or Android throws.
    // FLAG_FULLSCREEN is what hides the status bar.
    requestWindowFeature(Window.FEATURE_NO_TITLE)
    window.setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
    )
}

fun TextView.changeTextViewColor(@ColorRes colorId: Int, context: Context) {
    // colorId must be a color resource ID; ContextCompat resolves it to an ARGB value, and passing
    // a raw color int throws Resources.NotFoundException.
    setTextColor(ContextCompat.getColor(context, colorId))
}

fun LinearLayout.changeLinearLayoutView(
    linearLayout: LinearLayout, visibleId: Int, gravityId: Int
) {
    // visibleId takes a View visibility constant such as View.GONE, and gravityId takes Gravity
    // flags; both are set on the linearLayout argument.
    linearLayout.visibility = visibleId
    linearLayout.gravity = gravityId
}

fun TextView.handleTextViewVisibility(text: String?) {
    // Null or "" hides the view with GONE and leaves its old text in place. Any other string, even
    // " ", is shown.
    if (text.isNullOrEmpty()) {
        visibility = View.GONE
    } else {
        visibility = View.VISIBLE
        this.text = text
    }
}

fun MaterialButton.changeMaterialToggleBackgroundTint(
    context: Context, @ColorRes backgroundTint: Int, @ColorRes textColor: Int
) {
    // Wraps one resolved color in a ColorStateList, so the tint is the same in every state,
    // including pressed and disabled.
    backgroundTintList = ColorStateList.valueOf(ContextCompat.getColor(context, backgroundTint))
    setTextColor(ContextCompat.getColor(context, textColor))
}

fun View.setBackgroundColor(context: Context, @ColorRes color: Int) {
    // Resolves the resource ID first, then calls View's own setBackgroundColor(Int), which takes
    // an ARGB value.
    setBackgroundColor(ContextCompat.getColor(context, color))
}

fun MaterialButton.disableButtonWithTintColor(@ColorRes tintColor: Int) {
    // Unlike disableButton, this leaves alpha unchanged, so only the icon tint signals the state.
    isEnabled = false
    setIconTintResource(tintColor)
}

fun MaterialButton.enableButtonWithTintColor(@ColorRes tintColor: Int) {
    isEnabled = true
    setIconTintResource(tintColor)
}

fun Context.redirectToLoginScreen() {
    val intent = Intent(this, LoginActivity::class.java)
    // CLEAR_TASK with NEW_TASK drops every activity in the existing task, so Back cannot return to
    // the screen behind login. NEW_TASK also lets a non-Activity context start it.
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
    startActivity(intent)
}

fun Context.showKeyboard() {
    val imm =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // toggleSoftInput toggles, so calling this while the keyboard is visible can hide it.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0)
}

fun Activity.hideKeyboard() {
    val inputMethodManager: InputMethodManager =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(
        (currentFocus ?: View(this)).windowToken, 0
    )
}

fun TextView.moveToGravityCenter(textView: TextView) {
    // Only the textView argument's gravity changes.
    textView.gravity = Gravity.CENTER
}

fun SwipeRefreshLayout.setSwipeRefreshColor(context: Context) {
    // Gives the refresh spinner a single color taken from the app's color resources.
    setColorSchemeColors(
        ContextCompat.getColor(
            context, com.valvolia.akoneya.R.color.swipe_refresh_loading_color
        )
    )
}
