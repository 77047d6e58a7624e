/*
 * Holds a list of CarRentalSaveData entries and a Pagination value, both optional.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.car.carrental

import com.valvolia.akoneya.network.pojo.pagination.Pagination

class CarRentalSaveResult(
   val data: ArrayList<CarRentalSaveData>?=null,
   val pagination: Pagination?=null
)
