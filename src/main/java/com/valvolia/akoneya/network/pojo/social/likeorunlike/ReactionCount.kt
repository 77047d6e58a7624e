/*
 * Holds nullable like and comment totals, where null means no count was supplied.
 */
package com.valvolia.akoneya.network.pojo.social.likeorunlike

data class ReactionCount(
    val like: Int? = null,
    val comment: Int? = null
)
