/*
 * Builds a channel prefix with the larger id first, so both users get the same string; for
 * example, ids 3 and 5 give "5-3".
 */
package com.valvolia.akoneya.network.networkutils

object SocketUtils {
    fun generateChannelPrefix(buddyId: Long, userId: Long): String {
        return if (buddyId > userId) {
            "$buddyId-$userId"
        } else {
            "$userId-$buddyId"
        }
    }
}
