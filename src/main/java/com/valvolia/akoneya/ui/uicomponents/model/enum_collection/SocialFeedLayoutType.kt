/*
 * Assigns view type ints to social feed rows. Content layouts take 1 to 5, while the no-internet,
 * no-data and server-error states use 990 to 992, the same numbers NewsLayoutType uses.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class SocialFeedLayoutType(val viewType: Int) {
    TYPE_SOCIAL_FEED_HEADER(1),
    TYPE_SOCIAL_FEED_TODAY_POPULAR(2),
    TYPE_SOCIAL_FEED_SHARE_VIEW(3),
    TYPE_SOCIAL_FEED_OWN_VIEW(4),
    TYPE_SOCIAL_FEED_SHARE_POST_DELETE_VIEW(5),
    TYPE_SOCIAL_FEED_NO_INTERNET(990),
    TYPE_SOCIAL_FEED_NO_DATA(991),
    TYPE_SOCIAL_FEED_SERVER_ERROR(992),
}
