/*
 * Builds JobListViewHolder rows from list_item_job_post for JobFeedData items. Only view holder
 * creation is overridden; the rest of the adapter's behaviour comes from BaseRecyclerAdapter.
 */
package com.valvolia.akoneya.ui.adapter.business.job

import android.view.ViewGroup

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedData
import com.valvolia.akoneya.ui.base.adapter.BaseRecyclerAdapter
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.viewholder.business.job.JobListViewHolder
import com.valvolia.akoneya.utils.inflate

class JobListAdapter(private val recyclerViewItemClickListener: RecyclerViewItemClickListener) :
    BaseRecyclerAdapter<BaseViewHolder<JobFeedData>, JobFeedData>() {

    /**
     * viewType is ignored, so every row gets the same layout and shares the single click listener
     * passed to the constructor.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<JobFeedData> {
        return JobListViewHolder(
            parent.inflate(R.layout.list_item_job_post),
            recyclerViewItemClickListener
        )
    }

}
