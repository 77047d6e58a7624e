/*
 * Two-method dialog callback, one method each for the positive and negative buttons.
 */
package com.valvolia.akoneya.callback

interface DialogClickCallBack {

    fun onPositiveButtonClicked()
    fun onNegativeButtonClicked()
}
