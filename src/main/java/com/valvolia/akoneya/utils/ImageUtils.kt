package com.valvolia.akoneya.utils

import android.app.Activity
import android.app.DownloadManager
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Matrix
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.view.View
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.content.FileProvider
import androidx.exifinterface.media.ExifInterface
import com.bumptech.glide.Glide
import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import java.io.File

/**
 * Picking, taking, resolving and showing images. Results come back to the activity's
 * onActivityResult: 101 for a gallery pick (data.data, or Matisse.obtainResult for the multi pick)
 * and 105 for a camera capture.
 */
object ImageUtils {

    private const val GALLERY_REQUEST = 101
    private const val CAMERA_REQUEST = 105

    /**
     * Opens the system gallery for one image. The picked Uri arrives as data.data under 101.
     */
    fun pickImageFromGallery(activity: Activity, context: Context) {
        val intent = Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
        startForResult(activity, context, intent, GALLERY_REQUEST)
    }

    /**
     * Opens the camera without an output file, so the result under 105 carries only a thumbnail.
     */
    fun pickImageFromCamera(activity: Activity, context: Context) {
        startForResult(activity, context, Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST)
    }

    /**
     * Opens the Matisse picker for up to maxSelectable images (the free slots the caller counted);
     * the picked Uris come back under 101. pickedCount is the number the caller already holds.
     */
    @Suppress("UNUSED_PARAMETER")
    fun pickImageFromGalleryForPostUpload(activity: Activity, pickedCount: Int, maxSelectable: Int) {
        Matisse.from(activity)
            .choose(MimeType.ofImage())
            .maxSelectable(maxSelectable)
            .forResult(GALLERY_REQUEST)
    }

    /**
     * Opens the camera writing its photo into saveUri (made by createSaveUri), result code 105.
     */
    fun pickImageFromCameraForPostUpload(activity: Activity, saveUri: Uri?) {
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, saveUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startForResult(activity, activity, intent, CAMERA_REQUEST)
    }

    /**
     * Creates an empty file in the app cache, named by time with the format's extension, and
     * returns the Uri a camera app may write to: a FileProvider Uri from Android 7 on, else a file Uri.
     */
    fun createSaveUri(context: Context, format: Bitmap.CompressFormat): Uri {
        val base = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) context.cacheDir else context.externalCacheDir ?: context.cacheDir
        val dir = File(base, "camera").apply { mkdirs() }
        val file = File(dir, "IMG_${System.currentTimeMillis()}.${format.name.lowercase()}")
        file.createNewFile()
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", file)
        } else {
            Uri.fromFile(file)
        }
    }

    /**
     * Returns a readable file path for the Uri: the path of a file Uri, the media store's file
     * column when it is readable, or else a copy of the content in the app cache. Null when the
     * content cannot be opened.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (uri.scheme == ContentResolver.SCHEME_FILE) return uri.path
        val resolver = context.contentResolver
        try {
            resolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use { cursor ->
                val index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (index >= 0 && cursor.moveToFirst()) {
                    cursor.getString(index)?.let { if (File(it).canRead()) return it }
                }
            }
        } catch (e: Exception) {
            showLog("getPath() : no file column for $uri")
        }
        return try {
            val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: "jpg"
            val file = File(context.cacheDir, "picked_${System.currentTimeMillis()}.$extension")
            resolver.openInputStream(uri)?.use { input ->
                file.outputStream().use { input.copyTo(it) }
                file.absolutePath
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Turns the bitmap upright according to the EXIF orientation of the file at path.
     */
    fun getRotatedBitmap(path: String, bitmap: Bitmap?): Bitmap? {
        bitmap ?: return null
        val degrees = when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_ROTATE_90 -> 90f
            ExifInterface.ORIENTATION_ROTATE_180 -> 180f
            ExifInterface.ORIENTATION_ROTATE_270 -> 270f
            else -> return bitmap
        }
        val matrix = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Saves the image at url into Pictures/Akoneya through the DownloadManager and returns the
     * download id that ACTION_DOWNLOAD_COMPLETE reports.
     */
    fun downloadImageFile(url: String, context: Context): Long {
        val fileName = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url))
        val request = DownloadManager.Request(Uri.parse(url))
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, "Akoneya/$fileName")
        return (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
    }

    /**
     * Makes the post's photo area a square as wide as the screen.
     */
    fun socialFeedImageDimension(activity: Activity, photoLayout: View) {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        photoLayout.layoutParams?.let {
            it.height = displayMetrics.widthPixels
            photoLayout.layoutParams = it
        }
    }

    /**
     * Makes a shopping gallery image a square as wide as the screen, one image a page.
     */
    fun shoppingImageDimension(context: Context, imageView: ImageView) {
        val width = context.resources.displayMetrics.widthPixels
        imageView.layoutParams?.let {
            it.width = width
            it.height = width
            imageView.layoutParams = it
        }
    }

    /**
     * Shows up to four photos in the post grid: card i shows mediaList[i] and the cards without a
     * photo are hidden. A single photo takes the whole width (guideline at 100%), more share it at
     * the middle guideline.
     */
    fun showPhotoList(
        mediaList: List<SocialMediaData>,
        cvList: List<CardView>,
        ivList: List<ImageView>,
        params: ConstraintLayout.LayoutParams?,
        context: Context,
        glSocial: Guideline? = null
    ) {
        params?.let {
            it.guidePercent = if (mediaList.size == 1) 1f else 0.5f
            glSocial?.layoutParams = it
        }
        cvList.forEachIndexed { index, cardView ->
            if (index < mediaList.size) {
                cardView.visibility = View.VISIBLE
                Glide.with(context)
                    .load(mediaList[index].url)
                    .placeholder(R.drawable.ic_social_post_placeholder)
                    .into(ivList[index])
            } else {
                cardView.visibility = View.GONE
            }
        }
    }

    private fun startForResult(activity: Activity, context: Context, intent: Intent, requestCode: Int) {
        try {
            activity.startActivityForResult(intent, requestCode)
        } catch (e: ActivityNotFoundException) {
            context.showToast(context.getString(R.string.txt_cant_get_file_from_gallery))
        }
    }
}
