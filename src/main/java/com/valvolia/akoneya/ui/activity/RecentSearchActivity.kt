/*
 * Shows a screen where the user browses stored recent chat contacts or searches people by name,
 * then opens a chat with the chosen one. Typing shows the clear icon and starts a three-second
 * timer. When the timer completes, the list is cleared and a search starting from nextId "0" is
 * requested. An empty field or the clear icon reloads the recent list instead. Two LiveData
 * observers fill the shared recentSearchUserList: the recent-list observer replaces its contents,
 * and the search observer appends each page and stores the next page id in conversationPagination.
 * The static SearchPeopleViewHolder.isRecent flag is switched by each observer and set back to
 * true in onDestroy.
 */
package com.valvolia.akoneya.ui.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvolia.akoneya.R
import com.valvolia.akoneya.callback.CompleteTimerCallback
import com.valvolia.akoneya.callback.RecyclerViewItemClickListener
import com.valvolia.akoneya.network.networkutils.isOnline
import com.valvolia.akoneya.network.pojo.chat.ChatUser
import com.valvolia.akoneya.presentation.RecentSearchViewModel
import com.valvolia.akoneya.ui.activity.social.ChatConversationActivity
import com.valvolia.akoneya.ui.adapter.common.SearchPeopleAdapter
import com.valvolia.akoneya.ui.base.BaseActivity
import com.valvolia.akoneya.ui.uicomponents.decorator.DefaultDividerItemDecoration
import com.valvolia.akoneya.ui.uicomponents.model.ConversationPaginationModel
import com.valvolia.akoneya.ui.uiextension.bindView
import com.valvolia.akoneya.ui.uiextension.changeLinearLayoutView
import com.valvolia.akoneya.ui.viewholder.common.SearchPeopleViewHolder
import com.valvolia.akoneya.utils.EndlessRecyclerViewScrollListener
import com.valvolia.akoneya.utils.TimeUtils

import org.koin.androidx.viewmodel.ext.android.viewModel

class RecentSearchActivity : BaseActivity(), RecyclerViewItemClickListener, TextWatcher,
    View.OnClickListener, CompleteTimerCallback {

    private val tbSearchMessage: Toolbar by bindView(R.id.tb_search_message)
    private val rvSearchPeople: RecyclerView by bindView(R.id.rv_search_people)
    private val etSearchPeople: EditText by bindView(R.id.et_search_name)
    private val tvRecentSearch: TextView by bindView(R.id.tv_recent_searches)
    private val tvChatTitle: TextView by bindView(R.id.tv_chat_title)
    private val tvChatDescription: TextView by bindView(R.id.tv_chat_description)
    private val llSearchPlaceHolder: LinearLayout by bindView(R.id.ll_search_place_holder)
    private val ivClear: ImageView by bindView(R.id.iv_clear)

    // Declaration
    private var searchPeopleAdapter: SearchPeopleAdapter? = null
    /**
     * Backing list for the adapter, so its indexes match adapter positions; clickItem,
     * deleteSearchUser and saveRecent all index into it with the clicked position.
     */
    private val recentSearchUserList: ArrayList<ChatUser> = arrayListOf()
    /**
     * A null nextId means there are no more pages to load, and "0" means the first page of a new
     * query.
     */
    private var conversationPagination = ConversationPaginationModel()
    private val recentSearchViewModel: RecentSearchViewModel by viewModel()

    override fun getToolbar(): Toolbar = tbSearchMessage

    override fun initData() {
        etSearchPeople.clearFocus()
        rvSearchPeople.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        searchPeopleAdapter = SearchPeopleAdapter(this)
        rvSearchPeople.adapter = searchPeopleAdapter
        rvSearchPeople.addItemDecoration(DefaultDividerItemDecoration(this, LinearLayoutManager.VERTICAL))
    }

    override fun onResume() {
        super.onResume()
        // Reloads stored recent users on every resume; the recent-list observer then replaces the
        // shown rows.
        recentSearchViewModel.getAllRecentUser()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Sets the static flag back to recent mode, since the search observer may have left it
        // false.
        SearchPeopleViewHolder.isRecent = true
    }

    override fun listeners() {
        super.listeners()
        etSearchPeople.addTextChangedListener(this)
        ivClear.setOnClickListener(this)
        // The cast needs the LinearLayoutManager that initData installs to be in place before
        // listeners runs.
        this.rvSearchPeople.addOnScrollListener(object : EndlessRecyclerViewScrollListener(rvSearchPeople.layoutManager as LinearLayoutManager) {
            override fun onLoadMore(page: Int) {
                // After the last page the stored nextId is null, so further scrolling sends no
                // request.
                if (null != conversationPagination.nextId)
                    fetchSearchUserList()
            }

            // The listener's readiness check reports whether the device is online.
            override fun isReadyToFetch(): Boolean = isOnline(this@RecentSearchActivity)
            override fun checkStatus(): Boolean = true
        })
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (s.toString().isNotEmpty()) {
            ivClear.visibility = View.VISIBLE
            // Each non-empty edit calls the three-second timer with this activity as the callback;
            // the search itself runs in onTimerComplete.
            TimeUtils.threeSecondTimer(this)
        } else {
            // Cancels a pending timer so no search fires after the field was emptied.
            TimeUtils.cancelTimer()
            ivClear.visibility = View.GONE
            recentSearchUserList.clear()
            // Clearing nextId stops load-more requests until onTimerComplete sets it to "0" again.
            conversationPagination.nextId = null
            recentSearchViewModel.getAllRecentUser()
        }
    }

    override fun observe() {
        cacheRecentSearchListObserver()
        fetchSearchUserListObserver()
    }

    private fun cacheRecentSearchListObserver() = recentSearchViewModel.recentUserList
        .observe(this) { list ->
            if (list != null && list.isNotEmpty()) {
                SearchPeopleViewHolder.isRecent = true
                handleUI(VISIBLE, VISIBLE)
                recentSearchUserList.clear()
                recentSearchUserList.addAll(list)
                searchPeopleAdapter?.setNewData(recentSearchUserList)
            } else {
                changeIconAndText(true)
                handleUI(placeholderVisibility = VISIBLE)
            }
        }

    private fun fetchSearchUserListObserver() = recentSearchViewModel.searchList
        .observe(this) {
            // A null result or null data is ignored entirely. Empty data shows the no-match
            // placeholder. Non-empty data is appended, so two pages of 20 users give 40 rows,
            // which works because onTimerComplete cleared the list before the first page.
            it.result?.data?.let { data ->
                if (data.isNotEmpty()) {
                    SearchPeopleViewHolder.isRecent = false
                    conversationPagination.isLoadMore = false
                    // Saves the server's next page id, which becomes null after the last page and
                    // stops load-more.
                    conversationPagination.nextId = it.result?.pagination?.nextId
                    recentSearchUserList.addAll(data)
                    searchPeopleAdapter?.setNewData(recentSearchUserList)
                    handleUI(VISIBLE)
                } else {
                    changeIconAndText(false)
                    handleUI(placeholderVisibility = VISIBLE)
                }
            }
        }

    /**
     * True selects the invite texts used when there are no recent users; false selects the
     * no-match texts used for an empty search.
     */
    private fun changeIconAndText(haceRecent: Boolean) {
        if (haceRecent) {
            tvChatTitle.text = getString(R.string.txt_get_connect)
            tvChatDescription.text = getString(R.string.txt_get_connect_description)
        } else {
            tvChatTitle.text = getString(R.string.txt_no_user_found)
            tvChatDescription.text = getString(R.string.txt_no_matches_found_user)
        }
    }

    override fun clickItem(view: View, position: Int) {
        when (view.id) {
            R.id.cl_list_item_recent_search -> saveRecent(position)
            R.id.iv_chat_user_delete -> deleteSearchUser(position)
        }
    }

    private fun deleteSearchUser(pos: Int) {
        // The id is read before removeAt because removal shifts every later item down one index.
        recentSearchViewModel.deleteSearchUser(recentSearchUserList[pos].id)
        recentSearchUserList.removeAt(pos)
        searchPeopleAdapter?.removeItem(pos)
    }

    private fun fetchSearchUserList() {
        conversationPagination.isLoadMore = true
        // A new query starts from nextId "0" (set in onTimerComplete); load-more sends the last one.
        conversationPagination.nextId?.let {
            recentSearchViewModel.searchUserList(
                it,
                etSearchPeople.text.toString()
            )
        }
    }

    /**
     * Every parameter defaults to GONE, so each call sets all three views. For example,
     * handleUI(VISIBLE) shows only the list and hides both the header and the placeholder.
     */
    private fun handleUI(rvVisibility: Int = GONE, recentVisibility: Int = GONE, placeholderVisibility: Int = GONE) {
        tvRecentSearch.visibility = recentVisibility
        rvSearchPeople.visibility = rvVisibility
        llSearchPlaceHolder.visibility = placeholderVisibility
        if (placeholderVisibility == VISIBLE)
            llSearchPlaceHolder.changeLinearLayoutView(llSearchPlaceHolder, 0, Gravity.CENTER)
    }

    private fun saveRecent(position: Int) {
        // Take the clicked user from the shown list
        val user = recentSearchUserList[position]
        // The recent list holds at most 10 users. When it is full and the clicked user is not in it,
        // the last stored entry is deleted from storage before the clicked user is inserted. For
        // example, with 10 entries, index 9 is removed and 9 remain plus the new insert.
        val recentUsers = recentSearchViewModel.recentUserList.value
        if (recentUsers != null && recentUsers.size == 10 && recentUsers.none { it.id == user.id })
            recentSearchViewModel.deleteSearchUser(recentUsers.last().id)
        // The user is inserted after any eviction, and id is asserted non-null for the chat
        // screen.
        recentSearchViewModel.insertUser(user)
        startActivity(
            ChatConversationActivity.redirectToChatConversationScreen(
                this,
                user.id!!, user.profile, user.name
            )
        )
        // Finishing removes this screen from the back stack, so leaving the chat does not return
        // here.
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_search
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_clear -> {
                // Clearing the text below runs afterTextChanged synchronously, which sets nextId
                // back to null and already requests the recent list, so nextId ends up null here.
                conversationPagination.nextId = "0"
                etSearchPeople.text.clear()
                ivClear.visibility = View.GONE
                recentSearchUserList.clear()
                recentSearchViewModel.getAllRecentUser()
            }
        }
    }

    override fun onTimerComplete() {
        // Clearing first lets the first search page replace the old rows instead of being appended
        // to them.
        recentSearchUserList.clear()
        conversationPagination.nextId = "0"
        // A visible clear icon means the field still holds text, so a search runs; otherwise the
        // recent list is reloaded.
        if (ivClear.visibility == View.VISIBLE) {
            fetchSearchUserList()
        } else
            recentSearchViewModel.getAllRecentUser()
    }
}
