/*
 * No-argument callback for the change-language button of a dialog.
 */
package com.valvolia.akoneya.callback

interface LanguageChangeDialogCallback
{
    fun onChangeLanguageButtonClicked()
}
