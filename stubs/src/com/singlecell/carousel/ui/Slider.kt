// Stand-in for the carousel library's Slider: a horizontally paging row of the slides' images, loaded with Glide.
package com.singlecell.carousel.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.singlecell.carousel.model.Slide

/** Shows one slide at a time, full size; a swipe snaps to the next one. */
class Slider @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : RecyclerView(context, attrs) {

    private val slides = ArrayList<Slide>()

    init {
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        PagerSnapHelper().attachToRecyclerView(this)
        adapter = object : Adapter<ViewHolder>() {
            override fun getItemCount() = slides.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(ImageView(parent.context).apply {
                    layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }) {}

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                val slide = slides[position]
                val imageView = holder.itemView as ImageView
                val request = Glide.with(imageView).load(slide.imageUrl)
                (if (slide.placeholder != 0) request.placeholder(slide.placeholder) else request).into(imageView)
            }
        }
    }

    /** Shows [slides] in place of those shown before (a list row binds its slides again on each rebind). */
    fun addSlides(slides: List<Slide>) {
        this.slides.clear()
        this.slides.addAll(slides)
        adapter?.notifyDataSetChanged()
    }
}
