package com.valvolia.akoneya.ui.uicomponents.mmtextview

import com.google.myanmartools.TransliterateZ2U
import com.google.myanmartools.ZawgyiDetector

/**
 * Turns Myanmar text written in the Zawgyi encoding into Unicode, so it shows right with the
 * system font. Text that is already Unicode, or has no Myanmar letters, is returned as it is.
 */
object FontChanger {

    /** Zawgyi probability above which text is taken as Zawgyi. */
    private const val ZAWGYI_THRESHOLD = 0.95

    // The detector loads its model from the library jar, so both are made on first use.
    private val detector by lazy { ZawgyiDetector() }
    private val converter by lazy { TransliterateZ2U("Zawgyi to Unicode") }

    /**
     * Converts text (plain or HTML markup: tags and other non-Myanmar characters are kept) to
     * Unicode when it is Zawgyi.
     */
    fun changeReviewFont(text: String): String {
        return if (detector.getZawgyiProbability(text) > ZAWGYI_THRESHOLD) converter.convert(text) else text
    }
}
