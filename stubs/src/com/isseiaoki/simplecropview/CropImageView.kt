// Stand-in for simplecropview's CropImageView: an ImageView that cuts its bitmap to the crop mode's centred shape.
package com.isseiaoki.simplecropview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.ImageView

/**
 * Shows a bitmap and gives back its largest centred part with the crop mode's aspect ratio.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ImageView(context, attrs) {

    /** ratioX:ratioY is the aspect ratio of the kept part; FREE keeps the whole image. CIRCLE masks a square to a circle. */
    enum class CropMode(internal val ratioX: Int, internal val ratioY: Int) {
        FREE(0, 0), SQUARE(1, 1), CIRCLE(1, 1), RATIO_4_3(4, 3), RATIO_16_9(16, 9)
    }

    private var mode = CropMode.FREE

    fun setCropMode(mode: CropMode) {
        this.mode = mode
    }

    /** The cropped copy of the shown bitmap, or null when no bitmap is shown. */
    val croppedBitmap: Bitmap?
        get() {
            val source = (drawable as? BitmapDrawable)?.bitmap ?: return null
            var width = source.width
            var height = source.height
            if (mode.ratioX > 0) {
                if (width.toLong() * mode.ratioY > height.toLong() * mode.ratioX) {
                    width = maxOf(1, height * mode.ratioX / mode.ratioY)
                } else {
                    height = maxOf(1, width * mode.ratioY / mode.ratioX)
                }
            }
            val cropped = Bitmap.createBitmap(source, (source.width - width) / 2, (source.height - height) / 2, width, height)
            if (mode != CropMode.CIRCLE) return cropped
            val circle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                shader = BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            }
            Canvas(circle).drawCircle(width / 2f, height / 2f, width / 2f, paint)
            return circle
        }
}
