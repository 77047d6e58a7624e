/*
 * Holds one page of CarGateData entries with its Pagination; both may be null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.cargate

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class CarGateListResult constructor(
  val data: ArrayList<CarGateData>? = null,
  val pagination: Pagination? = null
)
