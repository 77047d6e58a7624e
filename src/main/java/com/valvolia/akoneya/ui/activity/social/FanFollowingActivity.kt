/*
 * Shows a two-page tabbed pager holding a FansFragment and a FollowingFragment for one user,
 * driven by the extras that redirectToFanFollowingActivity puts on the Intent. initData sets the
 * toolbar title from the user name, reads the user id, then builds the pager; the id reaches both
 * fragments through one shared argument Bundle. The caller's fan_or_following string is compared
 * with the localized tab titles to decide which tab opens.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.valvolia.akoneya.R
import com.valvolia.akoneya.ui.adapter.common.CommonPagerAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.fragment.fanfollowing.FansFragment
import com.valvolia.akoneya.ui.fragment.fanfollowing.FollowingFragment
import com.valvolia.akoneya.ui.uiextension.bindView

class FanFollowingActivity : BaseActivity() {

    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val tbFanFollowing: Toolbar by bindView(R.id.tb_fan_following)
    private val tblFanFollowing: TabLayout by bindView(R.id.tbl_fan_following)
    private val vpFanFollowing: ViewPager by bindView(R.id.vp_fan_following)



    /**
     * Defaults to 0 when the post_owner_id extra is absent, and that 0 is passed on to both
     * fragments unchanged.
     */
    private var userId: Long = 0

    override fun getToolbar(): Toolbar {
        return tbFanFollowing
    }

    override fun initData() {
        tvToolbarTitle.text = intent.getStringExtra("user_name")
        userId = intent.getLongExtra("post_owner_id", 0)
        loadFanFollowingTab()
    }

    private fun loadFanFollowingTab() {
        val tabs = listOf(FansFragment(), FollowingFragment())
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; the
        // other page stops at STARTED.
        val adapter = CommonPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT)
        val bundle = Bundle()
        bundle.putLong("post_owner_id", userId)
        // Both fragments receive the same Bundle instance, so each reads post_owner_id under the
        // same key.
        tabs.forEach {
            it.arguments = bundle
        }
        // The order of the addFragment calls fixes the tab indexes, fans at 0 and following at 1,
        // and the selection below relies on them.
        adapter.addFragment(tabs[0], resources.getString(R.string.txt_fans))
        adapter.addFragment(tabs[1], resources.getString(R.string.txt_following))
        vpFanFollowing.adapter = adapter
        // setupWithViewPager creates the tabs from the adapter's page titles, so getTabAt below
        // only finds tabs once this has run.
        tblFanFollowing.setupWithViewPager(vpFanFollowing)

        val title = intent.getStringExtra("fan_or_following")

        // Open the tab the caller asked for
        if (title == resources.getString(R.string.txt_fans)){
            // The match is against the localized text, so the caller must pass the same resource
            // string; any other value, or null, leaves the pager on its first page.
            tblFanFollowing.getTabAt(0)?.select()
        }else if (title == resources.getString(R.string.txt_following)){
            tblFanFollowing.getTabAt(1)?.select()
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fan_following
    }

    companion object {
        /**
         * Only builds the Intent and leaves starting it to the caller; fanOrFollowing must equal
         * one of the two tab title strings for a tab to be preselected.
         */
        fun redirectToFanFollowingActivity(context: Context, userId: Long, userName: String, fanOrFollowing : String): Intent {
            val intent = Intent(context,FanFollowingActivity::class.java)
            intent.putExtra("post_owner_id",userId)
            intent.putExtra("user_name",userName)
            intent.putExtra("fan_or_following", fanOrFollowing)
            return intent
        }
    }
}
