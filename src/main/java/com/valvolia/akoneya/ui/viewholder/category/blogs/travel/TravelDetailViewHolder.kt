/*
 * Binds a travel entry's title, optional location and HTML description into three text views, and
 * fetches the images inside the description in the background. The description goes through
 * FontChanger.changeReviewFont and HtmlCompat with this holder as the image getter, so every image
 * tag calls getDrawable. getDrawable returns an empty LevelListDrawable right away and starts a
 * LoadImage task for it. When the task finishes, it puts the bitmap into that drawable, sizes it
 * from the screen width held in wm, and sets the description text again.
 */
package com.valvolia.akoneya.ui.viewholder.category.blogs.travel

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.os.AsyncTask
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.text.HtmlCompat

import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uicomponents.mmtextview.FontChanger
import com.valvolia.akoneya.ui.uicomponents.model.TravelDetailData
import com.valvolia.akoneya.ui.uiextension.bindView

import java.io.IOException
import java.net.URL

class TravelDetailViewHolder(itemView: View, hasTooltip: Boolean = false) :
    BaseViewHolder<TravelDetailData>(itemView), Html.ImageGetter {

    private val tvTravelDetailTitle by bindView<TextView>(R.id.tv_travel_detail_title)
    private val tvTravelDetailLocation by bindView<TextView>(R.id.tv_travel_detail_location)
    private val tvTravelDetailDescription by bindView<TextView>(R.id.tv_travel_detail_title_description)
    private var wm: WindowManager

    init {
        // hasTooltip is fixed when the holder is built, so the location icon is set up once here,
        // not on each bind.
        if (hasTooltip) {
            val drawable = R.drawable.ic_location
            tvTravelDetailLocation.setCompoundDrawablesWithIntrinsicBounds(
                drawable, 0, 0, 0
            )
        } else {
            tvTravelDetailLocation.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        wm = itemView.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }

    private fun convertHTML(value: String): Spanned {
        val changeHTML = FontChanger.changeReviewFont(value)
        val text: Spanned
        // Passing this as the ImageGetter means getDrawable runs once per image tag while parsing,
        // before the Spanned is returned; no tag handler is supplied.
        text = HtmlCompat.fromHtml(changeHTML, HtmlCompat.FROM_HTML_MODE_LEGACY, this, null)
        return text
    }

    override fun getDrawable(source: String): Drawable {
        // An ImageGetter has to return a drawable at once, so this empty placeholder is returned,
        // and it shows nothing until LoadImage adds a level to it.
        val d = LevelListDrawable()
        LoadImage().execute(source, d)
        return d
    }

    override fun onBindView(data: TravelDetailData) {
        tvTravelDetailTitle.text = data.title
        // Null or empty hides the view; VISIBLE is set again in the other branch because holders
        // are reused for rows that may have been hidden.
        if (data.location.isNullOrEmpty()) {
            tvTravelDetailLocation.visibility = View.GONE
        } else {
            tvTravelDetailLocation.visibility = View.VISIBLE
            tvTravelDetailLocation.text = data.location
        }
        tvTravelDetailDescription.text = convertHTML(data.description)
    }

    @SuppressLint("StaticFieldLeak")
    inner class LoadImage : AsyncTask<Any?, Void?, Bitmap?>() {
        private var mDrawable: LevelListDrawable? = null
        /**
         * Runs off the main thread; params follow the execute call in getDrawable: the source URL
         * first, then the placeholder to fill.
         */
        override fun doInBackground(vararg params: Any?): Bitmap? {

            val source = params[0] as String
            mDrawable = params[1] as LevelListDrawable
            return try {
                URL(source).openStream().use { `is` -> BitmapFactory.decodeStream(`is`) }
            } catch (e: IOException) {
                e.printStackTrace()
                null
            }
        }

        /**
         * Runs on the main thread; a null bitmap, from an IOException or data that can't be
         * decoded, leaves the placeholder empty.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                val bitmapDrawable: Drawable =
                    BitmapDrawable(itemView.context.resources, bitmap)
                // The bitmap covers level range 1..1, so setting level to 1 below is what makes it
                // the drawable that is drawn.
                mDrawable!!.addLevel(1, 1, bitmapDrawable)
                val metrics = DisplayMetrics()
                wm.defaultDisplay.getMetrics(metrics)
                val width = metrics.widthPixels
                // The height is fixed at 60% of the screen width whatever the bitmap's own shape,
                // e.g. 1080 px wide gives bounds of 1080×648.
                mDrawable!!.setBounds(0, 0, width, (width * 0.6).toInt())
                mDrawable!!.level = 1
                // Re-set the text so the loaded image gets laid out
                val textView = tvTravelDetailDescription.text
                tvTravelDetailDescription.text = textView
            }
        }

    }
}
