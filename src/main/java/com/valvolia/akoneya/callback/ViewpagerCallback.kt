/*
 * Callback reporting a view pager position change through change(position).
 */
package com.valvolia.akoneya.callback

interface ViewpagerCallback
{
    fun change(position : Int)
}
