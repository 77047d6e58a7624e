/*
 * Callback that receives a time as a String.
 */
package com.valvolia.akoneya.callback

interface SetTimeCallBack
{
    fun setTime(time: String)
}
