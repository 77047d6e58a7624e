/*
 * Assigns view type ints to news list rows; content rows use 1 to 3, while the no-internet,
 * no-data and server-error states sit apart at 990 to 992.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class NewsLayoutType(val viewType: Int) {
    TYPE_NEWS_HEADER(1),
    TYPE_NEWS_CATEGORY(2),
    TYPE_NEWS_LIST(3),

    TYPE_NEWS_NO_INTERNET(990),
    TYPE_NEWS_NO_DATA(991),
    TYPE_NEWS_SERVER_ERROR(992),
}
