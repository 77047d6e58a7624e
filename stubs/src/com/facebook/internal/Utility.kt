// Stand-in for the Facebook SDK's internal Utility: the string check the app borrows from it.
package com.facebook.internal

object Utility {
    @JvmStatic
    fun isNullOrEmpty(s: String?): Boolean = s.isNullOrEmpty()
}
