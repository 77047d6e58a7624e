/*
 * Holds one page of CarRentalData entries with its Pagination; both may be null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import com.valvolia.akoneya.network.pojo.pagination.Pagination

class CarRentalListResult constructor(
  val data: ArrayList<CarRentalData>? = null,
  val pagination: Pagination? = null
)
