/*
 * Mutable holder of a nullable nextId and a load-more flag that defaults to false.
 */
package com.valvolia.akoneya.ui.uicomponents.model

data class ConversationPaginationModel(var nextId: String? = null, var isLoadMore : Boolean = false)
