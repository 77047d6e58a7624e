package com.valvolia.akoneya.utils

import java.text.DecimalFormat
import kotlin.math.pow

object NumberFormatUtils {

    fun addThousandSeparatorForDecimalNumber(amount: Number): String {
        val decimalFormat = DecimalFormat()
        decimalFormat.isDecimalSeparatorAlwaysShown = false
        return decimalFormat.format(amount)
    }

    fun formatDecimal(value: Double): String {
        val decimalFormat = DecimalFormat("###,###,##0.#")
        // The value is truncated toward zero before formatting, so 12.9 shows as "12".
        return decimalFormat.format(value.toInt())
    }

    // Scales the value by thousands and appends the matching unit (none, K or M);
    // decimals are dropped when the result gets longer than four characters.
    fun formatValueToMetricUnit(value: Double): String {
        if (value == 0.0) return "0"
        // Every three digits of magnitude moves one unit along " KM". For example, 12345 gives
        // unit 1 and 12.345, so the result is "12.345K", which is too long and becomes "12K".
        val unit = StrictMath.log10(value).toInt() / 3
        val unitChar = " KM"[unit]
        val weightStr = addThousandSeparatorForDecimalNumber(value / (10.0.pow(unit * 3.0)))
        val returnString = "$weightStr$unitChar"
        return if (returnString.length > 4) returnString.replace(Regex("\\.[0-9]+"), "").trimEnd()
        else returnString.trimEnd()
    }
}
