/*
 * Callback handing back the requested code of a permission request.
 */
package com.valvolia.akoneya.callback

interface ReqPermissionCallback
{
    fun onPermissionResult(requestedCode : Int)
}
