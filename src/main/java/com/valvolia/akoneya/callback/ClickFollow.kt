/*
 * Callback passing a follow flag together with a Long id.
 */
package com.valvolia.akoneya.callback

interface ClickFollow
{
    fun clickFollow(isFollow : Boolean, id :Long)
}
