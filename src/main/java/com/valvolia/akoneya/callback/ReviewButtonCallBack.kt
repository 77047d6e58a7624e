/*
 * Review dialog callback: the positive method passes a message and an integer rating, and the
 * negative method passes nothing.
 */
package com.valvolia.akoneya.callback

interface ReviewButtonCallBack
{
    fun onPositiveButtonClicked(message : String, rating: Int)
    fun onNegativeButtonClicked()
}
