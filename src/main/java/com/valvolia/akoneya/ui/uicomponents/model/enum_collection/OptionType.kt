/*
 * Pairs a text resource and an optional image resource with a value of any type T.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

data class OptionType<T>(
        val image: Int? = null,
        val text: Int,
        val optionType: T
)
