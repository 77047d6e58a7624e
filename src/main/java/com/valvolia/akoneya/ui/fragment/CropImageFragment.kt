package com.valvolia.akoneya.ui.fragment

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import com.isseiaoki.simplecropview.CropImageView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.activity.authenication.CropImageActivity
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.showToast
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the image of the host CropImageActivity in its crop mode. Done writes the cropped part
 * as a JPEG into the app's "Akoneya" folder (which FileUtils.deleteFileList clears later) and
 * hands its file Uri back to the activity.
 */
class CropImageFragment : BaseFragment() {

    private val civCropImage by bindView<CropImageView>(R.id.civ_crop_image)
    private val btnCropImageDone by bindView<Button>(R.id.btn_crop_image_done)

    override fun getLayoutId(): Int = R.layout.fragment_crop_image

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        val cropImageActivity = activity as CropImageActivity
        cropImageActivity.cropMode?.let { civCropImage.setCropMode(it) }
        val bitmap = cropImageActivity.uri?.let { loadBitmap(it) }
        if (bitmap != null) {
            civCropImage.setImageBitmap(bitmap)
        } else {
            // A uri that cannot be read leaves nothing to crop.
            requireContext().showToast(getString(R.string.txt_cant_get_file_from_gallery))
            cropImageActivity.finish()
        }
    }

    override fun listener() {
        btnCropImageDone.setOnClickListener {
            civCropImage.croppedBitmap?.let { cropped ->
                (activity as CropImageActivity).startResultActivity(saveBitmap(cropped))
            }
        }
    }

    /**
     * Decodes the image scaled down by powers of two to at most MAX_SIDE pixels a side; null when
     * the uri cannot be read.
     */
    private fun loadBitmap(uri: Uri): Bitmap? {
        val resolver = requireContext().contentResolver
        return try {
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
            var sampleSize = 1
            while (bounds.outWidth / sampleSize > MAX_SIDE || bounds.outHeight / sampleSize > MAX_SIDE) {
                sampleSize *= 2
            }
            val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
            resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            null
        }
    }

    private fun saveBitmap(bitmap: Bitmap): Uri {
        val storageDir = File(Environment.getExternalStorageDirectory().toString() + "/Akoneya/")
        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }
        val imageFile = File(storageDir, "crop_${System.currentTimeMillis()}.${Bitmap.CompressFormat.JPEG}")
        FileOutputStream(imageFile).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
        return Uri.fromFile(imageFile)
    }

    companion object {
        private const val MAX_SIDE = 2048

        fun newInstance(): CropImageFragment = CropImageFragment()
    }
}
