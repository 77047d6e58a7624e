/*
 * Kotlin extension helpers for Android UI code: short toasts, error-level logging, a one-button
 * alert dialog, fragment add and replace, and activity launches. The fragment helpers go through
 * inTransaction, which runs the given block on a new FragmentTransaction and then commits it, so
 * callers only describe the operations. The launch helpers take the target activity as a reified
 * type parameter and copy string pairs into the Intent as extras.
 */
package com.valvolia.akoneya.utils

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.valvolia.akoneya.R

fun Context.showToast(showText: CharSequence, duration:Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, showText, duration).show()
}

fun Context.showToastNoConnection(duration:Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, getString(R.string.txt_no_network_connectivity), duration).show()
}

fun Context.showToastSomethingWentWrong(duration:Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, getString(R.string.txt_something_went_wrong), duration).show()
}

/**
 * Logs at error level, tagged with the receiver's runtime class name, and returns the value Log.e
 * returns.
 */
fun Any.showLog(message: Any): Int =
    Log.e(this::class.java.name.toString(), message.toString())

fun Context.showAlertDialog(title : CharSequence, message: CharSequence, cancelable : Boolean = true) {
    // The OK listener captures this variable, not its value, so by the time the button is clicked
    // it holds the dialog created below.
    var alertDialog: AlertDialog? = null
    val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
    builder.setTitle(title)
    builder.setMessage(message).setCancelable(cancelable)
    builder.setPositiveButton(getString(R.string.txt_dialog_ok),
        DialogInterface.OnClickListener { _, _ ->
            alertDialog?.dismiss()
        })
    alertDialog = builder.create()
    alertDialog.show()
}

fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int, backStackTag : String? = null) {
    supportFragmentManager.inTransaction {
        add(frameId, fragment)
        // A null tag leaves the transaction off the back stack, so Back will not undo it.
        backStackTag?.let { addToBackStack(it) }
    }
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int, backStackTag : String? = null) {
    supportFragmentManager.inTransaction {
        replace(frameId, fragment)
        backStackTag?.let { addToBackStack(it) }
    }
}

inline fun FragmentManager.inTransaction(func: FragmentTransaction.() -> Unit) {
    val fragmentTransaction = beginTransaction()
    fragmentTransaction.func()
    fragmentTransaction.commit()
}

fun ViewGroup?.inflate(layoutId: Int, attachToRoot: Boolean = false): View {
    // The receiver must be non-null; it supplies the context and the parent for layout params, and
    // attaches the view only when attachToRoot is true.
    return LayoutInflater.from(this!!.context).inflate(layoutId, this, attachToRoot)
}

inline fun <reified T: AppCompatActivity> AppCompatActivity.goIntent(vararg params: Pair<String, String>) {
    val intent = Intent(this, T::class.java)
    for ((k, v) in params) {
        intent.putExtra(k, v)
    }
    startActivity(intent)
}

inline fun <reified T: AppCompatActivity> Fragment.goIntent(vararg params: Pair<String,String>) {
    val intent = Intent(context, T::class.java)
    for ((k, v) in params) {
        intent.putExtra(k, v)
    }
    startActivity(intent)
}

inline fun <reified T: AppCompatActivity> Fragment.goSocialTimeline(userId: String, userName: String?) {
    val intent = Intent(context, T::class.java)
    intent.putExtra("post_owner_id", userId)
    // A null userName throws here, so callers must pass one.
    intent.putExtra("user_name", userName!!)
    startActivity(intent)
}

inline fun <reified T: AppCompatActivity> AppCompatActivity.goIntentClearFlag(vararg params: Pair<String,String>) {
    val intent = Intent(this, T::class.java)

    // If T is already in the task, the activities above it are closed instead of stacking a new
    // instance.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    for ((k, v) in params) {
        intent.putExtra(k, v)
    }
    startActivity(intent)
}
