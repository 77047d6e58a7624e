/*
 * No-argument callback signalling that an aircon order upload succeeded.
 */
package com.valvolia.akoneya.callback

interface OrderUploadCallback
{
    fun successfullyUploadAirconOrder()
}
