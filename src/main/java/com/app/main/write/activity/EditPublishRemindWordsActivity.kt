/*
 * Lets the user edit a word count for a publish reminder and saves it to the server. onCreate
 * binds the views, reads the defaults from the launching intent and then runs initView, which
 * fills the field and wires the toolbar. As the user types, afterTextChanged enables the "完成"
 * button only for values from 1 to 20000. Tapping it checks the network, posts pubAttention and
 * words as JSON, and on code 2000 returns the clamped count as "publishWords" with RESULT_OK.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.utils.NetworkUtils
import com.app.utils.StringUtils
import com.app.utils.JsonUtils
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.ixlefen.authorapp.R
import java.util.LinkedHashMap
import okhttp3.MediaType
import okhttp3.RequestBody
import com.app.network.RetrofitClient

class EditPublishRemindWordsActivity : RxActivity(), TextWatcher {


    private var defaultWords: String? = ""
    /**
     * Only decides whether pubAttention is sent as 1 or -1; nothing on this screen changes it.
     */
    private var defaultChecked: Boolean? = true

    private lateinit var toolBar: CustomToolBar
    private lateinit var etWords: EditText
    private lateinit var toolbarShadow: View

    /**
     * Returns the count under the "publishWords" key; if a RuntimeException is thrown, it is
     * printed and the activity stays open.
     */
    private fun finishWithResult(words: String) {
        try {
            val myIntent = Intent()
            myIntent.putExtra("publishWords", words)
            setResult(Activity.RESULT_OK, myIntent)
            finish()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun checkAndSubmit() {
        if (!NetworkUtils.isConnected(this)) {
            ToastHelper.showToast("网络不佳，请稍后再试")
            return
        }

        submitRemind()
    }

    /**绑定控件*/
    private fun bindViews() {
        toolBar = findViewById(R.id.toolbar)
        etWords = findViewById(R.id.et_words)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
    }

    /**提交提醒*/
    private fun submitRemind() {
        showLoading()
        try {
            val values: MutableMap<String, Any?> = LinkedHashMap()
            // true gives 1, while false or null give -1.
            values["pubAttention"] = if (defaultChecked == true) 1 else -1
            // toInt throws on empty, non-numeric or out-of-range text; the catch below then hides
            // the loading state and sends no request.
            values["words"] = etWords.text.toString().toInt()
            val task = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), JsonUtils.getInstance().toJson(values))
            // Registers the subscription with the base activity; success and error handlers run on
            // the main thread.
            this.addDisposable(
                RetrofitClient.getInstance().getChapterApi().updatePublishRemind(task)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ httpResponse: HttpResponse<*>? ->
                        hideLoading()
                        httpResponse?.let {
                            // Any other code only hides loading and keeps the screen open.
                            if (it.code == 2000) {
                                // The field is read again here, so text edited while the request
                                // was pending is what gets returned.
                                var wordsUpdate = etWords.text.toString()
                                // 字数限制在 1 到 20000 之间
                                if (StringUtils.isEmpty(wordsUpdate) || wordsUpdate.toInt() < 1) {
                                    // Clamps the returned text: "0" becomes "1", "25000" becomes
                                    // "20000", and "500" is kept as is.
                                    wordsUpdate = "1"
                                } else if (wordsUpdate.toInt() > 20000) {
                                    wordsUpdate = "20000"
                                }
                                finishWithResult(wordsUpdate)
                            }
                        }
                    }, object : ErrorCallback() {
                        // Left empty; loading is still hidden in accept below, which receives
                        // every error passed to this callback.
                        override fun onServerError(serverException: ServerException) {

                        }

                        override fun accept(throwable: Throwable) {
                            super.accept(throwable)
                            hideLoading()
                        }
                    })
            )
        } catch (e: RuntimeException) {
            hideLoading()
        }
    }

    /**
     * Clears the toolbar spinner as well as the base loading state, undoing both steps of
     * showLoading.
     */
    override fun hideLoading() {
        toolBar.hideProgress()
        super.hideLoading()
    }

    /*初始化View*/
    private fun initView() {
        toolBar.setTitle(resources.getString(R.string.mini_publish_words))
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolBar.setBackButtonOnClickListener { v: View -> onBackClicked(v) }
        toolBar.setRightText4Title("完成")
        toolBar.setRightText4OnClickListener { v: View -> onSaveClicked(v) }

        etWords.setText(defaultWords)
        // Focus goes to the field so the user can start typing the count at once.
        etWords.findFocus()
        etWords.requestFocus()
        // Registered after setText so that filling in the default value does not trigger
        // validation.
        etWords.addTextChangedListener(this)
    }


    private fun onBackClicked(v: View?) {
        onBackPressed()
    }

    private fun onSaveClicked(v: View?) {
        checkAndSubmit()
    }

    private fun showLoading() {
        toolBar.showProgress()
        showLoading(true)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * "" gives disabled, "0" disabled, "20001" disabled and "300" enabled. Text that toInt cannot
     * parse throws, the exception is printed, and the button keeps its previous state.
     */
    override fun afterTextChanged(editable: Editable) {
        try {
            val wordsUpdate = etWords.text.toString()
            if (StringUtils.isEmpty(wordsUpdate)) {
                toolBar.setRightText4TitleEnabled(false)
                return
            } else if (wordsUpdate.toInt() > 20000) {
                toolBar.setRightText4TitleEnabled(false)
                return
            } else if (wordsUpdate.toInt() < 1) {
                toolBar.setRightText4TitleEnabled(false)
                return
            }
            toolBar.setRightText4TitleEnabled(true)
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_publish_remind_words)
        bindViews()
        // Read after bindViews but before initView, because initView puts defaultWords into the
        // field.
        defaultWords = intent?.getStringExtra("defaultWords")
        // A missing extra defaults to true, so pubAttention is sent as 1.
        defaultChecked = intent?.getBooleanExtra("defaultChecked",true)
        initView()
    }

}
