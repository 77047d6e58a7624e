/*
 * Collects a job offer's text fields, an optional photo, a location, a job type and a gender, and
 * sends them to JobFeedViewModel to create a post or update an existing one. In edit mode the job
 * detail is requested first, and bindDetailData fills the form and sets the ids. Only then are
 * locations and types fetched, and their observers select the matching spinner rows. On submit,
 * validateData either builds the parts at once or resolves and size-checks the picked image,
 * compressing it through a callback before building the photo part. The create response observer
 * sets RESULT_OK and finishes the activity.
 */
package com.valvolia.akoneya.ui.activity.business.job

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.google.android.material.button.MaterialButton
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.OnMultipartImageCompressListener
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.SetUpDataModel
import com.valvolia.akoneya.network.pojo.business.job.jobdetail.JobDetailResult
import com.valvolia.akoneya.presentation.business.JobFeedViewModel
import com.valvolia.akoneya.ui.adapter.common.BaseSpinnerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.business.job.JobGenderType
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.ImageUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.RequestUtils
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.zhihu.matisse.Matisse

import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.koin.androidx.viewmodel.ext.android.viewModel

import java.io.File
import java.util.Date

/**
 * The activity is its own click, spinner, radio, permission and compression listener, so `this` is
 * passed wherever a callback is needed.
 */
class CreateJobActivity : BaseActivity(), View.OnClickListener, ReqPermissionCallback,
    AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
    OnMultipartImageCompressListener {
    private val tbUploadJob by bindView<Toolbar>(R.id.tb_upload_job)
    private val tvToolbarTitle by bindView<TextView>(R.id.tv_upload_job_title)
    private val ivJobUploadOffer by bindView<ImageView>(R.id.iv_upload_job_offer)
    private val clJobUploadImage by bindView<ConstraintLayout>(R.id.cl_job_upload_image)
    private val btnAddJobPhoto by bindView<MaterialButton>(R.id.btn_job_add_photo)
    private val btnJobPostCreate by bindView<MaterialButton>(R.id.btn_create_job_post)
    private val ibnDeleteJobPhoto by bindView<ImageButton>(R.id.ib_delete_photo_post_upload)
    private val etUploadJobTitle by bindView<EditText>(R.id.et_upload_real_estate_title)
    private val etUploadJobCompany by bindView<EditText>(R.id.et_upload_job_company)
    private val etUploadJobSalary by bindView<EditText>(R.id.et_upload_job_salary)
    private val etUploadJobAddress by bindView<EditText>(R.id.et_upload_job_address)
    private val etUploadJobPhone by bindView<EditText>(R.id.et_upload_job_phone)
    private val etUploadJobEmail by bindView<EditText>(R.id.et_upload_job_email)
    private val etUploadJobDescription by bindView<EditText>(R.id.et_upload_job_description)
    private val etUploadJobRequirement by bindView<EditText>(R.id.et_job_requirement)
    private val rbMaleFemale by bindView<RadioButton>(R.id.rb_male_female)
    private val rbMale by bindView<RadioButton>(R.id.rb_male)
    private val rbFemale by bindView<RadioButton>(R.id.rb_female)
    private val rgGender by bindView<RadioGroup>(R.id.rg_gender)
    private val viewModel : JobFeedViewModel by viewModel()

    /**
     * Read from the "job_post_is_edit" extra; it decides between updateJobPost and createJobPost
     * and whether spinner rows are matched to existing ids.
     */
    private var isPostEdit : Boolean = false
    private var editJobId : Long = 0
    private var jobLocationSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    private var jobTypeSpinnerAdapter: BaseSpinnerAdapter<SetUpDataModel>? = null
    /**
     * Index 0 of each list is a placeholder with id 0, and server items are appended after it. The
     * adapters wrap these same list instances, so notifyDataSetChanged shows the new rows.
     */
    private var jobLocationList: ArrayList<SetUpDataModel> = arrayListOf()
    private var jobTypeList: ArrayList<SetUpDataModel> = arrayListOf()
    /**
     * Null means no new photo part is sent.
     */
    private var imageParts: MultipartBody.Part? = null
    /**
     * An id of 0 means nothing is chosen yet, and validateData rejects it.
     */
    private var jobLocationId: Long? = 0L
    private var jobTypeId: Long? = 0L
    /**
     * True until the spinner's first selection report, which is ignored.
     */
    private var isLocationStart = true
    private var isTypeStart = true
    private var genderId: Int? = 1
    /**
     * Set to true when a photo is deleted or newly picked, and passed only to updateJobPost.
     */
    private var photoDeleteStatus: Boolean? = false
    private val spnJobType by bindView<Spinner>(R.id.sp_upload_job_type)
    private val spnJobLocation by bindView<Spinner>(R.id.sp_upload_job_location)
    /**
     * Only the first Uri is ever previewed or uploaded.
     */
    private var uriList = arrayListOf<Uri>()
    /**
     * Text parts keyed by form field name, rebuilt on each submit.
     */
    private var map = hashMapOf<String, RequestBody>()
    private var counter = 0

    companion object {
        /**
         * Carries no edit extras, so the activity opens in create mode.
         */
        fun redirectToJobCreateActivity(context: Context) =
            Intent(context, CreateJobActivity::class.java)
    }

    override fun getLayoutId(): Int = R.layout.activity_job_upload

    override fun getToolbar(): Toolbar = tbUploadJob

    override fun initData() {
        isPostEdit = intent.getBooleanExtra("job_post_is_edit",false)
        if (isPostEdit){
            tvToolbarTitle.text = getString(R.string.txt_edit)
            btnJobPostCreate.text = getString(R.string.txt_job_update)
            // "post_id" must be present and numeric; otherwise `!!` or toLong throws.
            editJobId = intent.getStringExtra("post_id")!!.toLong()
            // The location and type lists aren't fetched here. bindDetailData fetches them after
            // the ids are set, so the observers can match rows.
            viewModel.getJobDetail(editJobId)
        }else{
            tvToolbarTitle.text = getString(R.string.txt_job_offer)
            fetchJobUploadData()
        }
        // Placeholders with id 0 keep the spinners from starting on a real item.
        jobTypeList.add(SetUpDataModel(0, getString(R.string.txt_choose_job_type)))
        jobLocationList.add(SetUpDataModel(0, getString(R.string.txt_choose_location)))
        // Must run before any use of customProgressBar.
        initProgressBar(this)
        jobLocationSpinnerAdapter = BaseSpinnerAdapter(jobLocationList)
        spnJobLocation.adapter = jobLocationSpinnerAdapter
        jobTypeSpinnerAdapter = BaseSpinnerAdapter(jobTypeList)
        spnJobType.adapter = jobTypeSpinnerAdapter
    }



    override fun listeners() {
        super.listeners()
        btnAddJobPhoto.setOnClickListener(this)
        btnJobPostCreate.setOnClickListener(this)
        ibnDeleteJobPhoto.setOnClickListener(this)
        // Only these five fields are watched, and they are the five that handleUploadButton
        // requires.
        etUploadJobTitle.addTextChangedListener(textChangeListener)
        etUploadJobCompany.addTextChangedListener(textChangeListener)
        etUploadJobSalary.addTextChangedListener(textChangeListener)
        etUploadJobAddress.addTextChangedListener(textChangeListener)
        etUploadJobPhone.addTextChangedListener(textChangeListener)
        spnJobLocation.onItemSelectedListener = this
        spnJobType.onItemSelectedListener = this
        rgGender.setOnCheckedChangeListener(this)
    }

    override fun observe() {
        super.observe()
        jodDetailObserver()
        jobLocationObserver()
        jobTypeObserver()
        createJobObserver()
    }

    private fun jodDetailObserver(){
        viewModel.jobDetailResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            it?.let {
                // The detail's result may be null, and bindDetailData copes with that through safe
                // calls.
                bindDetailData(it.result)
            }
        })
        viewModel.jobDetailError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun createJobObserver() {
        // Any emitted response counts as success: the activity returns RESULT_OK with an empty
        // intent, shows the message and closes.
        viewModel.createJobPostResponse.observe(this, Observer {
            customProgressBar.hideProgressDialog()
            val intent =  Intent()
            setResult(Activity.RESULT_OK,intent)
            showToast(it.message)
            finish()
        })

        viewModel.createJobPostError.observe(this, Observer {
            it?.let {
                customProgressBar.hideProgressDialog()
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun jobLocationObserver() {
        viewModel.jobLocationResponse.observe(this, Observer {
            it?.let {
                it.result?.let { it ->
                    if(!it.locations.isNullOrEmpty()){
                        // The list isn't cleared first, so every emission appends its items after
                        // the placeholder.
                        jobLocationList.addAll(it.locations)
                    }

                    jobLocationSpinnerAdapter?.notifyDataSetChanged()
                    // Moves the spinner to the row whose id equals the jobLocationId set by
                    // bindDetailData.
                    if (isPostEdit){
                        checkingJobLocation()
                    }
                }
            }

        })

        viewModel.jobLocationError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun jobTypeObserver() {
        viewModel.jobTypeResponse.observe(this, Observer {
            it?.let {
                it.result?.let { it ->
                    if (!it.jobTypes.isNullOrEmpty()) {
                        jobTypeList.addAll(it.jobTypes)
                    }
                    // Refreshes the spinner even when no types arrived, leaving only the
                    // placeholder.
                    jobTypeSpinnerAdapter?.notifyDataSetChanged()
                    if (isPostEdit){
                        checkingJobType()
                    }
                }

            }
        })

        viewModel.jobTypeError.observe(this, Observer {
            it?.let {
                showToast(ViewUtils.getErrorResponseMessage(this, it))
            }
        })
    }

    private fun fetchJobUploadData() {
        viewModel.getJobLocation()
        viewModel.getJobType()
    }

    /**
     * Both spinners share this listener, and the parent's view id decides which id field is
     * written.
     */
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when (parent?.id) {
            // The position counts the placeholder, so position 0 yields id 0. Spinners report a selection
            // when they are first laid out; that first report sets no id, so it can't reset the ids that
            // bindDetailData may already have set.
            R.id.sp_upload_job_location -> if (isLocationStart) isLocationStart = false else jobLocationId = jobLocationList.get(position).id
            R.id.sp_upload_job_type -> if (isTypeStart) isTypeStart = false else jobTypeId = jobTypeList.get(position).id
        }
    }

    /**
     * Nothing changes, so the ids keep their last values.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.btn_job_add_photo -> {
                // Once permission is granted, onPermissionResult or onRequestPermissionsResult
                // opens the gallery picker.
                PermissionUtils.checkReadWritePermission(this, this, this)
            }
            R.id.btn_create_job_post -> validateData()
            R.id.ib_delete_photo_post_upload -> deleteUploadPhoto()
        }
    }

    private fun deleteUploadPhoto() {
        // Clearing both the Uri and any built part means the next submit sends no photo.
        // photoDeleteStatus then tells an update that the old photo is gone.
        uriList.clear()
        imageParts = null
        photoDeleteStatus = true
        clJobUploadImage.visibility = View.GONE
        btnAddJobPhoto.isEnabled = true
    }

    private fun validateData() {
        // Clearing the map drops parts left over from an earlier attempt. imageParts is not
        // cleared here.
        map.clear()
        counter = 0
        if (etUploadJobTitle.text.isNullOrEmpty()) {
            etUploadJobTitle.error = getString(R.string.txt_error_product_name)
            return
        }

        if (etUploadJobCompany.text.isNullOrEmpty()) {
            etUploadJobCompany.error = getString(R.string.txt_error_company_name)
            return
        }

        // If either spinner is still on its placeholder, its id is 0 and submission stops here.
        // For example, choosing a location but no type leaves jobTypeId at 0.
        if (jobLocationId == 0L || jobTypeId == 0L) {
            showToast(getString(R.string.txt_fill_job_tpye_or_location))
            return
        }

        // With no picked Uri, imageParts keeps whatever an earlier attempt built, which stays null
        // unless a photo part was made.
        if (uriList.isNotEmpty()) {
            checkFileSize()
        } else {
            prepareCreateJobData()
        }

    }

    private fun checkFileSize() {
        // Shown only on the image path; the create success or error observers, or the failure
        // branches below, hide it.
        customProgressBar.showProgressDialog()
        // Resolves the first picked Uri to a file path. A null path ends the attempt with an error
        // toast.
        val realFilePath = ImageUtils.getPath(this, uriList.get(0))
        realFilePath?.let { getFilePath(it) } ?: run {
            customProgressBar.hideProgressDialog()
            showToast(getString(R.string.txt_error))
        }
    }

    private fun getFilePath(realFilePath: String) {
        // A file that passes the size check is sent as-is under the "photo" part name. A larger
        // file is compressed first.
        if (FileUtils.isValidFileSize(File(realFilePath))) {
            RequestUtils.prepareFilePart(this, "photo", uriList.get(0))?.let {
                imageParts = it
                prepareCreateJobData()
            }
        } else {
            // The current Date string names the compressed file. The outcome arrives in
            // onMultipartImageCompressComplete or onMultipartImageCompressError.
            FileUtils.compressImageToLocalStorage(
                File(realFilePath),
                Date().toString(),
                this, this
            )
        }
    }

    private fun prepareCreateJobData() {
        // All eight fields are sent as text parts, including empty optional ones such as email.
        map["title"] = RequestUtils.createPartFromString(etUploadJobTitle.text.toString())
        map["companyName"] = RequestUtils.createPartFromString(etUploadJobCompany.text.toString())
        map["salary"] = RequestUtils.createPartFromString(etUploadJobSalary.text.toString())
        map["address"] = RequestUtils.createPartFromString(etUploadJobAddress.text.toString())
        map["phone"] = RequestUtils.createPartFromString(etUploadJobPhone.text.toString())
        map["email"] = RequestUtils.createPartFromString(etUploadJobEmail.text.toString())
        map["description"] = RequestUtils.createPartFromString(etUploadJobDescription.text.toString())
        map["requirement"] = RequestUtils.createPartFromString(etUploadJobRequirement.text.toString())
        // The `!!` calls need non-null ids, but validateData only compares them with 0L.
        if (isPostEdit){
            viewModel.updateJobPost(editJobId,map, imageParts, jobTypeId!!,jobLocationId!!,genderId!!,photoDeleteStatus!!)
        }else{
            viewModel.createJobPost(map, imageParts, jobTypeId!!,jobLocationId!!,genderId!!)
        }
    }

    override fun onPermissionResult(requestCode: Int) {
        when (requestCode) {
            // 102 is the read/write permission request, and any other code is treated as a denial.
            102 -> {
                ImageUtils.pickImageFromGalleryForPostUpload(this, uriList.size, 1)
                return
            }
            else -> {
                showToast(getString(R.string.txt_permission_already_denied))
                return
            }
        }
    }

    /**
     * Maps each radio button to its JobGenderType key. Any other id leaves genderId unchanged.
     */
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        when (checkedId) {
            R.id.rb_male_female -> genderId = JobGenderType.TYPE_MALE_AND_FEMALE.key
            R.id.rb_male -> genderId = JobGenderType.TYPE_MALE.key
            R.id.rb_female -> genderId = JobGenderType.TYPE_FEMALE.key
        }
    }

    private val textChangeListener = object : TextWatcher {
        // Re-checks the required fields after every edit to the watched fields.
        override fun afterTextChanged(s: Editable) {
            handleUploadButton()
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            //Nothing
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            //Nothing
        }
    }

    private fun handleUploadButton() {
        // Title, company, salary, address and phone must all be non-empty, while email,
        // description and requirement are optional. validateData itself checks only title and
        // company.
        if ((!etUploadJobTitle.text.isNullOrEmpty())
            && (!etUploadJobCompany.text.isNullOrEmpty()
                    && (!etUploadJobSalary.text.isNullOrEmpty()) && (!etUploadJobAddress.text.isNullOrEmpty()) && (!etUploadJobPhone.text.isNullOrEmpty())
                    )
        ) {
            isEnabledUploadButton(true, 1f)
        } else {
            isEnabledUploadButton(false, 0.5f)
        }
    }

    /**
     * A disabled button is also drawn at half opacity.
     */
    private fun isEnabledUploadButton(isEnable: Boolean = true, alfa: Float = 1f) {
        btnJobPostCreate.isEnabled = isEnable
        btnJobPostCreate.alpha = alfa
    }

    /**
     * Builds the photo part from the compressed file's Uri and continues the submit. If
     * prepareFilePart returns null, nothing is sent.
     */
    override fun onMultipartImageCompressComplete(uri: Uri) {
        RequestUtils.prepareFilePart(this, "photo", uri)?.let {
            imageParts = it
            prepareCreateJobData()
        }
    }

    /**
     * Compression failed, so nothing is sent and the progress dialog is closed.
     */
    override fun onMultipartImageCompressError() {
        customProgressBar.hideProgressDialog()
        showToast(getString(R.string.txt_error))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Any ungranted result shows the denial toast. Only a granted request 102 opens the
        // picker.
        when (PermissionUtils.checkPermissionGranted(grantResults)) {
            true -> {
                when (requestCode) {
                    102 -> {
                        ImageUtils.pickImageFromGalleryForPostUpload(
                            this, uriList.size, 1
                        )
                        return
                    }
                    else -> {
                        showToast(getString(R.string.txt_permission_already_denied))
                        return
                    }
                }
            }
            else -> {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 101 is the request code checked for the Matisse picker result. The new selection
        // replaces any earlier one.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val mSelected = Matisse.obtainResult(data)
            uriList.clear()
            for (i in mSelected) {
                uriList.add(i)
            }
            // Previews only the first Uri, even if the picker returned more.
            Glide.with(this).load(uriList[0]).into(ivJobUploadOffer)
            clJobUploadImage.visibility = View.VISIBLE
            // Marks any existing photo as replaced. The add button stays disabled until the photo
            // is deleted.
            photoDeleteStatus = true
            btnAddJobPhoto.isEnabled = false
        }
    }


    private fun bindDetailData(detail: JobDetailResult?) {
        // This local value shadows the field. Checking a radio button below fires
        // onCheckedChanged, and that updates the field.
        val genderId = detail?.gender
        // An existing server photo is only previewed. It is not added to uriList or imageParts, so
        // an unchanged photo is not re-sent and photoDeleteStatus stays false.
        if (!detail?.photo.isNullOrEmpty()) {
            clJobUploadImage.visibility = View.VISIBLE
            btnAddJobPhoto.isEnabled = false
            detail?.photo?.let {
                showImage(
                    ivJobUploadOffer, it,
                    placeHolder = ContextCompat.getDrawable(this, R.drawable.ic_social_post_placeholder)
                )
            }
        } else {
            clJobUploadImage.visibility = View.GONE
            btnAddJobPhoto.isEnabled = true
        }
        // The phone list is joined with commas, and the edited text goes back as a single string.
        etUploadJobPhone.setText(detail?.phone?.joinToString(","))
        // Each setText fires textChangeListener, which enables the submit button once all five
        // required fields are filled.
        with(etUploadJobTitle){
            this.setText(detail?.title)
        }

        with(etUploadJobCompany){
            this.setText(detail?.companyName)
        }
        with(etUploadJobSalary){
            this.setText(detail?.salary)
        }
        with(etUploadJobAddress){
            this.setText(detail?.address)
        }
        with(etUploadJobEmail){
            this.setText(detail?.email)
        }
        with(etUploadJobDescription){
            this.setText(detail?.description)
        }
        with(etUploadJobRequirement){
            this.setText(detail?.requirement)
        }

        // These may become null if the detail lacks a location or a job type.
        jobLocationId = detail?.location?.id
        jobTypeId = detail?.jobType?.id

        // A missing or unknown gender falls to the male-and-female button. For example, a null
        // gender checks rbMaleFemale.
        when (genderId) {
            JobGenderType.TYPE_FEMALE.key -> {
                rbFemale.isChecked = true
            }
            JobGenderType.TYPE_MALE.key -> {
                rbMale.isChecked = true
            }
            else -> rbMaleFemale.isChecked = true
        }
        // Fetching now, after the ids are set, lets the list observers call checkingJobLocation
        // and checkingJobType with real values.
        fetchJobUploadData()
    }

    private fun checkingJobType() {
        // Selects the first row whose id matches. If nothing matches, the placeholder stays
        // selected. forEachIndexed is inline, so `return` leaves checkingJobType.
        jobTypeList.forEachIndexed { index, setUpDataModel ->
            if (jobTypeId == setUpDataModel.id){
                spnJobType.setSelection(index)
                return
            }
        }
    }

    private fun checkingJobLocation() {
        jobLocationList.forEachIndexed { index, setUpDataModel ->
            if (jobLocationId == setUpDataModel.id){
                // The selection callback reads its id from this same row, or only clears
                // isLocationStart on the first report, so jobLocationId keeps its value either
                // way.
                spnJobLocation.setSelection(index)
                return
            }
        }
    }
}
