/*
 * Shows the user's current correction setting as a count followed by 人, and lets the user pick
 * another count from the values the server allows. onCreate registers with EventBus, sets up the
 * toolbar, shows loading and calls loadUserCorrectSet. A successful load fills both the
 * current-value text and the options list. Tapping the row opens CorrectSetDialog with those
 * options, and the picked value returns as an EventBus event that onEventMainThread writes back
 * into the text. The registration made in onCreate is removed in onDestroy.
 */
package com.app.main.write.activity

import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView


import com.app.beans.SelectBundle
import com.app.beans.event.EventBusType
import com.app.beans.me.KeyValue
import com.app.beans.write.UserCorrectSetBean
import com.app.main.base.activity.RxActivity
import com.app.network.HttpResponse
import com.app.network.ServerException
import com.app.network.exception.ErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.utils.ViewUtils
import com.app.view.base.CustomToolBar
import com.app.view.customview.view.CorrectSetDialog


import com.app.network.RetrofitClient

import com.ixlefen.authorapp.R

class CorrectSettingsActivity : RxActivity() {

    private lateinit var toolbar: CustomToolBar
    private lateinit var toolbarShadow: View
    private lateinit var toolbarDivider: View
    private lateinit var vLine: View
    private lateinit var llSelectCorrectSet: LinearLayout
    private lateinit var tvLabel: TextView
    private lateinit var tvCurrentSet: TextView

    /**
     * Filled only by a successful load; until then it stays empty and tapping the row does
     * nothing.
     */
    private val options: MutableList<KeyValue> =
        ArrayList()

    private fun onBackClick(view: View) {
        onBackPressed()
    }

    private fun onSelectClick(view: View) {
        // A non-empty list means the success callback has already written "n人" into tvCurrentSet.
        // Stripping 人 and parsing then yields the current selection, e.g. "5人" becomes 5.
        if (options.size > 0) {
            val dialog = CorrectSetDialog()
            // the chosen value comes back through the event bus with this code
            val selectBundle = SelectBundle.Builder()
                .title("反馈人数")
                .items(options)
                .select(
                    tvCurrentSet.text.toString().replace("人", "")
                        .toInt()
                )
                .eventBusCode(28756)
                .build()
            val bundle = Bundle()
            bundle.putSerializable("SELECT_BUNDLE", selectBundle)
            bundle.putInt("TYPE", 2)
            dialog.setArguments(bundle)
            dialog.show(this.supportFragmentManager, "dialog")
        }
    }

    private fun loadUserCorrectSet() {
        addDisposable(
            RetrofitClient.getInstance().getNovelApi().getUserCorrectSet().subscribeOn(
                Schedulers.io()
            ).observeOn(
                AndroidSchedulers.mainThread()
            ).subscribe(
                { o ->
                    val response =
                        o as HttpResponse<UserCorrectSetBean>
                    // A useSet of 5 shows as 5人, the same form onSelectClick later parses back.
                    tvCurrentSet!!.text = response.results.useSet.toString() + "人"

                    // Each allowed string becomes a key/label pair, e.g. canSet ["3","5"] gives
                    // (3, "3人") and (5, "5人"). The list is appended to rather than cleared, and
                    // onCreate is the only caller of this load.
                    for (i in response.results.canSet.indices) {
                        options.add(
                            KeyValue(
                                Integer.parseInt(response.results.canSet[i]),
                                response.results.canSet[i] + "人"
                            )
                        )
                    }
                    dismissLoading()
                },
                object : ErrorCallback() {
                    override fun onServerError(serverException: ServerException) {
                        dismissLoading()
                    }

                    override fun onError(e: Throwable) {
                        dismissLoading()
                    }

                    override fun onNetError(netException: ExceptionHandler.NetException) {
                        dismissLoading()
                    }

                }
            )
        )
    }

    private fun bindViews() {
        toolbar = findViewById(R.id.toolbar)
        toolbarShadow = findViewById(R.id.toolbar_shadow)
        toolbarDivider = findViewById(R.id.toolbar_divider)
        vLine = findViewById(R.id.v)
        llSelectCorrectSet = findViewById(R.id.ll_select_correct_set)
        tvLabel = findViewById(R.id.tv)
        tvCurrentSet = findViewById(R.id.tv_current_set)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_correct_settings)
        bindViews()
        // The isRegistered check keeps the same instance from being registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        ViewUtils.initToolbarShadow(toolbarShadow, toolbarDivider)

        toolbar.setLeftButtonIcon(R.drawable.ic_arrow_back)
        toolbar.setBackButtonOnClickListener { onBackClick(it) }
        toolbar.setTitle(R.string.reader_correct)
        // Loading is shown before the request so that each callback in loadUserCorrectSet has an
        // indicator to dismiss.
        showLoading(true)
        loadUserCorrectSet()
        llSelectCorrectSet.setOnClickListener { onSelectClick(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * EventBus calls this on the main thread for each EventBusType posted. Only the code handed to
     * the dialog is handled, and its data is cast to Int.
     */
    fun onEventMainThread(event: EventBusType<Any>) {
        when (event.id) {
            28756 -> {
                tvCurrentSet.text = (event.data as Int).toString() + "人"
            }
        }
    }
}
