/*
 * Non-cancelable dialog for picking the app language from Chinese, English and Myanmar options.
 * Each radio button click restyles the options through handleUI and records the choice in
 * selectedLanguage. Only the change button saves the choice to PreferenceManager under the key
 * "en", reloads the locale through LocaleHelper, tells the delegate and dismisses the dialog.
 * onCreate must build the button and container lists before handleUI runs, because handleUI pairs
 * them by index.
 */
package com.valvolia.akoneya.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.RadioButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.LanguageChangeDialogCallback
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.LocaleHelper
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.core.KoinComponent
import org.koin.core.inject

class ChangeLanguageDialog(
    val c: Context,
    var delegate: LanguageChangeDialogCallback
) : Dialog(c), View.OnClickListener, KoinComponent {

    /**
     * Code of the highlighted option ("zh", "en" or "mm"), written to preferences only when the
     * change button is clicked.
     */
    private var selectedLanguage = ""
    private var savedLanguage = ""

    private val preferenceManager: PreferenceManager by inject()
    private val rbChina by bindView<RadioButton>(R.id.rb_china)
    private val rbEnglish by bindView<RadioButton>(R.id.rb_english)
    private val rbMyanmar by bindView<RadioButton>(R.id.rb_myanmar)

    private val clEnglish by bindView<ConstraintLayout>(R.id.cl_english)
    private val clChina by bindView<ConstraintLayout>(R.id.cl_china)
    private val clMyanmar by bindView<ConstraintLayout>(R.id.cl_myanmar)

    private val btnChangeLanguage by bindView<Button>(R.id.btn_change_language)

    /**
     * Both lists are ordered China, English, Myanmar, so index i of one list matches index i of
     * the other.
     */
    private var radioButtonList = listOf<RadioButton>()
    private var constraintLayoutList = listOf<ConstraintLayout>()

    /**
     * Checks the chosen button and gives it an orange tint and an orange border, then resets the
     * rest to grey. For example, handleUI(rbMyanmar, "mm") highlights index 2, greys indices 0 and
     * 1, and sets selectedLanguage to "mm".
     */
    private fun handleUI(radioButton: RadioButton, language: String = "en") {
        radioButtonList.forEachIndexed { index, rdButton ->
            if (rdButton.id != radioButton.id) {
                rdButton.isChecked = false
                rdButton.buttonTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        c,
                        R.color.color_grey_four
                    )
                )
                constraintLayoutList[index].setBackgroundResource(R.drawable.bg_border_grey)
            } else {
                rdButton.isChecked = true
                rdButton.buttonTintList = ColorStateList.valueOf(
                    ContextCompat.getColor(
                        c,
                        R.color.color_orange_four
                    )
                )
                constraintLayoutList[index].setBackgroundResource(R.drawable.bg_border_orange)
            }
        }
        selectedLanguage = language
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.rb_myanmar -> handleUI(rbMyanmar, "mm")
            R.id.rb_china -> handleUI(rbChina, "zh")
            R.id.rb_english -> handleUI(rbEnglish, "en")
            R.id.btn_change_language -> {
                // Saved under the same key that onCreate reads back.
                preferenceManager.setStringData("en", selectedLanguage)
                LocaleHelper.loadLanguage(c)
                delegate.onChangeLanguageButtonClicked()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.language_change_dialog)

        rbChina.setOnClickListener(this)
        rbEnglish.setOnClickListener(this)
        rbMyanmar.setOnClickListener(this)
        btnChangeLanguage.setOnClickListener(this)

        radioButtonList = listOf(rbChina, rbEnglish, rbMyanmar)
        constraintLayoutList = listOf(clChina, clEnglish, clMyanmar)

        // Default highlight, which stays if the saved value matches none of the three codes.
        handleUI(rbEnglish)

        savedLanguage = preferenceManager.getStringData("en").toString()
        when (savedLanguage) {
            "zh" -> handleUI(rbChina, "zh")
            "en" -> handleUI(rbEnglish)
            "mm" -> handleUI(rbMyanmar, "mm")
        }

        // Back presses and outside taps don't close the dialog, so it closes only through dismiss
        // calls such as the one after a confirmed change.
        this.setCancelable(false)
    }

}
