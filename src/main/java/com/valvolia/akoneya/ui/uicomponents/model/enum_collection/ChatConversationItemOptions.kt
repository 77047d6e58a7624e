/*
 * Tags chat conversation item actions with ints: NOTHING is -1, DELETE is 0 and ADD is 1.
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class ChatConversationItemOptions(val value:Int) {
    NOTHING(-1),DELETE(0),ADD(1);
}
