/*
 * Holds a single mutable comment string that cannot be null.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.housekeeping

data class LifestyleCommentRequest(var comment: String)
