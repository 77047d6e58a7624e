/*
 * Holds an optional list of fuel providers, which stays null when absent.
 */
package com.valvolia.akoneya.network.pojo.category.fuel

import com.valvolia.akoneya.network.SetUpDataModel

data class FuelProviderResult(val providers: List<SetUpDataModel>? = null)
