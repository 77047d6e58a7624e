// Stand-in for otptextview's OtpTextView and OTPListener: a digit field that reports each change and the completed code.
package `in`.aabhasjindal.otptextview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText

interface OTPListener {
    /** Called on every change of the typed code. */
    fun onInteractionListener()

    /** Called when the code has all its digits. */
    fun onOTPComplete(otp: String)
}

/** Takes up to [OTP_LENGTH] digits. */
class OtpTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : EditText(context, attrs) {

    private var listener: OTPListener? = null

    /** The digits typed so far. */
    val otp: String?
        get() = text?.toString()

    init {
        inputType = InputType.TYPE_CLASS_NUMBER
        filters = arrayOf(InputFilter.LengthFilter(OTP_LENGTH))
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                listener?.onInteractionListener()
                if (s.length == OTP_LENGTH) listener?.onOTPComplete(s.toString())
            }
        })
    }

    fun setOtpListener(listener: OTPListener) {
        this.listener = listener
    }

    companion object {
        const val OTP_LENGTH = 6
    }
}
