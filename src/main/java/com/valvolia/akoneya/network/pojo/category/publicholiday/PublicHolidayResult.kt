/*
 * Wraps the list of public holidays, which defaults to null when not supplied.
 */
package com.valvolia.akoneya.network.pojo.category.publicholiday

data class PublicHolidayResult(
    val holidays: ArrayList<PublicHoliday>? = null
)
