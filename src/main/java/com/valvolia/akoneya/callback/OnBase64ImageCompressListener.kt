/*
 * Result callback for base64 image compression: the string on success, nothing on error.
 */
package com.valvolia.akoneya.callback

interface OnBase64ImageCompressListener
{
    fun onImageCompressComplete(base64 : String)
    fun onImageCompressError()
}
