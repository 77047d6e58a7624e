/*
 * Lets the user pick one of three languages ("zh", "en", "mm") and save it. initData pairs each
 * radio button with its row layout, then loadSelectedLanguage reads the stored code and highlights
 * the matching row. Each radio click goes through handleUI, which restyles every row and enables
 * the confirm button only when the picked code differs from savedLanguage. Pressing the button
 * stores selectedLanguage, calls LocaleHelper.loadLanguage and finishes with RESULT_OK and a
 * "language" extra of true.
 */
package com.valvolia.akoneya.ui.activity

import android.content.Intent
import android.content.res.ColorStateList
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.LocaleHelper
import com.valvolia.akoneya.utils.PreferenceManager
import org.koin.android.ext.android.inject

class LanguageActivity : BaseActivity(), View.OnClickListener {

    private val preferenceManager: PreferenceManager by inject()

    private val tbLanguage: Toolbar by bindView(R.id.tb_language)
    private val btnChangeLanguage: MaterialButton by bindView(R.id.btn_change_language)

    private val rbChina: RadioButton by bindView(R.id.rb_china)
    private val rbEnglish: RadioButton by bindView(R.id.rb_english)
    private val rbMyanmar: RadioButton by bindView(R.id.rb_myanmar)
    private val clEnglish: ConstraintLayout by bindView(R.id.cl_english)
    private val clChina: ConstraintLayout by bindView(R.id.cl_china)
    private val clMyanmar: ConstraintLayout by bindView(R.id.cl_myanmar)
    private val tbToolbarTitle: TextView by bindView(R.id.tb_toolbar_id)

    /**
     * Filled in initData, and the two lists must keep the same order (China, English, Myanmar),
     * because handleUI uses a radio button's index to find its row layout.
     */
    private var radioButtonList: List<RadioButton> = emptyList()
    private var constraintLayoutList: List<ConstraintLayout> = emptyList()

    /**
     * selectedLanguage is the code written on confirm, and savedLanguage is the code read at load.
     * handleUI compares the two.
     */
    private var selectedLanguage: String = ""
    private var savedLanguage: String = ""

    private fun disableButton() {
        btnChangeLanguage.isEnabled = false
        btnChangeLanguage.alpha = 0.5f
    }

    private fun enableButton() {
        btnChangeLanguage.alpha = 1f
        btnChangeLanguage.isEnabled = true
    }

    /**
     * Marks button checked and orange with an orange border, and marks every other radio unchecked
     * and grey. The default "en" applies only to calls from loadSelectedLanguage. For example,
     * handleUI(rbChina, "zh") with savedLanguage "en" sets selectedLanguage to "zh" and enables
     * the button.
     */
    private fun handleUI(button: RadioButton, selectedLanguage: String = "en") {
        radioButtonList.forEachIndexed { index, imageButton ->
            if (imageButton.id != button.id) {
                imageButton.isChecked = false
                imageButton.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_grey_four))
                constraintLayoutList[index].setBackgroundResource(R.drawable.bg_border_grey)
            } else {
                imageButton.isChecked = true
                imageButton.buttonTintList = ColorStateList.valueOf(ContextCompat.getColor(this, R.color.color_orange_four))
                constraintLayoutList[index].setBackgroundResource(R.drawable.bg_border_orange)
            }
        }
        // selectedLanguage is only updated when it differs from the saved code, so it keeps the
        // last differing pick otherwise.
        if (savedLanguage != selectedLanguage) {
            this.selectedLanguage = selectedLanguage
            enableButton()
        } else {
            disableButton()
        }
    }

    private fun loadSelectedLanguage() {
        tbToolbarTitle.text = getString(R.string.txt_change_language)
        // Uses the same "en" first argument as setStringData in onClick, so the read and the write
        // must stay in step.
        savedLanguage = preferenceManager.getStringData("en").toString()
        // There is no else branch, so an unrecognised saved code leaves every row unstyled and the
        // button state unchanged.
        when (savedLanguage) {
            "en" -> {
                handleUI(rbEnglish)
            }

            "zh" -> {
                handleUI(rbChina)
            }

            "mm" -> {
                handleUI(rbMyanmar)
            }
        }
    }

    override fun getToolbar() = tbLanguage

    override fun initData() {
        // Must run before loadSelectedLanguage, since handleUI iterates these lists. While they
        // are empty, no row would be styled.
        radioButtonList = listOf(rbChina, rbEnglish, rbMyanmar)
        constraintLayoutList = listOf(clChina, clEnglish, clMyanmar)

        // disable and enable button
        loadSelectedLanguage()
        // Needed after loadSelectedLanguage. For a saved "zh", handleUI(rbChina) compares it with
        // the default "en", finds them different and enables the button, so this call disables it
        // again.
        disableButton()
    }

    override fun listeners() {
        super.listeners()
        rbChina.setOnClickListener(this)
        rbEnglish.setOnClickListener(this)
        rbMyanmar.setOnClickListener(this)
        btnChangeLanguage.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.rb_china -> {
                handleUI(rbChina, "zh")
            }

            R.id.rb_english -> {
                handleUI(rbEnglish, "en")
            }

            R.id.rb_myanmar -> {
                handleUI(rbMyanmar, "mm")
            }

            R.id.btn_change_language -> {
                // Saves the code first, so LocaleHelper.loadLanguage can apply it before the
                // result is returned.
                preferenceManager.setStringData("en", selectedLanguage)
                LocaleHelper.loadLanguage(this)
                Intent().also {
                    it.putExtra("language", true)
                    setResult(RESULT_OK, it)
                    finish()
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_language
    }
}
