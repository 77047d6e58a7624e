/*
 * Callback that receives a date as a String.
 */
package com.valvolia.akoneya.callback

interface SetDateCallBack
{
    fun setDate(date : String)
}
