/*
 * Gives message delivery states as string codes, running from sent ("1") through delivered ("2")
 * to seen ("3").
 */
package com.valvolia.akoneya.ui.uicomponents.model.enum_collection

enum class MessageStatus constructor(val status: String) {
    MESSAGE_SENT("1"),
    MESSAGE_DELIVERED("2"),
    MESSAGE_SEEN("3") ;
}
