/*
 * Cuts its text to a chosen number of lines and adds an ellipsis string at the end. The ellipsis
 * comes from the EllipsizeTextView style attribute, or is the horizontal ellipsis character by
 * default. setShowingLine stores the line count, sets maxLines and calls addShowMore, which waits
 * until after layout so the line ends are known. The inflated text is kept in mainText.
 */
package com.valvolia.akoneya.ui.uicomponents.customcomponent

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.valvolia.akoneya.R

class ShowMoreTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    AppCompatTextView(context, attrs, defStyle) {

    private var mainText: String? = null
    private var isCharEnable  = false
    private var showingLine = 1
    private var showingChar = 0
    private var isAlreadySet = false

    private var ellipsis: String = getDefaultEllipsis().toString()

    init {
        if (attrs != null) {
            val a = context.theme.obtainStyledAttributes(
                attrs, R.styleable.EllipsizeTextView, 0, 0
            )
            // Index 0 is the first attribute of the EllipsizeTextView styleable; if it is missing,
            // the default ellipsis is used.
            ellipsis = a.getString(0)
                ?: getDefaultEllipsis().toString()
            a.recycle()
        }
    }

    /**
     * To add show more text at end
     */
    private fun addShowMore() {
        var postText = ""
        // Posting runs the work after layout, because layout and lineCount are not valid until the
        // view has been laid out.
        post {
            // Text that already fits in showingLine lines is left as it is.
            if (lineCount <= showingLine) return@post
            var start = 0
            for (i in 0 until showingLine) {
                val lineEndIndex = layout.getLineEnd(i)
                postText += text.subSequence(start, lineEndIndex).toString()
                start = lineEndIndex
            }
            // end leaves room for the ellipsis. For example, 40 collected characters and a
            // one-character ellipsis give end 39, so the text is cut to 34 characters before the
            // ellipsis is added.
            val end = postText.length - ellipsis.length
            var finalText = postText
            // When end is below 15, only a trailing newline is removed, so short text keeps all
            // its characters and gets the ellipsis after them.
            finalText = if (end < 15) {
                removeLastIndexOfNewLine(finalText)
            } else {
                finalText.substring(0, end - 5)
            }
            text = finalText + ellipsis
        }
    }

    private fun removeLastIndexOfNewLine(text: String): String {
        return if (text.isNotEmpty()) {
            if (text[text.length - 1] == '\n') {
                text.substring(0, text.length - 1)
            } else {
                text
            }
        } else {
            text
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mainText = text.toString()
    }

    /**
     * To give maximum line for showing, after this it will show more text
     * @param showingLine
     */
    fun setShowingLine(showingLine: Int) {
        // A value of zero only logs a stack trace; the current line count and text stay unchanged.
        if (showingLine == 0) {
            try {
                throw Exception("Line Number cannot be 0")
            } catch (e: Exception) {
                e.printStackTrace()

            }
        } else {
            isCharEnable = false
            this.showingLine = showingLine
            maxLines = showingLine
            addShowMore()
        }
    }

    private fun getDefaultEllipsis(): Char {
        return '\u2026'

    }

    companion object {
        private val TAG = ShowMoreTextView::class.java.name
    }
}
