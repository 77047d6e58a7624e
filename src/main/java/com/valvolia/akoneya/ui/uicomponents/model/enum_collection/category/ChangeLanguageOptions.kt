/*
 * Lists the selectable app languages, each with a string resource for its display name.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.category

import com.valvolia.akoneya.R

enum class ChangeLanguageOptions(val text: Int) {
    ENGLISH(R.string.txt_english),
    MYANMAR(R.string.txt_myanmar),
    CHINESE(R.string.txt_chinese)
}
