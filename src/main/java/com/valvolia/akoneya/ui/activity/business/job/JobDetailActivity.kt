/*
 * Shows the detail screen for one job post, whose id arrives as the "post_id" extra set by
 * redirectToJobDetail. initData reads that id and asks JobFeedViewModel for the details. The
 * observers registered in observe() then either fill the views or switch to a no-internet or
 * server-error layout through handleUI. The save, unsave, delete, report, edit, message and photo
 * actions call the view model or start other screens. Their response observers update the shared
 * flags isSave, isDelete and isNeedToNotify, which onBackPressed hands back to the caller only
 * when something changed.
 */
package com.valvolia.akoneya.ui.activity.business.job

import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Observer

import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.callback.ReportSubmitListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.business.job.jobdetail.JobDetailResult
import com.valvolia.akoneya.network.pojo.report.Report
import com.valvolia.akoneya.network.pojo.social.socialnetwork.SocialMediaData
import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.ui.activity.ViewPhotoDetailActivity
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.fragment.bottomsheet.CommonButtonSheet
import com.valvolia.akoneya.ui.fragment.bottomsheet.ReportDetailBottomSheetFragment
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.OptionType
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.SocialOptions
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.job.JobGenderType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.uiextension.enableButtonWithTintColor
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.DateUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast

import java.util.ArrayList

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Acts as the click listener for its own buttons, as the row-click listener for the options bottom
 * sheet (clickItem) and as the submit listener for the report sheet (clickSubmitToReport).
 */
class JobDetailActivity : BaseActivity(), View.OnClickListener, RecyclerViewItemClickListener,
        ReportSubmitListener {

    private val tbJobDetail: Toolbar by bindView(R.id.tb_job_detail)
    private val tvJobToolbarTitle: TextView by bindView(R.id.tv_job_toolbar_title)
    private val ivJobSave: ImageView by bindView(R.id.iv_job_save)
    private val ivJobMoreOption: ImageView by bindView(R.id.iv_job_more_option)

    private val jobFeedViewModel: JobFeedViewModel by viewModel()

    //For job detail
    private val tvJobTitle: TextView by bindView(R.id.tv_job_title)
    private val tvJobUploadTime: TextView by bindView(R.id.tv_time)
    private val tvJobLocation: TextView by bindView(R.id.tv_location)
    private val tvJobSalary: TextView by bindView(R.id.tv_salary)
    private val tvJobType: TextView by bindView(R.id.tv_job_type)
    private val tvJobGender: TextView by bindView(R.id.tv_job_gender)

    private val llNoData: LinearLayout by bindView(R.id.ll_no_data)
    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)
    private val flNoInternet: FrameLayout by bindView(R.id.fl_no_internet_connection)
    private val btnServerErrorTryAgain: MaterialButton by bindView(R.id.btn_server_error_try_again)
    private val btnTryAgain: MaterialButton by bindView(R.id.btn_try_again)
    private val btnMessage: MaterialButton by bindView(R.id.btn_message)
    private val svJobDetail: ScrollView by bindView(R.id.sv_job_detail)

    private val tvJobCompany: TextView by bindView(R.id.tv_job_company)
    private val tvJobAddress: TextView by bindView(R.id.tv_job_address)
    private val tvJobPhone: TextView by bindView(R.id.tv_job_phone)
    private val tvJobEmail: TextView by bindView(R.id.tv_job_email)
    private val tvJobDescription: TextView by bindView(R.id.tv_job_description)
    private val tvJobRequirement: TextView by bindView(R.id.tv_job_requirement)
    private val ivJob: ImageView by bindView(R.id.iv_job)
    private val ivUserProfile: ImageView by bindView(R.id.iv_user_profile)
    private val tvUserName: TextView by bindView(R.id.tv_user_name)
    private val btnSaveJob: MaterialButton by bindView(R.id.btn_save_job)

    companion object {
        // The "post_id" key written here must match the key that initData reads.
        fun redirectToJobDetail(context: Context, postId : Long) =
                Intent(context, JobDetailActivity::class.java).apply {
                    putExtra("post_id", postId)
                }
    }

    /**
     * Replaced each time the more-option button loads options, and clickItem indexes into it by
     * row position, so it has to be the same list the open sheet shows.
     */
    private var optionsList: ArrayList<OptionType<SocialOptions>> = ArrayList()
    /**
     * Set in initData. getLongExtra falls back to 0, so after initData it is never null, and the
     * many non-null assertions below rely on that.
     */
    private var extraJobId: Long? = null
    private var postOwnerId: Long? = null
    private var jobPhotoUrl: String? = null
    private var jobPhotoList: ArrayList<SocialMediaData> = ArrayList()
    /**
     * Mirrors the server's saved state. saveJob branches on it, and it is returned to the caller
     * as "is_like".
     */
    private var isSave: Boolean? = false

    /**
     * These three lateinit fields are assigned only when their sheet or dialog is shown, yet the
     * response observers dereference them, so those responses must come after the matching UI was
     * opened.
     */
    private lateinit var reportDetailBottomSheetFragment: ReportDetailBottomSheetFragment
    private lateinit var socialBottomSheetFragment: CommonButtonSheet<SocialOptions>
    private lateinit var dialog: CustomConfirmationDialog
    private var postOwnerName: String? = null
    private var postOwnerPhoto: String? = null
    /**
     * Set only by a successful delete, and returned to the caller as "post_deleted".
     */
    private var isDelete: Boolean? = false
    /**
     * Becomes true after any successful save, unsave or delete, and gates whether onBackPressed
     * sets a result at all.
     */
    private var isNeedToNotify: Boolean? = false

    /**
     * Hides the toolbar save icon, shows progress and starts the detail request; the progress bar
     * is hidden again by either detail observer.
     */
    override fun initData() {
        ivJobSave.isVisible = false
        ivJobMoreOption.isVisible = true

        tvJobToolbarTitle.text = getString(R.string.txt_job_detail)
        initProgressBar(this)
        customProgressBar.showProgressDialog()
        // A missing extra yields 0, so the request would be made for job id 0 rather than failing
        // here.
        extraJobId = intent.getLongExtra("post_id", 0)
        jobFeedViewModel.getJobDetail(extraJobId!!)
    }

    override fun listeners() {
        super.listeners()
        btnSaveJob.setOnClickListener(this)
        btnServerErrorTryAgain.setOnClickListener(this)
        btnTryAgain.setOnClickListener(this)
        ivJobMoreOption.setOnClickListener(this)
        btnMessage.setOnClickListener(this)
        ivJob.setOnClickListener(this)
    }

    /**
     * Every observer uses this activity as lifecycle owner, so the callbacks run only while it is
     * active.
     */
    override fun observe() {
        super.observe()
        jodDetailObserver()
        deleteJobObserver()
        saveJobObserver()
        deleteSaveJobObserver()
        createReportTypeObserver()
        createSubmitReportObserver()
    }

    private fun jodDetailObserver() {
        // On success, hides progress, binds the result and shows the scroll view; handleUI's
        // defaults hide the error and no-data layouts at the same time.
        jobFeedViewModel.jobDetailResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let { baseResponse ->
                bindData(baseResponse.result)
                handleUI(jobDetailVisibility = View.VISIBLE)
            }
        })
        // ViewUtils.isNetworkDisconnected decides which of the two failure layouts is shown; the
        // other stays hidden.
        jobFeedViewModel.jobDetailError.observe(this, {
            it?.let { error->
                customProgressBar.hideProgressDialog()
                if(ViewUtils.isNetworkDisconnected(error)){
                    handleUI(noInternetVisibility = View.VISIBLE)
                }else{
                    handleUI(serverErrorVisibility = View.VISIBLE)
                }
            }
        })
    }

    /**
     * Every layout defaults to GONE, and each caller passes exactly one VISIBLE value, so at most
     * one state is shown at a time.
     */
    private fun handleUI(
            serverErrorVisibility: Int = View.GONE,
            noInternetVisibility: Int = View.GONE,
            noDataVisibility: Int = View.GONE,
            jobDetailVisibility: Int = View.GONE
    ) {
        llServerError.changeLinearLayoutView(llServerError, serverErrorVisibility, Gravity.CENTER)
        llNoData.changeLinearLayoutView(llNoData, noDataVisibility, Gravity.CENTER)
        flNoInternet.visibility = noInternetVisibility
        svJobDetail.visibility = jobDetailVisibility
    }

    /**
     * Besides filling the text views, stores the owner id, name and photo in fields that the
     * message and options actions read later.
     */
    private fun bindData(result: JobDetailResult?) {

        postOwnerId = result?.user?.id
        // The message button is disabled when LoginUtils.checkUser returns true for the owner id.
        btnMessage.isEnabled = !LoginUtils.checkUser(postOwnerId!!)

        isSave = result?.isSaved
        postOwnerName = result?.user?.name
        postOwnerPhoto = result?.user?.image

        // Only the saved case is tinted here; an unsaved job keeps the button's layout styling.
        if (isSave!!) {
            btnSaveJob.enableButtonWithTintColor(R.color.colorPrimary)
        }

        // jobPhotoUrl is set only on this branch, so when the job has no photo, tapping ivJob does
        // nothing.
        if (!result?.photo.isNullOrEmpty()) {
            ivJob.isVisible = true
            result?.photo?.let {
                jobPhotoUrl = result.photo
                showImage(ivJob, it, placeHolder = ContextCompat.getDrawable(this@JobDetailActivity, R.drawable.ic_social_post_placeholder))
            }
        } else {
            ivJob.isVisible = false
        }

        result?.user?.image?.let {
            showImage(ivUserProfile, it, placeHolder = ContextCompat.getDrawable(this@JobDetailActivity, R.drawable.ic_fake_profile))
        }
        // The phone list is joined with commas, for example ["111","222"] becomes "111,222".
        tvJobPhone.text = result?.phone?.joinToString(",")
        // Maps the gender value to a string resource id through JobGenderType.getValue.
        val genderType = JobGenderType.getValue(result?.gender!!)
        tvJobGender.text = getString(genderType!!)
        tvUserName.text = result.user?.name

        tvJobTitle.text = result.title
        tvJobUploadTime.text = DateUtils.convertTimeToAgo(result.createdAt)
        tvJobLocation.text = result.location?.name
        tvJobSalary.text = result.salary
        tvJobType.text = result.jobType?.name

        tvJobCompany.text = result.companyName
        tvJobAddress.text = result.address
        // Email, description and requirement show " -" when they are null or empty, instead of
        // leaving a blank line.
        if (result.email.isNullOrEmpty()) {
            tvJobEmail.text = " -"
        } else {
            tvJobEmail.text = result.email
        }
        if (result.description.isNullOrEmpty()) {
            tvJobDescription.text = " -"
        } else {
            tvJobDescription.text = result.description
        }
        if (result.requirement.isNullOrEmpty()) {
            tvJobRequirement.text = " -"
        } else {
            tvJobRequirement.text = result.requirement
        }
    }

    private fun deleteJobObserver() {
        // After a successful delete, both flags are set before onBackPressed so that the caller
        // receives post_deleted=true.
        jobFeedViewModel.deleteJobPostResponse.observe(this, Observer {
            dialog.dismiss()
            customProgressBar.hideProgressDialog()
            it?.let { baseResponse ->
                isNeedToNotify = true
                isDelete = true
                showToast(baseResponse.message)
                onBackPressed()
            }
        })

        // On failure the confirmation dialog is still dismissed, and the user sees only a toast.
        jobFeedViewModel.deleteJobPostError.observe(this, {
            dialog.dismiss()
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    private fun saveJobObserver() {
        // Success marks the job as saved, tints the button primary and flags the change for the
        // caller.
        jobFeedViewModel.saveJobResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let { baseResponse ->
                showToast(baseResponse.message)
                isSave = true
                isNeedToNotify = true
                btnSaveJob.enableButtonWithTintColor(R.color.colorPrimary)
            }
        })

        jobFeedViewModel.saveJobError.observe(this, {
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    private fun deleteSaveJobObserver() {
        // Success reverses the save: isSave becomes false, the button turns grey and the change is
        // flagged for the caller.
        jobFeedViewModel.deleteSaveJobResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let { baseResponse ->
                isSave = false
                isNeedToNotify = true
                btnSaveJob.enableButtonWithTintColor(R.color.color_grey_three)
                showToast(baseResponse.message)
            }
        })

        jobFeedViewModel.deleteSaveJobError.observe(this, {
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    /**
     * Toggles the saved state: when not saved it sends a save request, otherwise a remove-save
     * request. isSave itself changes only when a response observer fires.
     */
    private fun saveJob() {
        if (!isSave!!) {
            jobFeedViewModel.saveJob(extraJobId!!)
        } else {
            jobFeedViewModel.deleteSaveJob(extraJobId!!)
        }
    }

    /**
     * The list is cleared first so it holds exactly the one photo, and the viewer opens at index
     * 0.
     */
    private fun viewPhotoDetail(photoUrl: String) {
        val socialMediaData = SocialMediaData()
        socialMediaData.url = photoUrl
        jobPhotoList.clear()
        jobPhotoList.add(socialMediaData)
        startActivity(ViewPhotoDetailActivity.redirectToPhotoDetail(this, jobPhotoList, 0, null, null))
    }

    //Load option list for job post
    private fun loadOptionsList(postOwnerId : Long) {
        optionsList = MessageUtils.loadPostOption(postOwnerId)
        if (optionsList.isNullOrEmpty()){
            return
        }
        showBottomSheet()
    }

    private fun showBottomSheet() {
        socialBottomSheetFragment = ViewUtils.showSocialBottomSheet(this, optionsList)
        socialBottomSheetFragment.show(supportFragmentManager, socialBottomSheetFragment.tag)
    }

    /**
     * Only taps on the tv_more_option view count, and position indexes the current optionsList.
     */
    override fun clickItem(view: View, position: Int) {
        if (view.id == R.id.tv_more_option) {
            val selectedItem = optionsList[position]
            doMoreOptionTask(selectedItem)
        }
    }

    /**
     * Dismisses the sheet, then dispatches on the enum ordinal, so reordering SocialOptions
     * changes which action each row runs. Editing also requires a connection.
     */
    private fun doMoreOptionTask(selectedItem: OptionType<SocialOptions>) {
        socialBottomSheetFragment.dismiss()
        // Option order: edit, delete, report
        when (selectedItem.optionType.ordinal) {
            0 -> {
                if (isOnline(this)) {
                    redirectJobEdit()
                } else {
                    val network = resources.getString(R.string.txt_no_internet_message)
                    showToast(network)
                }

            }
            1 -> {
                showConfirmDialogForDeletePost()
            }
            2 -> {
                // The report reasons sheet appears only once createReportTypeObserver receives the
                // list.
                jobFeedViewModel.getReportTypeList()
            }
        }
    }

    /**
     * The id is passed as a String under "post_id", and request code 404 must match the check in
     * onActivityResult.
     */
    private fun redirectJobEdit(){
        val intent = CreateJobActivity.redirectToJobCreateActivity(this)
        intent.putExtra("job_post_is_edit",true)
        intent.putExtra("post_id",extraJobId.toString())
        startActivityForResult(intent,404)
    }

    /**
     * The negative button only closes the dialog. The positive button sends the delete request and
     * leaves the dialog open until a delete observer dismisses it.
     */
    private fun showConfirmDialogForDeletePost() {
        dialog = ViewUtils.showCustomDialog(
                this,
                object : DialogClickCallBack {
                    override fun onNegativeButtonClicked() {
                        dialog.dismiss()
                    }

                    override fun onPositiveButtonClicked() {
                        jobFeedViewModel.deleteJobPost(extraJobId!!)
                    }

                },
                getString(R.string.txt_delete),
                getString(R.string.txt_delete_confirmation)
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_job_detail
    }

    override fun getToolbar(): Toolbar? {
        return tbJobDetail
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_save_job -> {
                saveJob()
            }
            // Both retry buttons repeat the detail request for the same id.
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                jobFeedViewModel.getJobDetail(extraJobId!!)
            }
            R.id.iv_job_more_option -> {
                if (isOnline(this)) {
                    // postOwnerId is null until details are bound, so before that this button does
                    // nothing.
                    postOwnerId?.let { loadOptionsList(it) }
                } else {
                    val network = resources.getString(R.string.txt_no_internet_message)
                    showToast(network)
                }
            }
            R.id.btn_message -> {
                // Owner id and name must be non-null, or this throws. A user without an image is
                // passed an empty photo.
                startActivity(ChatConversationActivity.redirectToChatConversationScreen(applicationContext, postOwnerId!!, postOwnerPhoto.orEmpty(), postOwnerName!!))
            }
            R.id.iv_job ->{
                // Opens the viewer only when bindData stored a photo URL.
                jobPhotoUrl?.let { viewPhotoDetail(it) }

            }
        }
    }

    private fun createReportTypeObserver() {
        // Shows the reasons sheet only when the response carries a non-null reportReasons list.
        jobFeedViewModel.getReportTypeResponse.observe(this, Observer {
            it?.let { baseResponse ->
                baseResponse.result?.reportReasons?.let { result ->
                    bindReportList(result)
                }
            }
        })

        jobFeedViewModel.getReportTypeError.observe(this, {
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    /**
     * The fragment is kept in a field so the submit-success observer can switch it to its success
     * layout.
     */
    private fun bindReportList(reportList: ArrayList<Report>) {
        reportDetailBottomSheetFragment = ViewUtils.showReportDetailBottomSheet(
                this,
                reportList,
                R.string.txt_report_job
        )
        reportDetailBottomSheetFragment.show(supportFragmentManager, reportDetailBottomSheetFragment.tag)
    }

    private fun createSubmitReportObserver() {
        jobFeedViewModel.reportJobPostResponse.observe(this, Observer {
            // Relies on bindReportList having assigned the sheet, because a report can only be
            // submitted from it.
            reportDetailBottomSheetFragment.showSuccessLayout()
        })

        jobFeedViewModel.reportJobPostError.observe(this, {
            it?.let { errorMessage ->
                showToast(ViewUtils.getErrorResponseMessage(this, errorMessage))
            }
        })
    }

    /**
     * Sends the chosen reason together with this job's id; nothing is sent if the id is null.
     */
    override fun clickSubmitToReport(reasonId: Long) {
        extraJobId?.let {
            jobFeedViewModel.reportJobPost(it, reasonId)
        }
    }

    /**
     * A result is set only after a change. For example, after a save followed by back, the caller
     * gets RESULT_OK with is_like=true and post_deleted=false; with no change, no result is set.
     */
    override fun onBackPressed() {
        if (isNeedToNotify!!) {
            val intent = Intent()
            intent.putExtra("is_like", isSave)
            intent.putExtra("post_deleted", isDelete)
            setResult(RESULT_OK, intent)
        }
        super.onBackPressed()
    }

    /**
     * A successful return from the edit screen reloads the details so that the edited values
     * appear.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 404 && resultCode == RESULT_OK){
            jobFeedViewModel.getJobDetail(extraJobId!!)
        }
    }

}
