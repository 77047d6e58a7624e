/*
 * Wraps a nullable list of report entries, which is null when none is given.
 */
package com.valvolia.akoneya.network.pojo.report

data class ReportTypeResult(
    val reportReasons: ArrayList<Report>? = null
)
