/*
 * Helpers for images and files: they compress images through CompressBitmap off the main thread
 * and hand the result to a listener, either as a JPEG file URI or as a Base64 string. They also
 * check byte sizes, write and clear JPEG files in "Akoneya" folders, and queue downloads through
 * DownloadManager. The folder under the external storage root is written by
 * compressImageToLocalStorage and emptied by deleteFileList. saveImageToLocalStorage writes to the
 * app's external cache directory instead.
 */
package com.valvolia.akoneya.utils

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.webkit.MimeTypeMap
import android.webkit.URLUtil
import com.valvolia.akoneya.callback.OnBase64ImageCompressListener
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.pow

object FileUtils {
    /* Begin Private Methods */
    @Throws(IOException::class)
    private fun createFile(path: File, image: ByteArray) {
        // use closes the stream even when write throws; the IOException still propagates to the
        // caller.
        FileOutputStream(path.path).use { fo ->
            fo.write(image)
        }
    }
    /* End Private Methods */

    /* Begin Public Methods */

    @SuppressLint("CheckResult")
    fun compressImageToLocalStorage(
        file: File,
        imageName: String,
        onMultipartImageCompressListener: OnMultipartImageCompressListener,
        context: Context
    ) {

        // Because of subscribeOn this callable runs on the io scheduler, and observeOn delivers
        // the result to the main thread; any exception thrown inside reaches the error callback
        // instead.
        Observable.fromCallable {
            val storageDir = File(Environment.getExternalStorageDirectory().toString() + "/Akoneya/")
            if (!storageDir.exists()) {
                // mkdir creates only the last folder level and its result is ignored, so the
                // existence check further down decides whether anything is written.
                storageDir.mkdir()
            }

            // The enum's name becomes the extension, so imageName "photo" gives
            // ".../Akoneya/photo.JPEG".
            val imageFile = File(Environment.getExternalStorageDirectory().toString() + "/Akoneya/" + imageName + "." + Bitmap.CompressFormat.JPEG)

            val fo: FileOutputStream
            val byteArray = CompressBitmap(context, file.absolutePath).getByteStream()

            if (storageDir.exists()) {
                fo = FileOutputStream(imageFile)
                fo.use { it.write(byteArray) }
            }

            imageFile
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                onMultipartImageCompressListener.onMultipartImageCompressComplete(Uri.fromFile(it))
            }, {
                onMultipartImageCompressListener.onMultipartImageCompressError()
            })
    }

    @SuppressLint("CheckResult")
    fun decodeImage(realPath: String, onBase64ImageCompressListener: OnBase64ImageCompressListener, context: Context) {
        // Same threading as compressImageToLocalStorage, but the compressed image comes back as a
        // Base64 string.
        Observable.fromCallable {
            CompressBitmap(context, realPath).getBase64Image()
        }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                onBase64ImageCompressListener.onImageCompressComplete(it)
            }, {
                onBase64ImageCompressListener.onImageCompressError()
            })
    }

    /**
     * Checking file size for file
     * @param fileSize: long value for size of file
     */
    fun checkFileSize(fileSize: Long) : Boolean {
        // 1024^2 / 2 = 524,288 bytes (512 KiB); a size exactly equal to it still passes.
        val maxSize = 1024.0.pow(2) / 2
        return fileSize <= maxSize
    }

    /**
     * delete image files from local storage
     */
    fun deleteFileList() {
        val storageDir = File(Environment.getExternalStorageDirectory().toString() + "/Akoneya/")
        if (storageDir.exists() && storageDir.isDirectory) {
            // listFiles returns null on an I/O error. Only direct children are deleted, and the
            // delete results are not checked.
            val filesList = storageDir.listFiles()
            filesList?.let {
                for (item in it) item.delete()
            }
        }
    }

     fun downloadAppFile(url: String, context: Context): Long {
        val StoragePath = File(context.getExternalFilesDir(null), "/Akoneya/")

        //Create Folder
        if (!StoragePath.exists()){StoragePath.mkdirs()}

        //Get Download Manager
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

        //Create Download Request
        val uri: Uri = Uri.parse(url)
        val request = DownloadManager.Request(uri)

        //Configure network, title and destination of the download
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
            .setAllowedOverRoaming(false).setTitle("Akoneya").setDescription("Downloading...")
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url)))

        //Enqueue Download
        return downloadManager.enqueue(request)
    }

    fun getOpacityByFileSize(fileLength: ByteArray) : Int {
        val maxSize = 1024.0.pow(2) / 2

        return when {
            // Thresholds are multiples of 524,288 bytes and are tested from the largest down, so
            // the first match wins; 2,000,000 bytes exceeds 3x (1,572,864) but not 4x (2,097,152),
            // giving 70.
            fileLength.size > 10 * maxSize -> 40
            fileLength.size > 5 * maxSize -> 60
            fileLength.size > 4 * maxSize -> 65
            fileLength.size > 3 * maxSize -> 70
            fileLength.size > 2 * maxSize -> 75
            else -> 80
        }
    }

    fun isValidBitmapFileSize(fileLength: ByteArray) : Boolean {
        // Integer division truncates, so the check passes below 524 * 1024 = 536,576 bytes;
        // 536,575 bytes gives 523 and returns true.
        val fileSizeInKB = fileLength.size / 1024
        val fileSizeInMB = 524

        return fileSizeInKB < fileSizeInMB
    }

    fun isValidFileSize(file: File) : Boolean {
        // Same rule on file.length(), which is 0 for a missing file, so a missing file passes.
        val fileSizeInKB = file.length() / 1024
        val fileSizeInMB = 524

        return fileSizeInKB < fileSizeInMB
    }

    /**
     * Save image to local storage
     * @param image, compressed ByteArray
     * @param fileName, name of image
     * @param context, current context of an activity
     */
    fun saveImageToLocalStorage(image: ByteArray, fileName: String, context: Context) {
        // externalCacheDir is null when external storage is unavailable, and !! then throws
        // NullPointerException.
        val storageDir = File(context.externalCacheDir!!.absolutePath + "/Akoneya/")

        if (!storageDir.exists()) {
            storageDir.mkdirs()
        }

        if (storageDir.exists() && storageDir.isDirectory) {
            val file = File(storageDir, "$fileName.${Bitmap.CompressFormat.JPEG}")

            try {
                // Any old file is deleted first so that the new bytes replace it completely.
                if (file.exists()) {
                    file.delete()
                }
                createFile(file, image)
            } catch (e: IOException) {
                // A write failure is only logged; the path is still logged afterwards.
                showLog("Exception in saveImageToLocalStorage()")
            }
            showLog("""saveImageToLocalStorage() : path - ${file.absolutePath}""")
        }
    }
    /* End Public Methods */
}
