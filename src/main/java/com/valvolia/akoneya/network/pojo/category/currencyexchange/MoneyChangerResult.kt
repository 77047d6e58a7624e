/*
 * Holds a nullable money changer currency list that only this class can reassign.
 */
package com.valvolia.akoneya.network.pojo.category.currencyexchange

import java.util.ArrayList

class MoneyChangerResult {
    var currency: ArrayList<MoneyChangerCurrencyData>? = null
        private set
}
