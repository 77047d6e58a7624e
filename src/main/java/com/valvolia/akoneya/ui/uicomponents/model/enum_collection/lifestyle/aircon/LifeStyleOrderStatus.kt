/*
 * Order states with integer status codes 0 to 4, from pending through done, rejected or cancelled.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.aircon

enum class LifeStyleOrderStatus(val statusCode: Int) {
    PENDING(0),
    IN_PROGRESS(1),
    DONE(2),
    REJECTED(3),
    CANCELLED(4)
}
