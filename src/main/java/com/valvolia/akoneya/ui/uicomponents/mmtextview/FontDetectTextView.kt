package com.valvolia.akoneya.ui.uicomponents.mmtextview

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A TextView that shows Zawgyi text as Unicode: every plain text set on it, in code or from the
 * layout, goes through FontChanger. Styled (Spanned) text is set as it is, to keep its spans.
 */
class FontDetectTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    override fun setText(text: CharSequence?, type: BufferType?) {
        // Also called from the TextView constructor, so only the FontChanger object is used here.
        val converted = if (text == null || text is Spanned) text else FontChanger.changeReviewFont(text.toString())
        super.setText(converted, type)
    }
}
