/*
 * Shows the signed-in user's profile: the name and picture kept in preferences, a list of settings
 * rows, and edit, change-password and logout actions. initData sets up the list adapter and builds
 * the rows by pairing a string array of titles with the icon array and the UserProfileOptions
 * values by index. It then shows or hides the change-password row based on the stored login type.
 * Logout goes through a confirmation dialog and LogoutViewModel, and the observers registered in
 * observe() either finish the sign-out and restart at LoginActivity or show an error toast. A
 * language chosen in LanguageActivity comes back on request code 111, rebuilds the rows, and makes
 * back navigation restart MainActivity.
 */
package com.valvolia.akoneya.ui.activity.social

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.login.LoginManager
import com.google.firebase.auth.FirebaseAuth
import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.DialogClickCallBack
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.SocketProvider
import com.valvolia.akoneya.presentation.RecentSearchViewModel
import com.valvolia.akoneya.presentation.authenication.LogoutViewModel
import com.valvolia.akoneya.ui.activity.LanguageActivity
import com.valvolia.akoneya.ui.activity.MainActivity
import com.valvolia.akoneya.ui.activity.authenication.ChangePasswordActivity
import com.valvolia.akoneya.ui.activity.authenication.EditProfileActivity
import com.valvolia.akoneya.ui.activity.authenication.LoginActivity
import com.valvolia.akoneya.ui.adapter.common.UserSettingAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.dialog.CustomConfirmationDialog
import com.valvolia.akoneya.ui.uicomponents.model.UserSettingModel
import com.valvolia.akoneya.ui.uicomponents.model.enum_collection.UserProfileOptions
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.showImage
import com.valvolia.akoneya.utils.LoginUtils
import com.valvolia.akoneya.utils.PreferenceManager
import com.valvolia.akoneya.utils.ViewUtils
import com.valvolia.akoneya.utils.showToast
import com.valvolia.akoneya.utils.showToastSomethingWentWrong
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class UserProfileActivity : BaseActivity(), View.OnClickListener {

    //View Binding
    private val tbUserProfile by bindView<Toolbar>(R.id.tb_user_profile)
    private val rvUserSetting by bindView<RecyclerView>(R.id.rv_user_setting)
    private val tvUserName by bindView<TextView>(R.id.tv_user_name)
    private val btnLogout by bindView<Button>(R.id.btn_logout)
    private val tvEditProfile by bindView<TextView>(R.id.tv_edit_profile)
    private val tvChangePassword by bindView<TextView>(R.id.tv_change_password)
    private val tvViewProfileToolBarTitle by bindView<TextView>(R.id.tv_tool_bar_title)
    private val ivUserProfile by bindView<ImageView>(R.id.iv_profile_image)
    /**
     * Divider view shown and hidden together with the change-password row.
     */
    private val vvViewProfile by bindView<View>(R.id.vv_view_profile)

    //Inject
    private val preferenceManager by inject<PreferenceManager>()
    private val socketProvider by inject<SocketProvider>()

    //Variables
    private var isLanguageChange = false
    /**
     * Filled by loadUserSetting; the click listener reads it by adapter position.
     */
    private val userSettingList = arrayListOf<UserSettingModel>()
    private lateinit var userSettingAdapter: UserSettingAdapter
    /**
     * Assigned only in showLogoutDialog; the logout observers and the negative button dismiss it.
     */
    private lateinit var logoutConfirmationDialog: CustomConfirmationDialog

    private val logoutViewModel by viewModel<LogoutViewModel>()
    private val recentSearchViewModel by viewModel<RecentSearchViewModel>()

    /**
     * Read by the same index as the title array in loadUserSetting, so the title array can hold at
     * most seven entries. For example, the title at index 2 gets ic_invitation.
     */
    private val userSettingImageList = intArrayOf(
            R.drawable.ic_my_home_page,
            R.drawable.ic_fan_follow,
            R.drawable.ic_invitation,
            R.drawable.ic_envelope,
            R.drawable.ic_my_posts,
            R.drawable.ic_deleting_post,
            R.drawable.ic_customer_service
    )

    override fun getLayoutId(): Int = R.layout.activity_user_profile

    override fun initData() {
        initProgressBar(this)

        userSettingAdapter = UserSettingAdapter(recyclerViewItemClickListener)

        rvUserSetting.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rvUserSetting.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        rvUserSetting.adapter = userSettingAdapter

        loadUserSetting()
        checkUserLoginType()
    }

    private fun checkUserLoginType() {

        // The stored type is compared with localized string resources. A null value matches
        // neither branch, so it takes the hiding branch.
        if (preferenceManager.getStringData("user_login_type") == getString(R.string.txt_email_login) ||
            preferenceManager.getStringData("user_login_type").equals(this.getString(R.string.txt_phone_login)))
        {
            tvChangePassword.visibility = View.VISIBLE
            vvViewProfile.visibility = View.VISIBLE
        } else {
            // Any other login type, such as Facebook or Google, has no password to change, so the
            // row and its divider are hidden.
            tvChangePassword.visibility = View.GONE
            vvViewProfile.visibility = View.GONE
        }

    }

    override fun getToolbar(): Toolbar {
        return tbUserProfile
    }

    override fun listeners() {
        super.listeners()

        tvEditProfile.setOnClickListener(this)
        tvChangePassword.setOnClickListener(this)
        btnLogout.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume so that name or picture changes saved to preferences while
        // another screen was on top show up on return.
        loadPrefData()
    }

    private fun createLogoutObserver() {
        logoutViewModel.logoutResponse.observe(this, Observer { response ->
            if (response != null) {
                // Only status 200 completes the logout; other status codes are ignored here.
                if (response.statusCode == 200) {
                    customProgressBar.hideProgressDialog()
                    logoutConfirmationDialog.dismiss()
                    doLogout()
                }
            }
        })

        // Any non-null error value closes the progress and dialog and shows a generic failure
        // toast.
        logoutViewModel.showLogoutError.observe(this, Observer {
            if (it != null) {
                customProgressBar.hideProgressDialog()
                logoutConfirmationDialog.dismiss()
                showToastSomethingWentWrong()
            }
        })
    }

    private fun doLogout() {
        // Only Facebook and Google sessions need an SDK sign-out; email and phone logins skip both
        // branches.
        if (preferenceManager.getStringData("user_login_type") == getString(R.string.txt_facebook_login_type)) {
            LoginManager.getInstance().logOut()
        } else if (preferenceManager.getStringData("user_login_type") == getString(R.string.txt_google_login_type)) {
            FirebaseAuth.getInstance().signOut()
        }

        //Disconnect socket.
        socketProvider.disconnected()

        // Stored login data is cleared after the socket is disconnected and before LoginActivity
        // starts.
        preferenceManager.deleteLoginData()

        val intent = Intent(this,LoginActivity::class.java)
        intent.putExtra("which_activity", MainActivity::class.java.name)
        // Clearing the task means back from LoginActivity cannot return to this signed-out
        // profile. The extra tells LoginActivity which screen was requested.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun observe() {
        createLogoutObserver()
        super.observe()
    }

    private val recyclerViewItemClickListener = object : RecyclerViewItemClickListener {
        override fun clickItem(view: View, position: Int) {
            // Dispatch is by enum ordinal, so ordinals 0 to 6 must follow the row order;
            // reordering UserProfileOptions changes which action a row runs.
            when (userSettingList[position].userProfileOptions.ordinal) {

                0 -> {
                    startActivity(Intent(this@UserProfileActivity, MyTimelineActivity::class.java))
                }

                1 -> {
                    // The !! throws if no username is stored.
                    startActivity(FanFollowingActivity.redirectToFanFollowingActivity(
                            this@UserProfileActivity,
                            preferenceManager.getLongData("user_id"),
                            preferenceManager.getStringData("username")!!,
                            this@UserProfileActivity.resources.getString(R.string.txt_fans)
                    ))
                }

                2 -> {
                    // Request code 111 is matched in onActivityResult to pick up the language
                    // result.
                    startActivityForResult(Intent(
                            this@UserProfileActivity,
                            LanguageActivity::class.java),
                            111)
                }

                // Rows 3 to 6 only show a toast.
                3 -> {
                    showToast("CLICK ENVELOPE")
                }

                4 -> {
                    showToast("CLICK MY POSTS")
                }

                5 -> {
                    showToast("CLICK DELETING POSTS")
                }

                6 -> {
                    showToast("CLICK CUSTOMER SERVICE")
                }

                else -> {}
            }
        }
    }

    private fun loadUserSetting() {
        // Cleared first so that a rebuild after a language change does not append duplicate rows.
        userSettingList.clear()
        // Titles and labels are re-read from resources on each call, so a rebuild picks up
        // whatever text the current resources return.
        val userSettingTitle = resources.getStringArray(R.array.user_setting_title)
        // The enum values are paired by position, so UserProfileOptions needs at least as many
        // values as there are titles.
        val userProfileOptionsArray = UserProfileOptions.values()
        userSettingTitle.forEachIndexed { index, _ ->
            userSettingList.add(
                    UserSettingModel(
                            userSettingImageList[index],
                            userSettingTitle[index],
                            userProfileOptionsArray[index]
                    )
            )
        }

        // The adapter receives the whole list and is told to redraw everything.
        userSettingAdapter.setNewData(userSettingList)
        userSettingAdapter.notifyDataSetChanged()

        tvViewProfileToolBarTitle.text = resources.getString(R.string.txt_mine)
        tvEditProfile.text = this.getString(R.string.txt_edit)
        tvChangePassword.text = this.getString(R.string.txt_change_password)
        btnLogout.text = this.getString(R.string.txt_logout)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_edit_profile -> {
                startActivity(Intent(this, EditProfileActivity::class.java))
            }

            R.id.btn_logout -> {
                showLogoutDialog()
            }

            R.id.tv_change_password -> {
                startActivity(Intent(this, ChangePasswordActivity::class.java))
            }
        }
    }

    private fun showLogoutDialog() {

        // The reference is kept so that the observers and the negative button can dismiss this
        // dialog.
        logoutConfirmationDialog = ViewUtils.showCustomDialog(
                this,
                object : DialogClickCallBack {
                    override fun onPositiveButtonClicked() {
                        // Recent-search users are deleted before the logout request is sent,
                        // whatever the request's outcome.
                        recentSearchViewModel.deleteAllUser()
                        // If no device id is available, no logout request is sent and the dialog
                        // stays open.
                        LoginUtils.getDeviceId(this@UserProfileActivity)?.let { deviceId ->
                            logoutViewModel.doLogout(deviceId)
                        }
                    }

                    override fun onNegativeButtonClicked() {
                        logoutConfirmationDialog.dismiss()
                    }

                },
                this.getString(R.string.txt_logout),
                this.getString(R.string.txt_logout_confirmation)
        )
    }

    private fun loadPrefData() {
        // The picture is loaded only when an image URL is stored; otherwise the layout's own image
        // remains.
        preferenceManager.getStringData("user_image_url")?.let {
            showImage(
                    ivUserProfile,
                    it,
                    null,
                    ResourcesCompat.getDrawable(resources, R.drawable.ic_profile, null)
            )
        }

        // The name label is left unchanged when no username is stored.
        preferenceManager.getStringData("username")?.let {
            tvUserName.text = it
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Requires RESULT_OK and non-null data. A missing "language" extra yields false, so a
        // later result can clear an earlier change flag.
        if (requestCode == 111 && resultCode == RESULT_OK && data != null) {
            isLanguageChange = data.getBooleanExtra("language", false)
            loadUserSetting()
        }
    }

    override fun onBackPressed() {
        // After a language change, the whole task is replaced by a fresh MainActivity. This
        // activity is not finished explicitly; the clear-task flag removes it.
        if (isLanguageChange) {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        } else {
            val fromIntnet = intent
            // When opened from LoginActivity (the "activity_name" extra), MainActivity is started
            // before finishing so the user does not leave the app's screens.
            if (fromIntnet != null && fromIntnet.getStringExtra("activity_name").equals(LoginActivity::class.java.name)) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }
}
