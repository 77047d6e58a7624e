/*
 * Holds a report entry as a non-null Long id and a non-null name.
 */
package com.valvolia.akoneya.network.pojo.report

data class Report(
    val id: Long,
    val name: String
)
