/*
 * Callback receiving the new snapped position as an Int.
 */
package com.valvolia.akoneya.callback

interface OnSnapPositionChangeListener
{
    fun onSnapPositionChange(position : Int)
}
