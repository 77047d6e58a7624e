/*
 * Bundles a nullable list of notification entries with nullable pagination, both defaulting to
 * null.
 */
package com.valvolia.akoneya.network.pojo.notifications

import com.valvolia.akoneya.network.pojo.pagination.Pagination

data class NotificationResult(
    val data: ArrayList<NotificationResponseData>? = null,
    val pagination: Pagination? = null,
)
