/*
 * Holds a list of RealEstateSaveData with its Pagination; either may be null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.realestate

import com.valvolia.akoneya.network.pojo.pagination.Pagination

class RealEstateSavedResult (val data: ArrayList<RealEstateSaveData>? = null,
                        val pagination: Pagination? = null,
)
