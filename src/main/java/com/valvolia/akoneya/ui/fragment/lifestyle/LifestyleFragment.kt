/*
 * Shows a two-column grid of lifestyle service categories under a fixed banner and sends each tap
 * to the matching screen. When the view is created, the adapter is built first, then the category
 * list is filled and handed to it, and then the banner is set. A tap's position comes back through
 * the click listener and is looked up in the same list the adapter received. The saved "is_login"
 * flag decides whether a screen opens directly or through LoginActivity, which gets the target
 * class name and a request code. Car types open either way, and any other type shows a coming-soon
 * toast.
 */
package com.valvolia.akoneya.ui.fragment.lifestyle

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.lifestyle.airconservice.AirconOrderHistoryListActivity
import com.valvolia.akoneya.ui.activity.lifestyle.car.CarTypeActivity
import com.valvolia.akoneya.ui.activity.lifestyle.housekeeping.HouseKeepingOrderHistoryListActivity
import com.valvolia.akoneya.ui.activity.lifestyle.realestate.RealEstateActivity
import com.valvolia.akoneya.ui.adapter.lifestyle.LifestyleCategoryAdapter
import com.valvolia.akoneya.ui.base.BaseFragment
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.lifestyle.LifeStyleType
import com.valvolia.akoneya.ui.uicomponents.model.notification.CommonCategoryModel
import com.valvolia.akoneya.ui.uiextension.addGalleryGridDecoration
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.utils.MessageUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.showToast
import org.koin.android.ext.android.getKoin

class LifestyleFragment : BaseFragment() {
    private val rvLifestyleCategories by bindView<RecyclerView>(R.id.rv_lifestyle_categories)
    /**
     * Assigned only in initRecyclerView, which has to run before createLifestyleCategoryData, or
     * setNewData would throw on an uninitialized lateinit.
     */
    private lateinit var lifestyleCategoryAdapter: LifestyleCategoryAdapter
    /**
     * Click positions index straight into this list, so it has to hold the same items in the same
     * order as the adapter. It is only ever appended to, never cleared.
     */
    private val lifeStyleCategoryList: ArrayList<CommonCategoryModel<LifeStyleType>> = arrayListOf()

    /**
     * Fetched from the Koin container on first access. The NONE mode skips locking, and the
     * property is read only from the click handling below.
     */
    private val preferenceManager: PreferenceManager by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<PreferenceManager>()
    }

    private val ivBannerPhoto by bindView<ImageView>(R.id.iv_banner_photo)
    private val tvTopTitle by bindView<TextView>(R.id.tv_top_title)
    private val tvBottomTitle by bindView<TextView>(R.id.tv_bottom_title)

    override fun getLayoutId(): Int {
        return R.layout.fragment_lifestyle
    }

    override fun onViewCreate(view: View, savedInstanceState: Bundle?) {
        // The order matters: the adapter must exist before data is pushed into it.
        initRecyclerView()
        createLifestyleCategoryData()
        bindBanner()
    }

    private fun bindBanner() {
        ivBannerPhoto.setImageResource(R.drawable.lifestyle_banner_blank)
        tvTopTitle.text = getString(R.string.txt_lifestyle_banner_top_title)
        tvBottomTitle.text = getString(R.string.txt_lifestyle_banner_bottom_title)
    }

    private fun createLifestyleCategoryData() {
        lifeStyleCategoryList.addAll(MessageUtils.loadLifeStyleData())
        lifestyleCategoryAdapter.setNewData(lifeStyleCategoryList)
    }

    companion object {
        fun newInstance(): LifestyleFragment {
            return LifestyleFragment()
        }
    }

    /**
     * Created when the fragment is constructed, so it already exists when initRecyclerView passes
     * it to the adapter.
     */
    private val recyclerViewItemClickListener: RecyclerViewItemClickListener =
        object : RecyclerViewItemClickListener {
            override fun clickItem(view: View, position: Int) {
                navigateToLifeStyle(position)
            }
        }

    private fun initRecyclerView() {
        lifestyleCategoryAdapter = LifestyleCategoryAdapter(recyclerViewItemClickListener)
        rvLifestyleCategories.layoutManager = GridLayoutManager(context, 2)
        rvLifestyleCategories.adapter = lifestyleCategoryAdapter
        // The span count of 2 here matches the GridLayoutManager's two columns.
        rvLifestyleCategories.addGalleryGridDecoration(2, 16, true)
    }

    private fun navigateToLifeStyle(position: Int) {
        // With the flag set, each known service opens at once; otherwise most of them go through
        // login first.
        if (preferenceManager.getBooleanData("is_login")) {
            // If the position is outside the list, this indexing throws IndexOutOfBoundsException.
            when (lifeStyleCategoryList[position].categoryType) {
                LifeStyleType.REAL_ESTATE -> {
                    val realEstateActivity = Intent(requireContext(), RealEstateActivity::class.java)
                    // The destination gets its own class name under "which_activity", the same key
                    // that redirectToLoginActivity uses for the screen to open after login.
                    realEstateActivity.putExtra(
                        "which_activity",
                        RealEstateActivity::class.java.name
                    )
                    startActivity(realEstateActivity)
                }

                LifeStyleType.CAR -> {
                    val carTypeActivity = Intent(requireContext(), CarTypeActivity::class.java)
                    startActivity(carTypeActivity)
                }

                LifeStyleType.HOUSE_KEEPING -> {
                    val historyListActivity =
                        Intent(requireContext(), HouseKeepingOrderHistoryListActivity::class.java)
                    historyListActivity.putExtra(
                        "which_activity",
                        HouseKeepingOrderHistoryListActivity::class.java.name
                    )
                    startActivity(historyListActivity)
                }

                LifeStyleType.AIRCON_SERVICE -> {
                    val historyListActivity =
                        Intent(requireContext(), AirconOrderHistoryListActivity::class.java)
                    historyListActivity.putExtra(
                        "which_activity",
                        AirconOrderHistoryListActivity::class.java.name
                    )
                    startActivity(historyListActivity)
                }

                else -> {
                    // Covers every LifeStyleType other than the four handled above.
                    requireContext().showToast(getString(R.string.txt_coming_soon))
                }

            }
        } else {

            // Car types are browsable without login; other services go through login first
            when (lifeStyleCategoryList[position].categoryType) {
                LifeStyleType.REAL_ESTATE -> {
                    // Each destination has its own request code (205 real estate, 220
                    // housekeeping, 218 aircon), so a result coming back to this fragment can be
                    // told apart.
                    redirectToLoginActivity(
                        RealEstateActivity::class.java.name,
                        205
                    )
                }

                LifeStyleType.CAR -> {
                    // This is the same launch as in the logged-in branch, so car types open
                    // without any login check.
                    val carTypeActivity = Intent(requireContext(), CarTypeActivity::class.java)
                    startActivity(carTypeActivity)
                }

                LifeStyleType.HOUSE_KEEPING -> {
                    redirectToLoginActivity(
                        HouseKeepingOrderHistoryListActivity::class.java.name,
                        220
                    )

                }

                LifeStyleType.AIRCON_SERVICE -> {
                    redirectToLoginActivity(
                        AirconOrderHistoryListActivity::class.java.name,
                        218
                    )
                }

                else -> {
                    requireContext().showToast(getString(R.string.txt_coming_soon))
                }

            }

        }
    }

    /**
     * Starts LoginActivity for a result and passes the final target's class name under
     * "which_activity". This uses the nullable context, whereas the direct launches use
     * requireContext.
     */
    private fun redirectToLoginActivity(className: String, requestCode: Int) {
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("which_activity", className)
        startActivityForResult(intent, requestCode)
    }
}
