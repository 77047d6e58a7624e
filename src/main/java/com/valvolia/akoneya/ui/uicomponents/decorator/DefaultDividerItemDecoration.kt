package com.valvolia.akoneya.ui.uicomponents.decorator

import android.content.Context
import androidx.recyclerview.widget.DividerItemDecoration

/**
 * The theme's list divider (android:listDivider) between the rows of a list laid out in the
 * given orientation (LinearLayoutManager.VERTICAL or HORIZONTAL).
 */
class DefaultDividerItemDecoration(context: Context, orientation: Int) :
    DividerItemDecoration(context, orientation)
