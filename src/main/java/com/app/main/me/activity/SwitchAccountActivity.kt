/*
 * Shows the locally stored accounts and lets the user switch to one, add a new one, or open
 * account management. On each resume, initData merges the signed-in session (from UserInfo and the
 * cached author profile) into the account table and reloads it into accounts. initRecycle then
 * either builds the adapter once or hands it the refreshed list. Tapping an unselected row goes
 * through switchAccount to loginAccount; on code 2000 it clears cached session data, sends a
 * heartbeat and restarts MainPageActivity in a new task, otherwise it toasts or offers re-login
 * through promptExpiredLogin. AppConfig.isAddingAccount is set true only just before
 * LoginNewActivity opens, and reset to false on resume and before a switch.
 */
package com.app.main.me.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.app.adapters.login.AccountManageAdapter
import com.app.application.App
import com.app.author.floatwindow.FloatWindowManager
import com.app.author.writeplan.activity.WriteRemindSettingActivity
import com.app.beans.login.AccountManageModel
import com.app.beans.me.AuthorInfo
import com.app.beans.me.UserInfo
import com.app.beans.writecompetition.WCRoomStatusBean
import com.app.commponent.PerManager
import com.app.main.base.activity.RxActivity
import com.app.main.common.activity.MainPageActivity
import com.app.main.login.activity.LoginNewActivity
import com.app.report.ReportUtils
import com.app.utils.AppConfig
import com.app.utils.KeyboardUtils
import com.app.utils.JsonUtils
import com.app.utils.Logger
import com.app.utils.NetworkUtils
import com.app.utils.StringUtils
import com.app.view.ToastHelper
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import app.author.competition.room.RoomStatusManager
import app.login.params.ApiResponse
import app.login.params.BaseApi
import app.login.request.LoginHelper2
import com.app.utils.prefs.PreferenceUtils
import java.text.SimpleDateFormat
import java.util.Date

class SwitchAccountActivity : RxActivity(), View.OnClickListener {
    private var accountList: RecyclerView? = null
    private var addAccountLayout: RelativeLayout? = null
    private var closeButton: ImageView? = null
    private var manageAccountView: TextView? = null
    /**
     * Backing list shared with the adapter; initData clears and refills this same instance, so the
     * adapter built on the first resume sees the new rows, and later resumes also pass it through
     * updateAccounts.
     */
    private var accounts: MutableList<AccountManageModel?> = ArrayList<AccountManageModel?>()
    private var accountAdapter: AccountManageAdapter? = null
    /**
     * Set to this instance in onCreate and read back by getActivity before navigating after a
     * successful switch.
     */
    private var activity: Activity? = null
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_switch_account)
        this.activity = this
        this.initView()
    }

    protected override fun onResume() {
        super.onResume()
        // Runs on every return to this screen, so changes made on screens opened from here are
        // picked up; initData must run before initRecycle because the adapter reads accounts.
        try {
            initData()
            initRecycle()
            // Clears the flag that addAccount or promptExpiredLogin set before opening
            // LoginNewActivity.
            AppConfig.isAddingAccount = false
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initData() {
        try {
            accounts.clear()
            // Snapshot of the stored rows taken before the current account is written; it is
            // queried again after the writes so the list shows them.
            var accountList = AccountManageModel.queryAccountList(App.getComponent().accountManageDao)

            var cureentModel =
                AccountManageModel.queryAccount(App.getComponent().accountManageDao, UserInfo.getYwguid(App.getInstance()))
            // isRefresh records whether the signed-in account already has a stored row; if not, a
            // fresh AccountManageModel is filled in instead.
            var isRefresh = true
            if (cureentModel == null) {
                isRefresh = false
                cureentModel = AccountManageModel()
            }

            @SuppressLint("SimpleDateFormat") var df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
            // createTime is overwritten with the current time on every resume, not only when the
            // row is first stored.
            cureentModel.createTime = df.format(Date())

            cureentModel.ywGuid = UserInfo.getYwguid(App.getInstance())
            cureentModel.ywKey = UserInfo.getYwkey(App.getInstance())
            cureentModel.isAuthor = UserInfo.isAuthor(App.getInstance())
            cureentModel.authorId = UserInfo.getAuthorid(App.getInstance())
            cureentModel.lgToken = UserInfo.getLgtoken(App.getInstance())
            // The authorInfo getter re-reads and parses the cached profile at each access, so
            // avatar and name come from two separate parses and are null when parsing fails or
            // yields nothing.
            cureentModel.avatar = this.authorInfo?.getAvatar()
            cureentModel.authorName = this.authorInfo?.getAuthorName()
            // The current account is the one row marked selected; the loops below clear the flag
            // on every other stored row.
            cureentModel.isSelected = true

            // Only author sessions are written; for a non-author session nothing is saved and the
            // stored rows are shown unchanged.
            if (cureentModel.isAuthor) {
                // With at most 4 stored rows the current account may be inserted as a new row, so
                // the table reaches at most 5; for example, 4 stored rows plus a new current
                // account give 5, and the add row is then hidden below.
                if (accountList.size <= 4) {
                    cureentModel.saveOrUpdate(App.getComponent().accountManageDao, cureentModel)
                    for (accountManageModel in accountList) {
                        if (accountManageModel.ywGuid != cureentModel.ywGuid) {
                            accountManageModel.isSelected = false
                            accountManageModel.saveOrUpdate(App.getComponent().accountManageDao, accountManageModel)
                        }
                    }

                    accountList = AccountManageModel.queryAccountList(App.getComponent().accountManageDao)
                } else {
                    // With 5 or more stored rows, only an account that already has a row is
                    // updated; an unknown current account is not inserted and the other rows keep
                    // their selected flags.
                    if (isRefresh) {
                        cureentModel.saveOrUpdate(App.getComponent().accountManageDao, cureentModel)
                        // 刷新之前的账号数据
                        for (accountManageModel in accountList) {
                            if (accountManageModel.ywGuid != cureentModel.ywGuid) {
                                accountManageModel.isSelected = false
                                accountManageModel.saveOrUpdate(App.getComponent().accountManageDao, accountManageModel)
                            }
                        }

                        accountList = AccountManageModel.queryAccountList(App.getComponent().accountManageDao)
                    }
                }
            }

            accounts.addAll(accountList!!)
            // The add-account row is hidden once 5 or more accounts are listed, matching the limit
            // used above.
            if (this.addAccountLayout != null) {
                this.addAccountLayout!!.setVisibility(if (accounts.size >= 5) View.GONE else View.VISIBLE)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initRecycle() {
        try {
            // Adapter, layout manager and click listener are set up only on the first call; later
            // resumes only push the refreshed list.
            if (this.accountAdapter == null) {
                this.accountAdapter = AccountManageAdapter(accounts, "SWITCH_ACCOUNT_TYPE")
                accountAdapter!!.setHasStableIds(true)
                if (this.accountList != null) {
                    accountList!!.setLayoutManager(LinearLayoutManager(this))
                }

                if (this.accountList != null) {
                    this.accountList!!.setAdapter(accountAdapter)
                }

                if (this.accountAdapter != null) {
                    this.accountAdapter!!.setOnAccountClickListener(object :
                        AccountManageAdapter.OnAccountClickListener {
                        override fun onAccountClick(position: Int, model: AccountManageModel?) {
                            // Tapping the already selected account does nothing; a null model
                            // still goes on to switchAccount.
                            if (model != null && model.isSelected) {
                                return
                            }

                            this@SwitchAccountActivity.switchAccount(model)
                        }
                    })
                }
            } else {
                this.accountAdapter!!.updateAccounts(accounts)
            }
        } catch (e: Exception) {
            Logger.error("SwitchAccountActivity", "initRecycle error:", e)
        }
    }

    /**
     * Reads the profile JSON cached under ME_INFO in the "PERSISTENT_DATA_INFO" preferences and
     * parses it with the shared Gson; any exception is logged and null returned. loginAccount
     * blanks this same key after a successful switch.
     */
    private val authorInfo: AuthorInfo?
        get() {
            var authorInfo: AuthorInfo? = null
            try {
                var json = PreferenceUtils.getPreference(
                    "PERSISTENT_DATA_INFO",
                    PerManager.Key.ME_INFO.toString(),
                    ""
                ) as String
                authorInfo = JsonUtils.getGson().fromJson(json, AuthorInfo::class.java)
            } catch (e: Exception) {
                Logger.error("SwitchAccountActivity", "getAuthorInfo error:", e)
            }

            return authorInfo
        }

    private fun switchAccount(model: AccountManageModel?) {
        try {
            // Without a connection only a toast is shown; no loading dialog is opened and no login
            // is attempted.
            if (!NetworkUtils.isConnected(this)) {
                ToastHelper.showToast(this.getString(R.string.network_fail))
                return
            }

            AppConfig.isAddingAccount = false
            // The loading dialog is hidden again in both callbacks of loginAccount and in its
            // catch block.
            showLoadingDialog(true)
            loginAccount(model)
        } catch (e: Exception) {
            Logger.error("SwitchAccountActivity", "switchAccount error:", e)
        }
    }

    private fun loginAccount(model: AccountManageModel?) {
        try {
            val request = LoginHelper2(this)

            val map = HashMap<String, String>()
            // The switch logs in with only the chosen row's stored ywGuid and ywKey.
            map.put("ywGuid", model!!.ywGuid)
            map.put("ywKey", model.ywKey)
            map.put("appLoginType", "9")

            request.login(map, object : BaseApi.ResultCallback<ApiResponse<*>?>() {
                override fun onSuccess(response: ApiResponse<*>?) {
                    hideLoading()
                    // Only response code 2000 counts as success; any other code, or a null
                    // response, opens the re-login prompt for that account.
                    val resultCode = if (response != null) response.getCode() else null
                    if (resultCode != null && 2000 == resultCode) {
                        // Before the new session is used, the previous account's state is torn
                        // down: cookies, room-status polling and its float window, reminders (when
                        // calendar permission is granted) and the cached room status.
                        App.getInstance().clearCookies()
                        RoomStatusManager.stopPolling()
                        FloatWindowManager.getInstance().dismiss()
                        checkCalendarPermission()
                        RoomStatusManager.roomStatus = WCRoomStatusBean()

                        // 清除用户缓存
                        PreferenceUtils.putPreference(
                            "PERSISTENT_DATA_INFO",
                            PerManager.Key.ME_INFO.toString(),
                            ""
                        )
                        PreferenceUtils.putPreference(
                            "PERSISTENT_DATA",
                            PerManager.Key.SESSION.toString(),
                            ""
                        )
                        PreferenceUtils.putPreference(
                            "PERSISTENT_DATA",
                            PerManager.Key.APP_AUTH_TOKEN.toString(),
                            ""
                        )

                        // Crash reports and the heartbeat use the author id that UserInfo returns
                        // after the login call has completed.
                        CrashReport.setUserId(UserInfo.getAuthorid(App.getInstance()))
                        val loginRequest = LoginHelper2(App.getAppContext())
                        val map = HashMap<String, String>()
                        map.put("channel", KeyboardUtils.getChannel())
                        map.put("opt", "2")
                        map.put("cauthorid", UserInfo.getAuthorid(App.getInstance()))
                        loginRequest.sendHeartbeat(map)

                        // getActivity returns this same instance, so this only checks that the
                        // screen is not already finishing before navigating.
                        if (!getActivity(this@SwitchAccountActivity)!!.isFinishing) {
                            ReportUtils.report("ZJ_375_A11")
                            val intent = Intent()
                            intent.setClass(this@SwitchAccountActivity, MainPageActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK drops the whole back stack, so
                            // MainPageActivity starts fresh for the new account and Back does not
                            // return here.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                            if (response != null && response.getData() != null) {
                                // isAutoRegister is added only when the response carries data,
                                // which is cast to Boolean.
                                intent.putExtra("isAutoRegister", response.getData() as Boolean)
                            }
                            // MainPageActivity receives a ready-made tip naming the switched-to
                            // account under SHOW_TOAST.
                            intent.putExtra(
                                "SHOW_TOAST",
                                getString(R.string.switch_account_tips, model.authorName)
                            )
                            startActivity(intent)
                            finish()
                        }
                    } else {
                        // 登录凭证过期
                        promptExpiredLogin(this@SwitchAccountActivity, model)
                    }
                }

                override fun onFail(e: Exception) {
                    hideLoading()
                    try {
                        val message = e.message
                        // An empty message, or one containing either of the two listed failure
                        // texts, is only toasted; any other failure message is treated as expired
                        // credentials and leads to the re-login prompt.
                        if (StringUtils.isEmpty(message) || message!!.contains("登录失败：2") || message.contains(
                                "登录失败：3"
                            )
                        ) {
                            ToastHelper.showToast(e.message)
                        } else {
                            promptExpiredLogin(this@SwitchAccountActivity, model)
                        }
                    } catch (ex: Exception) {
                        Logger.error("SwitchAccountActivity", "loginYw onFail error:", ex)
                    }
                }
            })
        } catch (e: Exception) {
            hideLoading()
            Logger.error("SwitchAccountActivity", "loginYw error:", e)
        }
    }

    /**
     * Builds a two-button dialog titled with the account's name, or an empty name when it is
     * unknown. Confirming deletes that account's stored row and opens LoginNewActivity with the
     * add-account flag set; cancelling only closes the dialog.
     */
    private fun promptExpiredLogin(activity: Activity, currentAccountModel: AccountManageModel?) {
        try {
            val builder = MaterialDialog.Builder(activity)
            val dl =
                builder.title(getString(R.string.switch_account_error_title, currentAccountModel?.authorName?: ""))
                    .titleColor(resources.getColor(com.zhihu.matisse.R.color.gray_6))
                    .positiveColor(resources.getColor(R.color.brand_1_1))
                    .positiveText(resources.getString(R.string.again_login))
                    .negativeText(resources.getString(R.string.competition_cancel))
                    .negativeColor(resources.getColor(com.zhihu.matisse.R.color.gray_6))
                    .onPositive { dialog: MaterialDialog?, which: DialogAction? ->
                        try {
                            // The row is deleted before LoginNewActivity opens, so the list
                            // reloaded on return here no longer contains it.
                            currentAccountModel?.deleteAccount(App.getComponent().accountManageDao)

                            val intent = Intent()
                            intent.setClass(activity, LoginNewActivity::class.java)
                            AppConfig.isAddingAccount = true
                            activity.startActivity(intent)
                        } catch (e: Exception) {
                            Logger.error("SwitchAccountActivity", "showExpiredDialog按钮 error:", e)
                        }
                    }
                    .onNegative { dialog: MaterialDialog?, which: DialogAction? -> }
                    .build()

            // A dialog is not shown on an activity that is already finishing.
            if (!isFinishing) {
                dl.show()
            }
        } catch (e: Exception) {
            Logger.error("SwitchAccountActivity", "showExpiredDialog error:", e)
        }
    }

    /**
     * Routes clicks by view id for the three views wired in initView: close finishes, add reports
     * an event and calls addAccount, and manage opens ManageAccountActivity.
     */
    override fun onClick(v: View) {
        val id = v.getId()
        if (id == R.id.iv_close) {
            this@SwitchAccountActivity.finish()
        } else if (id == R.id.rl_add_account) {
            ReportUtils.report("ZJ_375_A10")
            addAccount()
        } else if (id == R.id.tv_manage_account) {
            try {
                val intent = Intent(this, ManageAccountActivity::class.java)
                this.startActivity(intent)
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }
        }
    }

    private fun addAccount() {
        try {
            if (!NetworkUtils.isConnected(this)) {
                ToastHelper.showToast(this.getString(R.string.network_fail))
                return
            }

            val intent = Intent()
            intent.setClass(this, LoginNewActivity::class.java)
            // The flag is set just before the login screen opens; onResume here resets it when the
            // user comes back.
            AppConfig.isAddingAccount = true
            startActivity(intent)
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }

    private fun initView() {
        // findViewById returns null for an id missing from the layout, so listeners are attached
        // only to the views that were found.
        this.accountList = findViewById<RecyclerView>(R.id.rv_account_list)
        this.addAccountLayout = findViewById<RelativeLayout>(R.id.rl_add_account)
        this.closeButton = findViewById<ImageView>(R.id.iv_close)
        this.manageAccountView = findViewById<TextView>(R.id.tv_manage_account)

        if (this.closeButton != null) {
            this.closeButton!!.setOnClickListener(this)
        }
        if (this.manageAccountView != null) {
            this.manageAccountView!!.setOnClickListener(this)
        }
        if (this.addAccountLayout != null) {
            this.addAccountLayout!!.setOnClickListener(this)
        }
    }

    /**
     * Returns the field set in onCreate, which is null before onCreate has run.
     */
    private fun getActivity(activity: SwitchAccountActivity): Activity? {
        return activity.activity
    }

    /**
     * After a switch, the last account's reminders are cleared only if calendar permission is already granted. It
     * is never requested here, and an exception from the check skips scheduling.
     */
    fun checkCalendarPermission() {
        val permission = try {
            ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR)
        } catch (e: RuntimeException) {
            e.printStackTrace()
            return
        }
        if (permission == PackageManager.PERMISSION_GRANTED) {
            // 已有日历权限
            WriteRemindSettingActivity.clearWriteRemind()
        }
    }

    companion object
}
