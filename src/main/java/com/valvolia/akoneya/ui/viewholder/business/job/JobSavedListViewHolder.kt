/*
 * Renders one saved job entry in a RecyclerView. It mirrors the feed row but has a delete control
 * in place of the save and more-options buttons, and no saved-state tint. Views resolve lazily
 * through bindView, and the init block wires three child views to this holder. onClick forwards
 * the tapped view and the adapter position to the shared listener, which can tell the detail
 * button, the delete button and the image apart by the view passed.
 */
package com.valvolia.akoneya.ui.viewholder.business.job

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.pojo.business.job.savedjobs.SavedJobData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils

class JobSavedListViewHolder(itemView : View,
                             private val recyclerViewItemClickListener : RecyclerViewItemClickListener)
    : BaseViewHolder<SavedJobData>(itemView), View.OnClickListener {

    private val ivJob : ImageView by bindView(R.id.iv_job)
    private val tvJobTitle : TextView by bindView(R.id.tv_job_title)
    private val tvTime : TextView by bindView(R.id.tv_time)
    private val tvLocation : TextView by bindView(R.id.tv_location)
    private val tvSalary : TextView by bindView(R.id.tv_salary)
    private val tvCompanyName : TextView by bindView(R.id.tv_company_name)
    private val btnViewDetail : MaterialButton by bindView(R.id.btn_view_detail)
    private val ibDeleteSaveJob : ImageButton by bindView(R.id.ib_delete_save_job)

    /**
     * Kept after the delegated properties so their delegates exist when read; only these three
     * views respond to taps, and the rest of the row does nothing.
     */
    init {
        btnViewDetail.setOnClickListener(this)
        ibDeleteSaveJob.setOnClickListener(this)
        ivJob.setOnClickListener(this)
    }

    override fun onClick(view : View?) {
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    /**
     * Visibility is set in both branches to clear state left by the previous item this recycled
     * holder showed; null and an empty string both hide the photo.
     */
    override fun onBindView(data: SavedJobData) {
        if (data.photo.isNullOrEmpty()) {
            ivJob.visibility = View.GONE
        } else {
            ivJob.visibility = View.VISIBLE
            itemView.context.showImage(ivJob, data.photo, placeHolder = ContextCompat.getDrawable(itemView.context, R.drawable.ic_social_post_placeholder))
        }
        tvJobTitle.text = data.title
        tvTime.text = DateUtils.convertTimeToAgo(data.createdAt)
        tvLocation.text = data.location
        tvSalary.text = data.salary
        tvCompanyName.text = data.companyName
    }
}
