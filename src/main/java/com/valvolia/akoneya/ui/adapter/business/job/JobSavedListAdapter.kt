/*
 * Builds JobSavedListViewHolder rows from list_item_save_job for SavedJobData items. Only holder
 * creation is defined here; the rest of the adapter's behaviour is inherited from
 * BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.job

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.job.JobSavedListViewHolder
import com.valvolia.akoneya.utils.inflate

class JobSavedListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) : BaseRecyclerAdapter<BaseViewHolder<SavedJobData>, SavedJobData>() {

    /**
     * All rows share one layout whatever the viewType, and every holder receives the same click
     * listener instance.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<SavedJobData> {
        return JobSavedListViewHolder(parent.inflate(R.layout.list_item_save_job), recyclerViewItemClickListener)
    }
}
