/*
 * Lets the user view and toggle a server-side publish reminder and its word count. onCreate binds
 * views and starts a fetch, and only a successful load fills the fields, sets the switch and
 * attaches the listeners, so nothing can be saved before data arrives. Taps on the switch are
 * intercepted and sent to the server, and the switch moves only when the reply code is 2000. The
 * word count is edited in EditPublishRemindWordsActivity and read back through the result
 * launcher, and going back returns the current count and state to the caller.
 */
package com.app.main.write.activity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import com.app.network.RetrofitClient
import com.app.beans.write.PublishPageMessageBean
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.utils.JsonUtils
import com.app.utils.NetworkUtils
import com.app.view.SettingConfig
import com.app.view.SwitchCompactBeat
import com.app.view.ToastHelper
import com.app.view.base.CustomToolBar
import com.app.view.recyclerview.DefaultEmptyView
import com.ixlefen.authorapp.R
import okhttp3.MediaType
import okhttp3.RequestBody

class PublishRemindActivity : RxActivity() {

    /**
     * Kept as text; the server value replaces it on load, the editor's result replaces it later,
     * and savePublishSettings converts it with toInt.
     */
    private var publishWords: String? = "2000"
    /**
     * Mirrors the server's pubAttention, true only when it is 1, and is flipped only after a save
     * succeeds.
     */
    private var remindEnabled = true
    private var activity: Activity? = null
    private lateinit var toolBar: CustomToolBar
    private lateinit var toolbarShadow: View
    private lateinit var emptyView: DefaultEmptyView
    private lateinit var contentLayout: LinearLayout
    private lateinit var timingSwitch: SwitchCompactBeat
    private lateinit var publishWordsSetting: SettingConfig

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity starts; on RESULT_OK a missing extra leaves publishWords null.
     */
    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                publishWords = it.data?.getStringExtra("publishWords")
                publishWordsSetting.setHint(publishWords)
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_remind)
        bindViews()
        activity = this
        requestData()
    }

    /**
     * Sets up the toolbar, sends the empty view's retry tap back to loadPublishSettings, then
     * starts the first fetch.
     */
    private fun requestData() {
        //初始化 toolbar
        toolBar.setTitle(this.resources.getString(R.string.publish_remind))
        toolBar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolBar.setBackButtonOnClickListener { onBackClick(it) }
        //加载数据
        emptyView.setErrorClickListener { onRetryClick(it) }
        loadPublishSettings()
    }

    private fun bindViews() {
        toolBar = findViewById(R.id.toolBar)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        emptyView = findViewById(R.id.empty_view)
        contentLayout = findViewById(R.id.ll_content)
        timingSwitch = findViewById(R.id.switch_timing)
        publishWordsSetting = findViewById(R.id.sc_settings_publish_words)
    }

    private fun setupListeners() {
        timingSwitch.setInterceptListener(object : SwitchCompactBeat.InterceptListener {
            override fun shouldIntercept(): Boolean {
                // Always true; the switch changes only after the server saves the new state.
                return true
            }

            // isChecked is ignored; savePublishSettings sends the opposite of remindEnabled
            // instead.
            override fun onIntercepted(isChecked: Boolean) {
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastHelper.showToast("网络不佳，请稍后再试")
                } else {
                    savePublishSettings()
                }
            }
        })
        // Keeps the word-count row visible only while the switch is checked.
        timingSwitch.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            publishWordsSetting.visibility = if (isChecked) View.VISIBLE else View.GONE
        }
        // Passes the current count and state to the editor; its answer comes back through
        // resultLauncher.
        publishWordsSetting.setOnClickListener {
            activity?.let {
                val intent = Intent().apply {
                    setClass(it, EditPublishRemindWordsActivity::class.java)
                    putExtra(EXTRA_DEFAULT_WORDS, publishWords)
                    putExtra(EXTRA_DEFAULT_CHECKED, remindEnabled)
                }
                resultLauncher.launch(intent)
            }
        }
    }

    private fun loadPublishSettings() {
        showLoading(true)
        addDisposable(RetrofitClient.getInstance().getChapterApi().getPubAttention()
            //请求在哪个线程中执行
            .subscribeOn(Schedulers.io())
            //结果在主线程中执行
            .observeOn(AndroidSchedulers.mainThread())
            //订阅
            .subscribe({ result: HttpResponse<PublishPageMessageBean.PubAttentionSetBean>? ->
                try {
                    // A null result skips setup, and setLoadedState(false) then shows the empty
                    // view so the user can retry.
                    result?.run {
                        // For example pubAttention 1 with words 3000 gives remindEnabled true and
                        // publishWords "3000".
                        remindEnabled = results.pubAttention == 1
                        publishWords = "${results.words}"
                        initView()
                        // Attached after initView, so the switch is already set from server data
                        // when the intercept listener starts catching taps.
                        setupListeners()
                    }
                    setLoadedState(result != null)
                } catch (e: RuntimeException) {
                    e.printStackTrace()
                }
                dismissLoading()
            }, object : ErrorCallback() {
                // On a failed request the empty view, with its retry handler, replaces the
                // content.
                override fun accept(e: Throwable) {
                    super.accept(e)
                    dismissLoading()
                    setLoadedState(false)
                }

                override fun onServerError(serverException: ServerException) {
                }
            }))
    }

    private fun initView() {
        timingSwitch.setChecked(remindEnabled)
        publishWordsSetting.visibility = if (timingSwitch.isChecked) View.VISIBLE else View.GONE
        publishWordsSetting.setHint(publishWords)
    }

    // 1开启、-1关闭
    private fun savePublishSettings() {
        try {
            showLoading(true)
            val paramsMap = mutableMapOf<String?, Any?>()
            // Sends the state being switched to: with remindEnabled true it sends -1, and on
            // success remindEnabled becomes false, the switch unchecks and the row hides.
            paramsMap["pubAttention"] = if (remindEnabled) -1 else 1
            // toInt throws NumberFormatException on non-numeric text, which the outer catch
            // handles by only dismissing the loader; a null count is sent as null.
            paramsMap["words"] = publishWords?.toInt()
            val body = RequestBody.create(
                MediaType.parse("application/json;charset=UTF-8"),
                JsonUtils.getInstance().toJson(paramsMap)
            )
            addDisposable(RetrofitClient.getInstance().getChapterApi().setPubAttention(body)
                .subscribeOn(Schedulers.io())
                //结果在主线程中执行
                .observeOn(AndroidSchedulers.mainThread()).subscribe({ result: HttpResponse<*>? ->
                    if (result?.code == 2000) {
                        remindEnabled = !remindEnabled
                        timingSwitch.setChecked(remindEnabled)
                        publishWordsSetting.visibility =
                            if (timingSwitch.isChecked) View.VISIBLE else View.GONE
                        publishWordsSetting.setHint(publishWords)
                    }
                    dismissLoading()
                }, object : ErrorCallback() {
                    override fun accept(e: Throwable) {
                        super.accept(e)
                        // On a request error the loader closes and the switch keeps its old
                        // position.
                        dismissLoading()
                    }

                    override fun onServerError(serverException: ServerException) {
                    }
                }))
        } catch (e: RuntimeException) {
            dismissLoading()
        }
    }

    private fun sendResult() {
        try {
            val data = Intent().apply {
                // The literal key matches the one resultLauncher reads from the editor, so the
                // caller receives the count under "publishWords".
                putExtra("publishWords", publishWords)
                putExtra(EXTRA_DEFAULT_CHECKED, remindEnabled)
            }
            setResult(Activity.RESULT_OK, data)
            finish()
        } catch (e: RuntimeException) {
            e.printStackTrace()
        }
    }

    private fun setLoadedState(loaded: Boolean) {
        // Exactly one of the empty view and the content is visible at a time.
        emptyView.visibility = if (loaded) View.GONE else View.VISIBLE
        contentLayout.visibility = if (loaded) View.VISIBLE else View.GONE
    }

    //-------------------------------------------------------------------
    //  部分事件监听
    //-------------------------------------------------------------------

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onRetryClick(view: View) {
        loadPublishSettings()
    }

    /**
     * Toolbar back also lands here through onBackClick, so both ways out set a result before
     * finishing.
     */
    override fun onBackPressed() {
        sendResult()
    }

    companion object {
        const val EXTRA_DEFAULT_WORDS = "defaultWords"
        const val EXTRA_DEFAULT_CHECKED = "defaultChecked"
    }

}
