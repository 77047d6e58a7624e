/*
 * Shows one user's bio, address, birthday, age and gender, and switches between a content panel, a
 * progress bar and a server-error panel. onViewCreate reads the user id from the "post_owner_id"
 * argument and asks SocialTimelineViewModel to fetch the info. observe reacts to the view model's
 * response and error LiveData: a non-null response shows the content and binds its result, while a
 * null response or a non-null error shows the error panel. The retry button, wired in listener,
 * shows the progress bar and fetches again.
 */
package com.valvolia.akoneya.ui.fragment.mytimeline

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer

import com.valvolia.akoneya.R
import com.valvolia.akoneya.network.pojo.social.socialmytimeline.SocialPersonalInfoResult
import com.valvolia.akoneya.presentation.social.SocialTimelineViewModel
import com.valvolia.akoneya.ui.activity.social.MyTimelineActivity
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.utils.DateUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class InfoFragment : BaseFragment(), View.OnClickListener {

    private val socialTimelineViewModel by viewModel<SocialTimelineViewModel>()

    /**
     * Stays 0 until onViewCreate reads the argument, and fetchSocialProfileInfo sends whatever
     * value is held.
     */
    private var userId: Long = 0

    private val cslPersonalInfo: ConstraintLayout by bindView(R.id.cl_personal_info)

    private val pgbSocialProfileInfo: ProgressBar by bindView(R.id.pgb_social_profile_info)

    private val llServerError: LinearLayout by bindView(R.id.ll_server_error)

    private val btnServerErrorTryAgain: Button by bindView(R.id.btn_server_error_try_again)

    private val tvBio: TextView by bindView(R.id.tv_bio)
    private val tvAddress: TextView by bindView(R.id.tv_address)
    private val tvBirthday: TextView by bindView(R.id.tv_birthday)
    private val tvAge: TextView by bindView(R.id.tv_age)
    private val tvGender: TextView by bindView(R.id.tv_gender)

    override fun getLayoutId(): Int = R.layout.fragment_info

    override fun observe() {
        super.observe()
        // The content panel is shown before binding, so a response whose result is null still
        // shows the panel, with every field set to null text.
        socialTimelineViewModel.socialPersonalInfoResponse.observe(this, Observer {
            it?.let {
                handleUI(View.VISIBLE, View.GONE, View.GONE)
                bindPersonalInfoData(it.result)
            } ?: handleUI(View.GONE, View.GONE, View.VISIBLE)
        })
        socialTimelineViewModel.socialPersonalInfoError.observe(this, Observer {
            // Null values are ignored, so resetting the error to null does not hide the error
            // panel.
            if (it != null) handleUI(View.GONE, View.GONE, View.VISIBLE)
        })
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // requireArguments throws if the fragment has no arguments Bundle, and getLong gives 0
        // when the key is absent.
        userId = requireArguments().getLong("post_owner_id")
        fetchSocialProfileInfo()

        // Only when hosted by MyTimelineActivity do its user info updates overwrite the fields.
        // Updates without isProfileUpdated are ignored, so the fetched values stay.
        activity?.apply {
            if (this is MyTimelineActivity) {
                userInfoVo.observe(this@InfoFragment, Observer {
                    if (it.isProfileUpdated) {
                        tvBio.text = it.bio
                        tvAddress.text = it.address
                        tvBirthday.text =
                            DateUtils.convertTimeStampToDayMonthYearFormatThree(it.dob)
                        tvAge.text =
                            DateUtils.calculateYearDifference(it.dob)
                        tvGender.text = it.gender
                    }
                })
            }
        }
    }

    override fun listener() {
        btnServerErrorTryAgain.setOnClickListener(this)
    }

    //Bind personal info data to views
    private fun bindPersonalInfoData(result: SocialPersonalInfoResult?) {
        // Every read is a safe call, so a null result sets each field to null and passes a null
        // date of birth to both DateUtils calls.
        tvGender.text = result?.gender
        tvAge.text = DateUtils.calculateYearDifference(result?.dateOfBirth)
        tvBirthday.text =
            DateUtils.convertTimeStampToDayMonthYearFormatThree(result?.dateOfBirth)
        tvAddress.text = result?.address
        tvBio.text = result?.bio
    }

    //Fetching social profile info of particular user id
    private fun fetchSocialProfileInfo() {
        socialTimelineViewModel.getSocialPersonalInfo(userId)
    }

    //Handling ui based on success and error response of api
    private fun handleUI(
        cslVisibility: Int = View.GONE,
        pgbVisibility: Int = View.GONE,
        llVisibility: Int = View.GONE
    ) {
        // All three visibilities default to GONE, so for example handleUI() with no arguments
        // hides every panel.
        cslPersonalInfo.visibility = cslVisibility
        pgbSocialProfileInfo.visibility = pgbVisibility
        llServerError.visibility = llVisibility
        // The error panel is given its visibility a second time through changeLinearLayoutView,
        // always with Gravity.CENTER, whichever branch runs.
        if (llVisibility == View.VISIBLE)
            llServerError.changeLinearLayoutView(llServerError, View.VISIBLE, Gravity.CENTER)
        else
            llServerError.changeLinearLayoutView(llServerError, View.GONE, Gravity.CENTER)
    }

    override fun onClick(view: View?) {
        // The !! throws if a null view is passed, and clicks from views with any other id do
        // nothing.
        when (view!!.id) {
            R.id.btn_server_error_try_again, R.id.btn_try_again -> {
                // INVISIBLE rather than GONE keeps the content panel's layout space while the
                // progress bar shows.
                handleUI(
                    View.INVISIBLE,
                    View.VISIBLE,
                    View.GONE
                )
                fetchSocialProfileInfo()
            }
        }
    }
}
