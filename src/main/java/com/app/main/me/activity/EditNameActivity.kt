/*
 * Lets the user change the author's nickname. onCreate reads the author JSON and the "limitDays"
 * interval from the intent, styles the window, pre-fills the field and wires the toolbar. Saving
 * an unchanged name only closes the screen. A changed name first goes to submitAuthorName. On
 * success, a confirmation dialog opens, and confirming sends the name through submitMeSettings
 * under the "nickname" key. Both requests run on the io scheduler and deliver on the main thread,
 * and their subscriptions go through addDisposable.
 */
package com.app.main.me.activity

import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import io.reactivex.android.schedulers.AndroidSchedulers
import com.afollestad.materialdialogs.MaterialDialog
import com.app.application.App
import com.app.beans.me.AuthorInfo
import com.app.main.base.activity.RxActivity
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.KeyboardUtils
import com.app.utils.StringUtils
import com.app.utils.JsonUtils
import com.app.utils.ViewBackgroundUtils
import com.app.utils.ViewUtils
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import app.api.MeApi
import com.app.utils.StatusBarUtils
import io.reactivex.schedulers.Schedulers
class EditNameActivity : RxActivity() {
    private lateinit var toolbar: CustomToolBar
    private lateinit var nameEdit: AppCompatEditText
    private lateinit var clearIcon: AppCompatImageView
    private lateinit var tipsText: TextView
    private lateinit var editLayout: LinearLayout

    /**
     * Parsed from the "AUTHOR_INFO" extra in onCreate and read by the save click, so it must be
     * set before any click can fire.
     */
    private lateinit var authorInfo: AuthorInfo
    /**
     * Holds the field text captured at the moment of the last save click.
     */
    private var inputName: String = ""

    private var repository: MeApi = MeApi()

    /**
     * Shown in both the tips text and the confirmation dialog. The intent value overwrites it, and
     * 365 is the fallback when the extra is absent.
     */
    var limitDays: Int = 365 //昵称修改间隔
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window styling failures are caught and printed so that setContentView and the rest of
        // onCreate still run.
        try {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from API 23, so all status and
            // navigation bar styling is gated on it.
            if (Build.VERSION.SDK_INT >= 23) {
                window.statusBarColor = resources.getColor(R.color.gray_1m_b)
                if (ViewUtils.isNightMode()) {
                    StatusBarUtils.setDarkMode(this)
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    window.navigationBarColor = App.getInstance().resources.getColor(R.color.dark_gray_1m_b)
                } else {
                    StatusBarUtils.setLightMode(this)
                    window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    window.navigationBarColor = App.getInstance().resources.getColor(R.color.gray_1m_b)
                }
            }
        } catch (th: Throwable) {
            th.printStackTrace()
        }
        setContentView(R.layout.activity_edit_name)


        authorInfo = JsonUtils.getGson().fromJson(
            intent.getStringExtra("AUTHOR_INFO"),
            AuthorInfo::class.java
        )
        limitDays = intent.getIntExtra("limitDays", 365)

        toolbar = findViewById(R.id.toolbar)
        nameEdit = findViewById(R.id.et_nick_name)
        clearIcon = findViewById(R.id.iv_clear)
        tipsText = findViewById(R.id.tv_tips)
        editLayout = findViewById(R.id.ll_edit)

        nameEdit.setHint("输入昵称")
        if (ViewUtils.isNightMode()) {
            ViewBackgroundUtils.setRoundedBackground(
                editLayout,
                0f,
                4f,
                R.color.dark_grey_1m,
                R.color.dark_grey_1m
            )
        } else {
            ViewBackgroundUtils.setRoundedBackground(editLayout, 0f, 4f, R.color.grey_1m, R.color.grey_1m)
        }

        toolbar.setTitle("设置昵称")
        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setBackButtonOnClickListener {
            onBackPressed()
        }
        toolbar.setRightText1Title("保存")
        // Compares the raw, untrimmed text. With nickName "abc", typing "abc" just finishes, while
        // "abc " still goes to checkNickName.
        toolbar.setRightText1OnClickListener {
            inputName = nameEdit.text.toString()
            if (authorInfo.nickName == inputName) {
                finish()
            } else {
                checkNickName(inputName)
            }
        }

        // Posting defers the pre-fill, focus and keyboard until the view is attached. The watcher
        // is added last, so the initial setText does not trigger it.
        nameEdit.post {
            nameEdit.setText(authorInfo.nickName)
            nameEdit.setSelection(authorInfo.nickName.length)
            nameEdit.requestFocus()
            KeyboardUtils.showKeyboard(this)
            nameEdit.addTextChangedListener(textWatcher)
        }
        clearIcon.setOnClickListener {
            nameEdit.setText("")
        }

        // With limitDays 30, the tips read the nick_name_rule string, then a new line, then
        // "30天可修改一次".
        val tips = getString(R.string.nick_name_rule) + "\n" + limitDays + "天可修改一次"
        tipsText.text = tips

    }

    /**
     * Only afterTextChanged acts. It toggles the save button on every edit after the pre-fill.
     */
    private var textWatcher: TextWatcher = object : TextWatcher {

        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(editable: Editable) {
            // Whitespace-only text such as "   " trims to empty and disables save. Text with any
            // visible character enables it.
            toolbar.setRightText1TitleEnabled(!StringUtils.isEmpty(editable.toString().trim()))
        }
    }

    /**
     * Sends nickName to submitAuthorName. Only a successful emission opens the confirmation
     * dialog, whose positive button calls updateNickName with the same name. Errors go to
     * UpdateErrorHandler instead.
     */
    private fun checkNickName(nickName: String) {
        val observable = repository.submitAuthorName(nickName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        addDisposable(
            observable
                .subscribe(
                    {
                        // Skips the dialog when the activity is already finishing. Dialog build
                        // and dismiss exceptions are swallowed so a failed dialog cannot crash the
                        // screen.
                        if (!isFinishing) {
                            try {
                                MaterialDialog.Builder(mContext)
                                    .content("确定要修改昵称为\"" + nickName + "\"？修改后" + limitDays + "天将无法修改")
                                    .contentColor(mContext.resources.getColor(com.zhihu.matisse.R.color.gray_6))
                                    .positiveColor(mContext.resources.getColor(R.color.brand_1_1))
                                    .positiveText("确定")
                                    .negativeText("再想想")
                                    .onPositive({ _, _ -> updateNickName(nickName) })
                                    .onNegative({ dialog, _ ->
                                        try {
                                            dialog.dismiss()
                                        } catch (e: RuntimeException) {
                                            // ignored
                                        }
                                    })
                                    .show()
                            } catch (e: RuntimeException) {
                                // ignored
                            }

                        }
                    },
                    UpdateErrorHandler()
                )
        )
    }

    /**
     * A nested class with no reference to the activity. Server errors become a toast of their
     * message, and network errors fall back to the base ErrorCallback handling.
     */
    class UpdateErrorHandler : ErrorCallback() {
        public override fun onNetError(netException: ExceptionHandler.NetException) {
            super.onNetError(netException)
        }

        public override fun onServerError(serverException: ServerException) {
            ToastHelper.showToast(serverException.message)
        }
    }



    private fun updateNickName(nickName: String) {
        // The loading indicator is hidden again in the success branch and in both error overrides
        // below.
        showLoading(false)
        val map = HashMap<String, String>()
        // The settings request carries only this single entry.
        map["nickname"] = nickName
        val observable = repository.submitMeSettings(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        addDisposable(
            observable.subscribe(
                {
                    // The toast shows the response message, and the screen closes only after a
                    // successful update.
                    ToastHelper.showToast(it.getMessage())
                    hideLoading()
                    finish()
                },
                object : ErrorCallback() {
                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        super.onNetError(netException)
                        // A network failure leaves the activity open after hiding the loading
                        // indicator, so the user can retry saving.
                        hideLoading()
                    }

                    override fun onServerError(serverException: ServerException) {
                        ToastHelper.showToast(serverException.message)
                        hideLoading()
                    }
                }
            )
        )
    }
}
