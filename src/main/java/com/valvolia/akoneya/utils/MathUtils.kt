/*
 * Computes order line amounts: quantity times unit price, either minus a discount or returned as
 * formatted text through NumberFormatUtils.
 */
package com.valvolia.akoneya.utils

object MathUtils {
    fun calculateFinalPrice(
            discountAmount: Double,
            productQty: Int,
            productPrice: Double
    ): Double {
        return (productQty * productPrice) - discountAmount
    }

    fun calculateDiscountAmount(productQty: Int, productPrice: Double): String {
        return NumberFormatUtils.formatDecimal(productQty * productPrice)
    }


}
