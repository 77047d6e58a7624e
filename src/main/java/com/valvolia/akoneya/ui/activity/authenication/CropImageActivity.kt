/*
 * Hosts a crop screen: on first creation it adds CropImageFragment to the container, reads the
 * image uri string and crop mode from the launching intent, and sets up a toolbar with a back
 * arrow. createIntent writes the same "uri" and "crop_mode" keys that onCreate reads.
 * startResultActivity returns a uri string under "uri" with RESULT_OK and closes the screen.
 */
package com.valvolia.akoneya.ui.activity.authenication

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.isseiaoki.simplecropview.CropImageView.CropMode
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.fragment.CropImageFragment

class CropImageActivity : AppCompatActivity() {

    private var imageUri: Uri? = null
    var cropMode: CropMode? = null
        private set

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.tb_crop_image)
        setSupportActionBar(toolbar)
        val mActionController = supportActionBar
        mActionController?.setDisplayHomeAsUpEnabled(true)
        mActionController?.setHomeButtonEnabled(true)
        mActionController?.setDisplayShowTitleEnabled(false)

        val title = findViewById<TextView>(R.id.tv_toolbar_title)
        title.text = getString(R.string.txt_crop_image)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_crop_image)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores the existing one and a second add would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.container, CropImageFragment.newInstance())
                    .commit()
        }
        val extras = intent.extras
        // The launching intent must carry extras, or the !! throws.
        imageUri = Uri.parse(extras!!.getString("uri"))
        // A missing "crop_mode" extra makes this non-null cast throw, so launches should go
        // through createIntent.
        cropMode = intent.getSerializableExtra("crop_mode") as CropMode
        initToolbar()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Closes through the back path, which sets no result, so the caller gets RESULT_CANCELED.
        onBackPressed()
        return super.onSupportNavigateUp()
    }

    fun startResultActivity(uri: Uri?) {
        val intent = Intent()
        intent.putExtra("uri", uri.toString())
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    val uri: Uri?
        get() = imageUri

    companion object {
        fun createIntent(activity: Activity?, uri: Uri?, cropMode: CropMode): Intent {
            val intent = Intent(activity, CropImageActivity::class.java)
            // A null uri is stored as the text "null", because toString on a nullable receiver
            // returns that string.
            intent.putExtra("uri", uri.toString())
            intent.putExtra("crop_mode", cropMode)
            return intent
        }
    }
}
