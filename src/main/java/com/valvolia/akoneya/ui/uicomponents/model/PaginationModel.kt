package com.valvolia.akoneya.ui.uicomponents.model

/**
 * Both fields have defaults, so PaginationModel() starts with a null nextId and isLoadMore false.
 */
data class PaginationModel (
    var nextId :Long ?=null,
    var isLoadMore: Boolean=false
)
