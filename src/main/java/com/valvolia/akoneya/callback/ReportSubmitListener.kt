/*
 * Report callback carrying the chosen issue type as a Long.
 */
package com.valvolia.akoneya.callback

interface ReportSubmitListener
{
    fun clickSubmitToReport(issueType : Long)
}
