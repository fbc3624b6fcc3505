/*
 * Lists the accounts stored through the account DAO, removes an unselected one after confirmation,
 * and opens login to add another. onCreate binds the views and click handling, then loads the
 * list. loadAccounts and removeAccount both query the DAO again, refresh the adapter and hide the
 * add row once 5 or more accounts are stored. Close and complete both finish the screen. The add
 * row reports an event, checks the network, sets AppConfig.isAddingAccount and starts
 * LoginNewActivity.
 */
package com.app.main.me.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.login.AccountManageAdapter
import com.app.application.App
import com.app.beans.login.AccountManageModel
import com.app.main.base.activity.RxActivity
import com.app.main.login.activity.LoginNewActivity
import com.app.report.ReportUtils
import com.app.utils.AppConfig
import com.app.utils.NetworkUtils
import com.app.view.ToastHelper
import com.ixlefen.authorapp.R

import java.util.ArrayList

class ManageAccountActivity : RxActivity(), View.OnClickListener {

    private var closeIcon: ImageView? = null
    private var completeText: TextView? = null
    private var addAccountLayout: RelativeLayout? = null
    private var accountRecyclerView: RecyclerView? = null

    private var accountAdapter: AccountManageAdapter? = null
    /**
     * Filled in place by loadAccounts; removeAccount swaps in the newly queried list instead of
     * refilling this one.
     */
    private var accounts: MutableList<AccountManageModel> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_manage_account)

        initView()
        loadAccounts()
    }

    /**
     * Applies the fade-in only when finish is false; when it is true, no transition is set here.
     */
    override fun animateEnter(finish: Boolean) {
        if (!finish) {
            this.overridePendingTransition(R.anim.activity_alpha_in, 0)
        }
    }

    /**
     * Applies the fade-out only when finish is false.
     */
    override fun animateExit(finish: Boolean) {
        if (!finish) {
            this.overridePendingTransition(0, R.anim.activity_alpha_out)
        }
    }

    private fun loadAccounts() {
        try {
            // Clearing and refilling keeps the list object the adapter was created with.
            accounts.clear()
            val queriedAccounts = AccountManageModel.queryAccountList(App.getComponent().accountManageDao)
            // A null query result throws here; the catch leaves the list empty and the adapter not
            // set up.
            accounts.addAll(queriedAccounts!!)
            setupAdapter()
            // Adding is offered only while fewer than 5 accounts are stored
            addAccountLayout?.setVisibility(if (accounts.size < 5) View.VISIBLE else View.GONE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupAdapter() {
        // The first call creates and attaches the adapter; later calls only pass it the current
        // list.
        if (accountAdapter == null) {
            accountAdapter = AccountManageAdapter(accounts, "MANAGE_ACCOUNT_TYPE")
            accountAdapter!!.setHasStableIds(true)
            accountRecyclerView?.setLayoutManager(LinearLayoutManager(this))
            accountRecyclerView?.setAdapter(accountAdapter)
            accountAdapter?.setOnAccountClickListener(object : AccountManageAdapter.OnAccountClickListener {
                public override fun onAccountClick(position: Int, model: AccountManageModel?) {
                    // Tapping the selected account does nothing; any other account, or a null
                    // model, opens the removal prompt.
                    if (model == null || !model.isSelected()) {
                        showRemoveDialog(model)
                    }
                }
            })
        } else {
            accountAdapter?.updateAccounts(accounts)
        }
    }

    private fun showRemoveDialog(account: AccountManageModel?) {
        try {
            val builder = MaterialDialog.Builder(this)
            // Stays blank when there is no account, so the title is built with an empty name.
            var authorName: String? = ""
            if (account != null) {
                authorName = account.getAuthorName()
            }

            // The elvis operator also covers a null name returned by getAuthorName.
            builder.title(getString(R.string.remove_account_title, authorName ?: ""))
                    .titleColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .content(getString(R.string.remove_account_tips))
                    .contentColor(getResources().getColor(com.zhihu.matisse.R.color.gray_5))
                    .positiveColor(getResources().getColor(R.color.brand_1_1))
                    .positiveText(getResources().getString(R.string.remove))
                    .negativeText(getResources().getString(R.string.competition_cancel))
                    .negativeColor(getResources().getColor(com.zhihu.matisse.R.color.gray_6))
                    .onPositive { dialog: MaterialDialog, which: DialogAction ->
                        removeAccount(
                            account,
                            dialog,
                            which
                        )
                    }
                    .onNegative { dialog: MaterialDialog, which: DialogAction ->
                        onRemoveDialogAction(
                            dialog,
                            which
                        )
                    }

            val dialog = builder.build()
            // Skips showing the dialog if the activity is already finishing.
            if (!this.isFinishing()) {
                dialog.show()
            }
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun onRemoveDialogAction(dialog: MaterialDialog, which: DialogAction) {
    }

    /**
     * Deletes the account, then queries the DAO again; with a null account this only refreshes the
     * list.
     */
    private fun removeAccount(
        account: AccountManageModel?,
        dialog: MaterialDialog,
        which: DialogAction
    ) {
        if (account != null) {
            account.deleteAccount(App.getComponent().accountManageDao)
        }

        val queriedAccounts = AccountManageModel.queryAccountList(App.getComponent().accountManageDao)
        // Points accounts at the new list, which is also the one the adapter now holds.
        accounts = queriedAccounts
        accountAdapter?.updateAccounts(queriedAccounts)
        // For example, removing one of 5 stored accounts leaves 4, so the add row shows again.
        addAccountLayout?.setVisibility(if (accounts.size < 5) View.VISIBLE else View.GONE)
    }

    private fun initView() {
        addAccountLayout = findViewById(R.id.rl_add_account)
        closeIcon = findViewById(R.id.iv_close)
        completeText = findViewById(R.id.tv_complete)
        accountRecyclerView = findViewById(R.id.rv_account_list)
        closeIcon?.setOnClickListener(this)
        completeText?.setOnClickListener(this)
        addAccountLayout?.setOnClickListener(this)
    }

    private fun openAddAccount() {
        try {
            // The event is reported before the network check, so it is also counted when offline.
            ReportUtils.report("ZJ_375_A10")
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastHelper.showToast(getString(R.string.network_fail))
                return
            }
            val intent = Intent()
            intent.setClass(this, LoginNewActivity::class.java)
            // The flag is set just before the login screen starts.
            AppConfig.isAddingAccount = true
            startActivity(intent)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    public override fun onClick(view: View?) {
        // A null view gives a null id, which matches no branch.
        val id = view?.getId()
        if (id == R.id.iv_close) {
            finish()
        } else if (id == R.id.tv_complete) {
            finish()
        } else if (id == R.id.rl_add_account) {
            openAddAccount()
        }
    }

}
