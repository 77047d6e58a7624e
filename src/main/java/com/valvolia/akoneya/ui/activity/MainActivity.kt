package com.valvolia.akoneya.ui.activity

import android.app.Activity
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.LanguageChangeDialogCallback
import com.valvolia.akoneya.callback.ReqPermissionCallback
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.presentation.MainScreenViewModel
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.activity.social.MessageListActivity
import com.valvolia.akoneya.ui.activity.social.UserProfileActivity
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.ChangeLanguageDialog
import com.valvolia.akoneya.ui.dialog.ForceUpdateDialog
import com.valvolia.akoneya.ui.fragment.account.NotificationFragment
import com.valvolia.akoneya.ui.fragment.home.HomeChildFragment
import com.valvolia.akoneya.ui.fragment.home.HomeFragment
import com.valvolia.akoneya.ui.fragment.lifestyle.LifestyleFragment
import com.valvolia.akoneya.ui.fragment.shopping.BusinessFragment
import com.valvolia.akoneya.ui.fragment.socialnetwork.SocialNetworkFragment
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.FileUtils
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PermissionUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showLog
import com.valvolia.akoneya.utils.showToast
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity(), View.OnClickListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
    BottomNavigationView.OnNavigationItemReselectedListener, LanguageChangeDialogCallback,
    ReqPermissionCallback {
    /** Global Variable Declaration  */
    private var fragmentManager: FragmentManager? = null
    private var fragmentTransaction: FragmentTransaction? = null
    private var homeChildFragment: HomeChildFragment? = null
    private lateinit var socialNetworkFragment: SocialNetworkFragment
    private val navView: BottomNavigationView by bindView(R.id.nav_view)
    private val ivUserProfile: ImageView by bindView(R.id.iv_user_profile)
    private val ivMessage: ImageView by bindView(R.id.iv_message)
    private val tvToolbarTitle: TextView by bindView(R.id.tv_toolbar_title)
    private val preferenceManager: PreferenceManager by inject()
    private val mainScreenViewModel: MainScreenViewModel by viewModel()
    private var playStoreLink: String = ""
    private var directLink: String = ""

    private val onDownloadComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            showToast(getString(R.string.txt_download_completed))
        }
    }

    /** Global Variable Declaration Ends  */
    //--------------------------------------------------------------------------------------------------
    /** Base Parent Functions  */

    /**
     * @initData fun helps to initialize view and set data to views
     */
    override fun initData() {
        /** Initialize support toolbar  */
        tvToolbarTitle.text = getString(R.string.txt_home)
        // The flag stays true until onChangeLanguageButtonClicked clears it, so the dialog appears
        // on every launch until then.
        if (preferenceManager.getIsFirstTime("is_first_time")) {
            showLanguageChangeDialog()
        }
        ivMessage.visibility = View.VISIBLE
        /** Initialize Fragments  */
        createFragmentTransaction()
        /** Initialize Navigation View  */
        ivUserProfile.visibility = View.VISIBLE
        // With a null tint list, the bottom bar draws each icon in its own colors instead of one
        // tint.
        navView.itemIconTintList = null
        supportActionBar?.hide()
        ViewUtils.IS_OPEN_APP = true
        // The same literal is compared in observe(), so the two must change together.
        mainScreenViewModel.checkUpdateVersion("android", "1.0.5")
        // This is paired with unregisterReceiver in onDestroy. Every ACTION_DOWNLOAD_COMPLETE
        // broadcast received shows the toast, whatever the download was.
        registerReceiver(onDownloadComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
    }

    /**
     * @listeners fun helps to initialize listener of views
     */
    override fun listeners() {
        super.listeners()
        /** Initialize Listeners of Views  */
        ivUserProfile.setOnClickListener(this)
        ivMessage.setOnClickListener(this)
        /** Initialize Listeners Bottom Navigation Click  */
        navView.setOnNavigationItemSelectedListener(this)
        navView.setOnNavigationItemReselectedListener(this)
    }

    /**
     * @observe fun helps to observe methods
     */
    override fun observe() {
        super.observe()
        mainScreenViewModel.checkVersionResult.observe(this, Observer {
            it?.result?.let { appVersion ->
                appVersion.playStoreUrl?.let { playStoreLink = it }
                appVersion.directDownloadUrl?.let { directLink = it }
                // This must match the version string sent in checkUpdateVersion. Any difference,
                // higher or lower, shows the dialog. For example, "1.0.6" shows it, while "1.0.5"
                // does not.
                if (appVersion.versionName != "1.0.5") {
                    showForceUpdateDialog(appVersion.isForceUpdate)
                }
            }

        })
    }

    /**
     * @layoutId fun helps to return layout of activity
     * @return activity_main
     */
    override fun getLayoutId(): Int
        = R.layout.activity_main

    /**
     * @return toolbar
     */
    override fun getToolbar(): Toolbar?
        = null
    /** Base Parent Functions Ends  */
    //--------------------------------------------------------------------------------------------------------------------------------
    /** Override Functions from View Trigger  */
    /**
     * @onClick(View v) fun helps to handle operations related to views
     * @param v: getting view which is clicked
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_user_profile -> clickUserProfile()
            R.id.iv_message -> clickMessage()
            // btn_direct_link and btn_play_store are not registered in listeners(). They are the
            // buttons of ForceUpdateDialog, which receives this activity in its constructor.
            R.id.btn_direct_link -> {
                // The permission check only starts once the update response supplied a download
                // URL. Its outcome arrives in onPermissionResult or onRequestPermissionsResult,
                // and both download directLink.
                if (directLink.isNotEmpty()) {
                    PermissionUtils.checkReadWritePermission(this, this, this)
                }
            }
            R.id.btn_play_store -> {
                redirectToPlayStore()

            }
        }
    }

    /**
     * @onNavigationItemSelected(MenuItem item) fun helps to handle operations related to bottom bavigation view item click
     * @param item: getting item which is clicked
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.navigation_social_network) {
            if (LoginUtils.isLogin())
                doFragmentNavigation(item.itemId)
            else
                redirectToLoginScreen(R.id.navigation_social_network)
        } else if (item.itemId == R.id.navigation_notification) {
            if (LoginUtils.isLogin())
                doFragmentNavigation(item.itemId)
            else
                redirectToLoginScreen(R.id.navigation_notification)
        } else
            doFragmentNavigation(item.itemId)
        // Always true, so the bottom bar moves to the tapped item even for tabs that redirect to
        // login. onActivityResult depends on that selection.
        return true
    }

    /**
     *@onNavigationItemReselected fun helps to scroll the list of the fragment back to top
     * @param item: getting item which is reselected
     */
    override fun onNavigationItemReselected(item: MenuItem) {
        if (item.itemId == R.id.navigation_social_network) {
            try {
                // socialNetworkFragment is lateinit. It is assigned only when the social tab's
                // fragment is first created, so any access failure is caught here instead of
                // crashing.
                socialNetworkFragment.rvSocialFeed.smoothScrollToPosition(0)
                // The smooth scroll is followed by a hard jump after 1000 ms. This guarantees a
                // long feed ends exactly at the top even if the animation has not reached it.
                Handler().postDelayed({
                    socialNetworkFragment.rvSocialFeed.scrollToPosition(0)
                }, 1000)

            } catch (ex: Exception) {
                ex.printStackTrace()
                showLog(Unit)
            }
        } else if (item.itemId == R.id.navigation_home) {
            homeChildFragment = HomeChildFragment.newInstance()
            try {
                // findViewById finds the list only while the home child fragment's view is
                // attached. Otherwise the call fails and is caught below.
                findViewById<RecyclerView>(R.id.rv_home).smoothScrollToPosition(0)
                Handler().postDelayed({
                    findViewById<RecyclerView>(R.id.rv_home).scrollToPosition(0)
                }, 1000)

            } catch (ex: Exception) {
                ex.printStackTrace()
                showLog(Unit)
            }
        }
    }

    /**
     * @onDestroy fun helps to handle various operations before activity destroy e.g un register receiver
     */
    override fun onDestroy() {
        super.onDestroy()
        // The receiver must be unregistered here because initData registered it. Leaving it
        // registered would leak the activity.
        unregisterReceiver(onDownloadComplete)
    }

    /**
     * @onPermissionResult fun helps to handle various operations based on req permission result
     */
    override fun onPermissionResult(requestCode: Int) {
        // Only request code 102 starts the download. Any other code shows the permission-denied
        // toast.
        if (requestCode == 102) {
            FileUtils.downloadAppFile(directLink, this)
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }

    }

    /**
     * @onRequestPermissionsResult fun helps to handle various operations based on req permission result
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permission: Array<out String>,
        grantResults: IntArray
    ) {
        // The download needs both a granted result and request code 102. Every other combination
        // ends in the same denied toast.
        if (PermissionUtils.checkPermissionGranted(grantResults)) {
            if (requestCode == 102) {
                FileUtils.downloadAppFile(directLink, this)
            } else {
                showToast(getString(R.string.txt_permission_already_denied))
            }
        } else {
            showToast(getString(R.string.txt_permission_already_denied))
        }

    }

    /**
     * @onActivityResult fun helps to handle various operations based on going back step performed through any activity
     * @param requestCode: getting req code from certain activity
     * @param resultCode : getting result code form perticular activity
     * @param data: getting any data form any activity or fragment
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 403 && resultCode == Activity.RESULT_OK) {
            // Returning true from onNavigationItemSelected marks the tapped tab as selected even
            // when the user was sent to login. So selectedItemId still names the tab the user
            // wanted, and this branch opens that tab after a successful login.
            if (navView.selectedItemId == R.id.navigation_social_network) {
                doFragmentNavigation(R.id.navigation_social_network)
            } else {
                doFragmentNavigation(R.id.navigation_notification)
            }
        } else if (requestCode == 403 && resultCode == 0) {
            // Setting selectedItemId updates the bar before the home fragment is shown explicitly.
            navView.selectedItemId = R.id.navigation_home
            doFragmentNavigation(R.id.navigation_home)
        }
    }

    /**
     * @onBackPressed fun helps to handle various operations based on go back button pressed
     */
    override fun onBackPressed() {
        // fragmentManager is set in initData. While it is null, back presses are ignored.
        if (fragmentManager != null) {
            if (fragmentManager!!.findFragmentByTag(HomeFragment::class.java.name) != null) {
                fragmentManager!!.beginTransaction().show(
                    fragmentManager!!.findFragmentByTag(
                        HomeFragment::class.java.name
                    )!!
                ).commit()
            }
            // On another tab, back moves selection to home and goes through the selection
            // listener. Only a back press on the home tab closes the activity.
            if (navView.selectedItemId != R.id.navigation_home) {
                navView.selectedItemId = R.id.navigation_home
            } else {
                // IS_OPEN_APP is set true in initData and false only here, when back leaves from
                // the home tab.
                ViewUtils.IS_OPEN_APP = false
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Running this on every resume makes a picture changed in another screen appear when the
        // user returns.
        setUpUserProfile()
    }
    /** Override Functions From View Trigger Ends  */
    //-----------------------------------------------------------------------------------------------
    /** Click Response  */
    /**
     * @clickUserProfile funs helps to check user login and redirect to required activity
     */
    private fun clickUserProfile() {
        // A logged-in user who is offline gets no navigation and no message.
        if (checkUserIsLogin()) {
            if (isOnline(this)) {
                val intent = Intent(this, UserProfileActivity::class.java)
                intent.putExtra("activity_name", MainActivity::class.java.name)
                startActivity(intent)
            }
        } else {
            val intent = Intent(
                this,
                LoginActivity::class.java
            )
            intent.putExtra("which_activity", MainActivity::class.java.name)
            intent.putExtra("for_user_profile", true)
            intent.putExtra("selected_nav_id", navView.id)
            startActivity(intent)
        }
    }

    /**
     *@clickMessage funs helps to check user login and redirect to required activity for message
     */
    private fun clickMessage() {
        if (checkUserIsLogin()) {
            if (isOnline(this)) {
                val intent = Intent(this, MessageListActivity::class.java)
                startActivity(intent)
            }
        } else {
            val intent = Intent(
                this,
                LoginActivity::class.java
            )
            intent.putExtra("which_activity", MainActivity::class.java.name)
            intent.putExtra("for_message", true)
            startActivity(intent)
        }
    }
    /** Click Response Ends  */
    //------------------------------------------------------------------------------------------------------------------
    /** Action  */
    /**
     * @checkUserIsLogin fun helps to know user is login or not
     */
    private fun checkUserIsLogin(): Boolean {
        return preferenceManager.getBooleanData("is_login")
    }

    /**
     * @redirectToLoginScreen fun helps to redirect user to login screen with intent putExtra of selected nav item id
     */
    private fun redirectToLoginScreen(selectedNavId: Int) {
        val intent = Intent(
            this,
            LoginActivity::class.java
        )
        intent.putExtra("which_activity", MainActivity::class.java.name)
        intent.putExtra("selected_nav_id", selectedNavId)
        // Request code 403 is matched in onActivityResult to reopen the chosen tab, or to fall
        // back to home.
        startActivityForResult(intent, 403)
    }

    /**
     *@redirectToPlayStore fun helps to redirect front play store for new updates
     */
    private fun redirectToPlayStore() {
        try {
            // If no installed app can handle the URI, startActivity throws and a toast is shown
            // instead. playStoreLink is empty until the version check returns one.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(playStoreLink)))
        } catch (e: Exception) {
            showToast("Unable to Connect Try Again...")
            e.printStackTrace()
        }
    }

    /**
     *@setUpUserProfile fun helps to show user profile image from preference manager
     */
    private fun setUpUserProfile() {
        // An empty stored URL shows the default account icon. Otherwise the URL is loaded, with
        // the same icon passed for the two drawable arguments.
        if (preferenceManager.getStringData("user_image_url")!!.isEmpty()) {
            ContextCompat.getDrawable(this, R.drawable.ic_account)
                ?.let { showImage(ivUserProfile, it) }
        } else {
            showImage(
                ivUserProfile,
                preferenceManager.getStringData("user_image_url")!!,
                ContextCompat.getDrawable(this, R.drawable.ic_account),
                ContextCompat.getDrawable(this, R.drawable.ic_account)
            )
        }
    }

    /**
     * @doFragmentNavigation(int itemId) fun helps to do fragment navigation with certain conditions
     */
    private fun doFragmentNavigation(itemId: Int) {
        when (itemId) {
            R.id.navigation_home -> {
                tvToolbarTitle.text = getString(R.string.txt_home)
                handleFragment(HomeFragment::class.java.name)
            }
            R.id.navigation_lifestyle -> {
                tvToolbarTitle.text = getString(R.string.title_lifestyle)
                handleFragment(LifestyleFragment::class.java.name)
            }
            R.id.navigation_social_network -> {
                tvToolbarTitle.text = getString(R.string.txt_social_network)
                handleFragment(SocialNetworkFragment::class.java.name)
            }
            R.id.navigation_business -> {
                tvToolbarTitle.text = getString(R.string.txt_business)
                handleFragment(
                    BusinessFragment::class.java.name
                )
            }
            R.id.navigation_notification -> {
                tvToolbarTitle.text = getString(R.string.title_notification)
                handleFragment(NotificationFragment::class.java.name)
            }
        }
    }

    /**
     * @createFragmentTransaction fun helps to create fragment transaction for initial set up
     */
    private fun createFragmentTransaction() {
        fragmentManager = supportFragmentManager
        fragmentTransaction = supportFragmentManager.beginTransaction()
        showFragment(HomeFragment::class.java.name)
        fragmentTransaction?.addToBackStack(null)
        fragmentTransaction?.commit()
    }

    /**
     * @handleFragment(String tag) fun helps to hide fragments which are not currently in use  and show required Fragments
     */
    private fun handleFragment(tag: String) {
        // Every tab fragment is hidden in its own committed transaction before the target is
        // shown. Fragments are never removed, so each keeps its state across tab switches.
        hideFragment(HomeFragment::class.java.name)
        hideFragment(LifestyleFragment::class.java.name)
        hideFragment(SocialNetworkFragment::class.java.name)
        hideFragment(BusinessFragment::class.java.name)
        hideFragment(NotificationFragment::class.java.name)
        showFragment(tag)
    }

    /**
     * @showFragment(String tag) fun helps to show required fragment by tag
     * @param tag: getting tag for particular fragment
     */
    private fun showFragment(tag: String) {
        // A fragment is added on first use under its class name as tag. Later calls only show the
        // existing instance.
        if (fragmentManager?.findFragmentByTag(tag) != null) {
            fragmentManager?.beginTransaction()?.show(fragmentManager!!.findFragmentByTag(tag)!!)
                ?.commit()
        } else {
            createInstanceFragment(tag)
        }
    }

    /**
     * @hideFragment(String tag) fun helps to hide required fragment by tag
     * @param tag: getting tag for particular fragment
     */
    private fun hideFragment(tag: String) {
        if (fragmentManager?.findFragmentByTag(tag) != null) {
            fragmentManager?.beginTransaction()?.hide(fragmentManager?.findFragmentByTag(tag)!!)
                ?.commit()
        }
    }

    /**
     *@createInstanceFragment(String tag) fun helps to create instance of certain fragment by there tag
     * @param tag: getting tag for particular fragment
     */
    private fun createInstanceFragment(tag: String) {
        if (tag == HomeFragment::class.java.name) {
            fragmentManager?.beginTransaction()
                ?.add(R.id.fl_main_fragment, HomeFragment.newInstance(), tag)?.commit()
        } else if (tag == LifestyleFragment::class.java.name) {
            fragmentManager?.beginTransaction()
                ?.add(R.id.fl_main_fragment, LifestyleFragment.newInstance(), tag)?.commit()
        }
        else if (tag == SocialNetworkFragment::class.java.name) {
            // The reference is kept so that reselecting the social tab can scroll its feed.
            socialNetworkFragment = SocialNetworkFragment.newInstance()
            fragmentManager?.beginTransaction()
                ?.add(R.id.fl_main_fragment, socialNetworkFragment, tag)?.commit()
        } else if (tag == BusinessFragment::class.java.name) {
            fragmentManager?.beginTransaction()
                ?.add(R.id.fl_main_fragment, BusinessFragment.newInstance(), tag)?.commit()
        } else if (tag == NotificationFragment::class.java.name) {
            fragmentManager?.beginTransaction()
                ?.add(R.id.fl_main_fragment, NotificationFragment.newInstance(), tag)?.commit()
        }
    }

    /**
     *@showLanguageChangeDialog fun helps to show language dialog if it is first time user using this app
     */
    private fun showLanguageChangeDialog() {
        val languageChangeDialog = ChangeLanguageDialog(this, this)
        // The transparent window background leaves only the dialog's own layout visible.
        languageChangeDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        languageChangeDialog.show()
    }

    /**
     * @showForceUpdateDialog fun helps to show force update dialog by checking update version
     */
    private fun showForceUpdateDialog(isForceUpdate: Boolean) {
        // The third argument is this activity, so the dialog's button clicks land in onClick.
        val languageChangeDialog = ForceUpdateDialog(this, isForceUpdate, this)
        languageChangeDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        languageChangeDialog.show()
    }

    /**
     * implement from LanguageChangeDialogCallback
     */
    override fun onChangeLanguageButtonClicked() {
        // The flag is cleared before the restart so the relaunched activity does not show the
        // language dialog again.
        preferenceManager.setBooleanData("is_first_time", false)
        // The activity finishes and restarts with its own intent, so every view is rebuilt from
        // resources after the language choice.
        finish()
        startActivity(intent)
    }
    /** Action Ends  */
}
