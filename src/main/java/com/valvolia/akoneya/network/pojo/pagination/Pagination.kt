/*
 * Carries a single nullable Long nextId, which is null when omitted at construction.
 */
package com.valvolia.akoneya.network.pojo.pagination

data class Pagination(
    val nextId: Long? = null
)
