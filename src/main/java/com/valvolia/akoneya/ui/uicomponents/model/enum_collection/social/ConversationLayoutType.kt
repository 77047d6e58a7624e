/*
 * Two constants, each holding a distinct integer in viewType.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection.social

enum class ConversationLayoutType(val viewType: Int) {
    TYPE_CONVERSATION_RIGHT_SIDE(1),
    TYPE_CONVERSATION_LEFT_SIDE(2)
}
