/*
 * Shows a fixed banner above a RecyclerView of business types, taken from
 * MessageUtils.loadBusinessData, and opens the matching screen when an item is tapped.
 * onViewCreate creates the adapter before loading data, because loadData pushes the list into the
 * adapter through a safe call. clickItem looks up the tapped position in businessTypeList and
 * chooses shopping or jobs by the type's ordinal. A user whose "is_login" flag is false goes to
 * LoginActivity instead, with extras naming the target activity and the business navigation item.
 */
package com.valvolia.akoneya.ui.fragment.shopping

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.business.job.JobHomeActivity
import com.valvolia.akoneya.ui.activity.business.shopping.ShoppingActivity
import com.valvolia.akoneya.ui.adapter.business.BusinessListAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uicomponents.model.BusinessModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager

import org.koin.android.ext.android.inject

/**
 * for business type list
 */

class BusinessFragment : BaseFragment(), RecyclerViewItemClickListener {
    /**
     * Null until initRecyclerView runs, so loadData called before it would skip the adapter
     * update.
     */
    private var businessListAdapter: BusinessListAdapter? = null
    private val rvBusiness by bindView<RecyclerView>(R.id.rv_business)
    private val preferenceManager by inject<PreferenceManager>()
    /**
     * Adapter positions passed to clickItem index this list, so it must hold the items in the
     * order the adapter was given.
     */
    private var businessTypeList = ArrayList<BusinessModel>()
    private val ivBannerPhoto by bindView<ImageView>(R.id.iv_banner_photo)
    private val tvTopTitle by bindView<TextView>(R.id.tv_top_title)
    private val tvBottomTitle by bindView<TextView>(R.id.tv_bottom_title)

    companion object {
        fun newInstance(): BusinessFragment {
            return BusinessFragment()
        }
    }

    /**
     * initRecyclerView must come before loadData so the adapter exists when the data arrives.
     */
    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        initRecyclerView()
        bindBanner()
        loadData()
    }

    private fun bindBanner() {
        ivBannerPhoto.setImageResource(R.drawable.business_banner_blank)
        tvTopTitle.text = getString(R.string.txt_business_banner_top_title)
        tvBottomTitle.text = getString(R.string.txt_business_banner_bottom_title)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_business
    }


    private fun initRecyclerView() {
        businessListAdapter = BusinessListAdapter(this)
        rvBusiness.adapter = businessListAdapter
    }

    //For loading data whenever we want to and adding new set of data in recycler view adapter
    private fun loadData() {

        // Clearing first makes each load replace the list instead of appending duplicates.
        businessTypeList.clear()
        businessTypeList.addAll(MessageUtils.loadBusinessData())
        //Updating list in adapter for showing data added in list
        businessListAdapter?.setNewData(businessTypeList)

    }

    /**
     * A position outside businessTypeList throws IndexOutOfBoundsException, and ordinals other
     * than 0 or 1 match no branch and open nothing.
     */
    override fun clickItem(view: View, position: Int) {
        // ordinal 0 is shopping, ordinal 1 is job
        when (businessTypeList[position].businessType.ordinal) {
            0 -> {
                //if user is not logged in than we are handling another case for login here
                if (!(preferenceManager.getBooleanData("is_login"))) {
                    // The "which_activity" extra holds the fully qualified class name of
                    // ShoppingActivity, and "selected_nav_id" holds R.id.navigation_business.
                    val loginActivity = Intent(requireContext(), LoginActivity::class.java)
                    loginActivity.putExtra(
                        "which_activity",
                        ShoppingActivity::class.java.name
                    )
                    loginActivity.putExtra(
                        "selected_nav_id",
                        R.id.navigation_business
                    )
                    startActivity(loginActivity)
                } else {
                    // Built with the nullable context, unlike the login branch, which uses
                    // requireContext.
                    val intent = Intent(context, ShoppingActivity::class.java)
                    startActivity(intent)
                }
            }
            // Same flow as the shopping branch, with JobHomeActivity as both the login target name
            // and the direct destination.
            1 -> {
                //if user is not logged in than we are handling another case for login here
                if (!(preferenceManager.getBooleanData("is_login"))) {
                    val loginActivity = Intent(requireContext(), LoginActivity::class.java)
                    loginActivity.putExtra(
                        "which_activity",
                        JobHomeActivity::class.java.name
                    )
                    loginActivity.putExtra(
                        "selected_nav_id",
                        R.id.navigation_business
                    )
                    startActivity(loginActivity)
                } else {
                    val intent = Intent(context, JobHomeActivity::class.java)
                    startActivity(intent)
                }
            }

        }
    }
}
