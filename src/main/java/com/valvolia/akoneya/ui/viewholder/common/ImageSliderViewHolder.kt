/*
 * Fills an image carousel. Each ImageListResultData in the bound list becomes one Slide built from
 * its imageUrl and 0, kept in list order, and the converted list is passed to the slider's
 * addSlides. An empty list produces no slides.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.view.View

import com.singlecell.carousel.model.Slide
import com.singlecell.carousel.ui.Slider
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.categoryandslider.ImageListResultData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView

class ImageSliderViewHolder(itemView: View) : BaseViewHolder<List<ImageListResultData>>(itemView) {
    private val slider by bindView<Slider>(R.id.sl_Images)
    private fun convertSlider(list: List<ImageListResultData>): List<Slide> {
        return ArrayList<Slide>().also {
            list.forEach { imageListResultData ->
                it.add(Slide(imageListResultData.imageUrl, 0))
            }
        }
    }

    override fun onBindView(data: List<ImageListResultData>) {
        slider.addSlides(convertSlider(data))
    }
}
