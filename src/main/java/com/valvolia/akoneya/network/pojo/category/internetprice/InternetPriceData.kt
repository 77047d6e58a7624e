/*
 * Describes one provider's internet price offer, with price as an Int and the fees as strings.
 */
package com.valvolia.akoneya.network.pojo.category.internetprice

import java.util.ArrayList

data class InternetPriceData (
    val providerName: String,
    val providerLogo: String,
    val price: Int,
    val installationFee: String,
    val deposit: String,
    val phoneNumbers: ArrayList<String>?,
)
