/*
 * Wraps the job locations as SetUpDataModel entries; the list may be null.
 */
package com.valvolia.akoneya.network.pojo.business.job.location

import com.valvolia.akoneya.network.SetUpDataModel

data class JobLocationResult(
    val locations : ArrayList<SetUpDataModel>? = null
)
