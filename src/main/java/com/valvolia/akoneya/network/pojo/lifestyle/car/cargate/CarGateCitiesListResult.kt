package com.valvolia.akoneya.network.pojo.lifestyle.car.cargate

import com.valvolia.akoneya.network.SetUpDataModel

/**
 * Holds an optional list of city models, which starts as null.
 */
class CarGateCitiesListResult {
    val cities: ArrayList<SetUpDataModel>? = null
}
