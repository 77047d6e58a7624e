// Stand-in for the carousel library's Slide: one image of a Slider.
package com.singlecell.carousel.model

/** The image at [imageUrl]; [placeholder] is a drawable resource shown while it loads (0 for none). */
class Slide(val imageUrl: String, val placeholder: Int)
