/*
 * Holds a spinner row's text view; the field starts null and is assigned from outside.
 */
package com.valvolia.akoneya.ui.viewholder.common

import android.widget.TextView

class SimpleSpinnerViewHolder{
    var name: TextView? = null
}
