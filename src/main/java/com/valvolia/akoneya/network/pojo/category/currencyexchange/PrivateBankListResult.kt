/*
 * Wraps a bank list whose setter is private to this class.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

class PrivateBankListResult {

    var banks : ArrayList<PrivateBankData>? = null
        private set
}
