/*
 * Result callback for multipart image compression: a Uri on success, no data on error.
 */
package com.valvolia.akoneya.callback

import android.net.Uri

interface OnMultipartImageCompressListener
{
    fun onMultipartImageCompressComplete(uri : Uri)
    fun onMultipartImageCompressError()
}
