/*
 * Builds OkHttp multipart pieces for uploads: plain-text bodies for form fields, and image file
 * parts read from a Uri.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import android.net.Uri

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

object RequestUtils {

    fun createPartFromString(partName: String): RequestBody {
        return partName.toRequestBody(
            "text/plain".toMediaTypeOrNull()
        )
    }

    fun prepareFilePart(context: Context, partName: String, fileUri: Uri): MultipartBody.Part {
        val path = ImageUtils.getPath(context, fileUri)
        val file = File(path!!)
        val requestFile = file.asRequestBody("image/*".toMediaTypeOrNull())
        return MultipartBody.Part.createFormData(partName, file.name, requestFile)
    }
}
