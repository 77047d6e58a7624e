/*
 * Pairs a list of postal codes with pagination; both default to null when absent.
 */
package com.valvolia.akoneya.network.pojo.category.postalcode

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class PostalCodesResult (
    val data : ArrayList<PostalCode>? = null,
    val pagination: Pagination? = null
)
