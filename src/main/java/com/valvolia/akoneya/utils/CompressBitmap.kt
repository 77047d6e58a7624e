package com.valvolia.akoneya.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Environment
import android.util.Base64
import android.util.Pair
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Date

class CompressBitmap{
    private var path: String? = null
    private var context: Context? = null
    private var bitmap: Bitmap? = null

    constructor(context: Context, path: String?) {
        this.context = context
        this.path = path
    }

    constructor(context: Context, bitmap: Bitmap?) {
        this.context = context
        this.bitmap = bitmap
    }

    /**
     * Returns the maximum supported resolution.
     */
    private fun getCompressSize(width: Int, height: Int): Pair<Int, Int> {
        var width = width
        var height = height
        val w = width.toFloat()
        val h = height.toFloat()
        val originalRatio = w / h
        if (h > 1024 || w > 768) {
            if (originalRatio < .75f) {
                width = (1024f / h * w).toInt()
                height = 1024
            } else if (originalRatio > .75f) {
                height = (768f / w * h).toInt()
                width = 768
            } else {
                width = 768
                height = 1024
            }
        }
        return Pair(width, height)
    }

    /**
     * Decodes the image at the given path scaled down to the compress size and rotated.
     *
     * @param s path of the image file
     * @return scaled bitmap
     */
    private fun getScaledImage(s: String): Bitmap? {
        var bitmap: Bitmap? = null
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(s, options)
        val imageHeight: Int = options.outHeight
        val imageWidth: Int = options.outWidth
        val compressedSize = getCompressSize(imageWidth, imageHeight)
        val compressWidth = compressedSize.first
        val compressHeight = compressedSize.second
        options.inSampleSize = calculateInSampleSize(options, compressWidth!!, compressHeight!!)
        options.inJustDecodeBounds = false
        options.inDither = false
        options.inPurgeable = true
        options.inInputShareable = true
        options.inTempStorage = ByteArray(16 * 1024)
        bitmap = getScaledBitmap(s, options)
        return ImageUtils.getRotatedBitmap(s, bitmap)
    }

    /**
     * Returns the matrix of the bitmap based on compression size
     *
     * @param compressWidth
     * @param compressHeight
     * @param imageWidth
     * @param imageHeight
     * @return
     */
    private fun getScaledMatrix(
        compressWidth: Int,
        compressHeight: Int,
        imageWidth: Int,
        imageHeight: Int
    ): Matrix? {
        val w = compressWidth.toFloat()
        val h = compressHeight.toFloat()
        val scaledMatrix = Matrix()
        scaledMatrix.setScale(w / imageWidth, h / imageHeight, w / 2, h / 2)
        return scaledMatrix
    }

    /**
     * Creates an empty bitmap of the compressed size
     *
     * @param compressWidth
     * @param compressHeight
     * @return
     */
    private fun getCompressedBitmap(compressWidth: Int, compressHeight: Int): Bitmap? {
        var scaledBitmap: Bitmap? = null
        try {
            scaledBitmap =
                Bitmap.createBitmap(compressHeight, compressWidth, Bitmap.Config.ARGB_8888)
        } catch (oe: OutOfMemoryError) {
            oe.printStackTrace()
        }
        return scaledBitmap
    }

    /**
     * Getting compressed bitmap
     *
     * @param bitmap
     * @return
     */
    private fun getScaledImage(bitmap: Bitmap?): Bitmap? {
        val imageHeight = bitmap!!.height
        val imageWidth = bitmap.width
        val compressedSize = getCompressSize(imageWidth, imageHeight)
        val compressWidth = compressedSize.first
        val compressHeight = compressedSize.second
        val scaledBitmap = getCompressedBitmap(compressHeight!!, compressWidth!!)
        val scaledMatrix = getScaledMatrix(compressWidth, compressHeight, imageWidth, imageHeight)
        val middleX = compressWidth / 2.0f
        val middleY = compressHeight / 2.0f
        val canvas = Canvas(scaledBitmap!!)
        canvas.setMatrix(scaledMatrix)
        canvas.drawBitmap(
            bitmap,
            middleX - imageWidth / 2,
            middleY - imageHeight / 2,
            Paint(Paint.FILTER_BITMAP_FLAG)
        )
        return scaledBitmap
    }

    /**
     * Calculating compress ratio
     *
     * @return inSampleSize
     */
    private fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // Raw height and width of image
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1
        if (height > reqHeight || width > reqWidth) {
            // Calculate ratios of height and width to requested height and width
            val heightRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val widthRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = if (heightRatio < widthRatio) heightRatio else widthRatio
        }
        // This offers some additional logic in case the image has a strange
        // aspect ratio. For example, a panorama may have a much larger
        // width than height. In these cases the total pixels might still
        // end up being too large to fit into the memory allocation. To
        // avoid that, we calculate the maximum memory that the bitmap
        // is allowed to fill and compare that to the actual memory
        // used by the bitmap, until it fits.
        val totalPixels = width.toFloat() * height
        val maxInRequiredMemory = (reqWidth * reqHeight).toFloat() * 2
        while (totalPixels / (inSampleSize * inSampleSize) > maxInRequiredMemory) {
            inSampleSize++
        }
        return inSampleSize
    }

    private fun compress(original: ByteArray, sourcePath: String): ByteArray {
        var sourcePath = sourcePath
        var compressedByteArray = original
        val currentDate = Date().toString()
        // Compressing image
        val byteArrayOutputStream = ByteArrayOutputStream()
        while (true) {
            byteArrayOutputStream.reset()
            val scaledImage = getScaledImage(sourcePath)
            scaledImage!!.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
            if (compressedByteArray.size == byteArrayOutputStream.toByteArray().size) break
            compressedByteArray = byteArrayOutputStream.toByteArray()
            FileUtils.saveImageToLocalStorage(compressedByteArray, currentDate, context!!)
            sourcePath =
                File("${context!!.externalCacheDir!!.absolutePath}/Akoneya/$currentDate.${Bitmap.CompressFormat.JPEG}").absolutePath
            if (FileUtils.isValidBitmapFileSize(compressedByteArray)) break
        }
        return compressedByteArray
    }

    private fun compressFile(original: ByteArray, fileFullName: String): ByteArray {
        return compress(original, fileFullName)
    }

    private fun compressImage(original: ByteArray, fileFullName: String): String {
        return Base64.encodeToString(compress(original, fileFullName), Base64.DEFAULT)
    }

    /**
     *     Getting File as byte array
     */
    @Throws(IOException::class)
    private fun getFileToByte(): ByteArray {
        val f = File(path!!)
        val b = ByteArray(f.length().toInt())
        val fileInputStream = FileInputStream(f)
        val bufferedInputStream = BufferedInputStream(fileInputStream)
        val dataInputStream = DataInputStream(bufferedInputStream)
        dataInputStream.use { it.readFully(b) }
        return b
    }

    /**
     *     Getting scaled bitmap
     */
    private fun getScaledBitmap(s: String, options: BitmapFactory.Options): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            bitmap = BitmapFactory.decodeFile(s, options)
        } catch (oe: OutOfMemoryError) {
            oe.printStackTrace()
        }
        return bitmap
    }

    /**
     * Returns the byte array of the image, compressed if the file is too large
     */
    @Throws(IOException::class)
    fun getByteStream(): ByteArray {
        var byteArrayImage : ByteArray?= null
        if (path != null) {
            val size = File(path!!).length()
            if (FileUtils.checkFileSize(size)) {
                byteArrayImage = getFileToByte()
            } else {
                byteArrayImage = compressFile(getFileToByte(), path!!)
            }
        }
        return byteArrayImage ?: ByteArray(0)
    }

    /**
     * Returns the image as base 64, compressed if the file is too large
     */
    @Throws(IOException::class)
    fun getBase64Image(): String {
        var base64Image = ""
        if (path != null) {
            val size = File(path!!).length()
            if (FileUtils.checkFileSize(size)) {
                base64Image = Base64.encodeToString(getFileToByte(), Base64.DEFAULT)
            } else {
                base64Image = compressImage(getFileToByte(), path!!)
            }
        }
        return base64Image
    }
}
