/*
 * Maps numeric job gender keys to the string resources for their labels.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.job

import com.valvolia.akoneya.R

enum class JobGenderType(val key: Int, val value: Int) {

    TYPE_MALE_AND_FEMALE(
        1,
        R.string.txt_male_and_female
    ),
    TYPE_MALE(2, R.string.txt_male),
    TYPE_FEMALE(3, R.string.txt_female);

    companion object {
        /**
         * Scans all entries linearly and returns the label of the first matching key. For example,
         * 2 gives R.string.txt_male, while an unknown key such as 0 gives null.
         */
        fun getValue(key: Int): Int? {
            for (type in values()) {
                if (type.key == key) return type.value
            }
            return null
        }
    }
}
