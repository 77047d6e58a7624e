/*
 * Holds terms text along with a price per point and a total point count.
 */
package com.valvolia.akoneya.network.pojo.lifestyle.airconservice

data class TermsAndConditionsResult(val termsAndConditions: String,
                                   val pricePerPoint: Double,
                                   val totalPoint: Int)
