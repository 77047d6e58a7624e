/*
 * One named fuel rate with an integer value, defaulting to empty and zero.
 */
package com.valvolia.akoneya.network.pojo.category.fuel

data class FuelRate(val name: String = "", val value: Int = 0)
