/*
 * Renders one job feed entry in a RecyclerView and routes its controls back to a shared listener.
 * Views are found lazily through bindView, and the init block attaches this holder as the click
 * handler of four child views. onClick passes the tapped view and the adapter position, so the
 * listener can tell the controls apart. onBindView fills the text fields, shows or hides the photo
 * and tints the save button by saved state.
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
import com.valvolia.akoneya.network.pojo.business.job.joblist.JobFeedData
import com.valvolia.akoneya.ui.base.viewholder.BaseViewHolder
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils

class JobListViewHolder(itemView : View,
                        private val recyclerViewItemClickListener : RecyclerViewItemClickListener)
    : BaseViewHolder<JobFeedData>(itemView), View.OnClickListener {

    private val ivJob : ImageView by bindView(R.id.iv_job)
    private val tvJobTitle : TextView by bindView(R.id.tv_job_title)
    private val tvTime : TextView by bindView(R.id.tv_time)
    private val tvLocation : TextView by bindView(R.id.tv_location)
    private val tvSalary : TextView by bindView(R.id.tv_salary)
    private val tvCompanyName : TextView by bindView(R.id.tv_company_name)
    private val btnViewDetail : MaterialButton by bindView(R.id.btn_view_detail)
    private val btnSave : MaterialButton by bindView(R.id.btn_save)
    private val ibJobPostMoreOption : ImageButton by bindView(R.id.ib_job_post_more_option)

    /**
     * This block must stay below the delegated properties: Kotlin runs initializers in declaration
     * order, so reading a delegate before its declaration would find it unset. Reading each
     * property here also triggers its findViewById lookup at construction.
     */
    init {
        btnViewDetail.setOnClickListener(this)
        btnSave.setOnClickListener(this)
        ibJobPostMoreOption.setOnClickListener(this)
        ivJob.setOnClickListener(this)
    }

    /**
     * The clicked child view is passed through unchanged so the listener can branch on its id; the
     * card itself has no handler, so taps outside these four views do nothing.
     */
    override fun onClick(view : View?) {
        recyclerViewItemClickListener.clickItem(view!!, absoluteAdapterPosition)
    }

    override fun onBindView(data: JobFeedData) {
        // Visibility is set in both branches because holders are recycled: a holder that hid the
        // photo for one job must show it again for the next. GONE collapses the space, and both
        // null and an empty string count as no photo.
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

        // isSaved must be non-null here; the two branches differ only in the tint colour resource,
        // colorPrimary for a saved job and color_grey_three otherwise.
        if (data.isSaved!!) {
            btnSave.enableButtonWithTintColor(R.color.colorPrimary)
        } else {
            btnSave.enableButtonWithTintColor(R.color.color_grey_three)
        }
    }
}
