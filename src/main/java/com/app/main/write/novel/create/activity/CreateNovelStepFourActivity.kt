/*
 * Runs the last step of creating a novel. It shows the chosen title, category and cover, and loads
 * a per-site attribute config that decides whether the synopsis and editor-group rows appear. It
 * then fills the competition and editor-group rows from network calls. Sub-screens for synopsis,
 * competition, custom field and editor group report back through onActivityResult, which updates
 * the fields and the Novel held here. On completion the inputs are checked and a parameter map is
 * submitted; on success a local chapter is created, and the main page, chapter list and editor are
 * started as one stack.
 */
package com.app.main.write.novel.create.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.widget.NestedScrollView
import app.repository.BookRepository
import app.api.NovelApi2
import app.repository2.NovelRepository
import app.write.request.ChapterApi
import app.write.request.NovelApi
import app.login.params.BaseApi
import com.app.main.common.activity.MainPageActivity
import com.app.activity.base.RxActivity
import com.app.activity.write.chapter.ListChapterActivity
import com.app.activity.write.chapter.ManageNewChapterActivity
import com.app.activity.write.novel.NovelBriefCreateActivity
import com.app.activity.write.novel.NovelCompetitionActivity
import com.app.activity.write.novel.NovelCompetitionCustomizeActivity
import com.app.activity.write.novel.NovelEditorGroupActivity
import com.app.application.App
import com.app.beans.event.EventBusType
import com.app.beans.write.Chapter
import com.app.beans.write.Competition
import com.app.beans.write.EditorGroupBeanList
import com.app.beans.write.Extension
import com.app.beans.write.Novel
import com.app.beans.write.NovelAttr
import com.app.beans.write.NovelNeedCheckWordsBean
import com.app.beans.write.SelectCompetition
import com.app.beans.write.SelectCompetitionNoExt
import com.app.commponent.HttpTool.Url
import com.app.commponent.PerManager
import com.app.main.common.other.MainPageTabConfig
import com.app.network.HttpResponse
import com.app.network.RetrofitClient
import com.app.network.ServerException
import com.app.network.exception.ApiErrorCallback
import com.app.network.exception.ExceptionHandler
import com.app.report.EventTracker
import com.app.richeditor.EditRichNewActivity
import com.app.utils.DensityUtils2
import com.app.utils.GsonUtil
import com.app.utils.ImageLoadUtils
import com.app.utils.Logger
import com.app.utils.MiscUtils
import com.app.utils.prefs.PreferenceUtils
import com.app.utils.ShapeUtils
import com.app.view.MediumTextView
import com.app.view.SettingConfig
import com.app.view.ToastHelper
import com.app.view.dialog.LoadingDialog
import com.google.gson.reflect.TypeToken
import com.tencent.bugly.crashreport.CrashReport
import com.ixlefen.authorapp.R
import com.zhihu.matisse.R as MatisseR
import de.greenrobot.event.EventBus
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

/**
 * State is kept in these fields between callbacks. novel is parsed from the intent in onCreate and
 * changed as the user picks a synopsis or editor group. It is then read again when
 * onCompleteClicked builds the submit parameters.
 */
class CreateNovelStepFourActivity : RxActivity() {
    /**
     * Taken from the "activity_id" extra in onCreate. It is passed to every tracking report and to
     * the competition and editor-group screens.
     */
    private var activityId = ""
    /**
     * Custom-field choice returned by the customize screen. It is cleared whenever the competition
     * changes or the customize row is reset. It must be set at completion while extEnabled is
     * true.
     */
    private var extension: Extension? = null
    /**
     * Selected competition; null means the user is not participating. Its idx builds artId at
     * submit time and decides whether a newly returned pick differs from the current one.
     */
    private var competition: Competition? = null
    /**
     * Site config chosen by applyNovelAttr and set nowhere else. While it is null,
     * onCompleteClicked does nothing.
     */
    private var novelAttr: NovelAttr? = null
    /**
     * Competition identifier from the "id" extra. When it is empty the essay path is taken, and
     * the value is rebuilt from the user's selection at submit time.
     */
    private var artId = ""
    private var novel = Novel()
    /**
     * Last editor-group response that had a non-empty list. It is serialized for the group picker
     * and searched to map a returned group id back to its display name.
     */
    private var editorGroupList: EditorGroupBeanList? = null
    /**
     * JSON of the competition list. It is reset to null before each load, so taps on the
     * competition row are ignored until a successful response arrives.
     */
    private var competitionListJson: String? = null
    /**
     * True when onCreate found no artId. Competitions are then loaded and selectable; otherwise
     * the preset competition is fetched and shown read-only.
     */
    private var isFromEssay = false
    /**
     * Set when the chosen competition has a custom field (exttype other than -1). It makes
     * onCompleteClicked require an extension.
     */
    private var extEnabled = false
    /**
     * Synopsis text returned by the brief screen and handed back to it on the next open. It is
     * emptied when the returned text equals the config default.
     */
    private var volumeBriefText = ""
    /**
     * Taken from novelGroup.show == 1 in applyNovelAttr. The same test also sets the editor-group
     * row's visibility.
     */
    private var showEditorGroup = true

    /**
     * A named subclass lets Gson keep the generic List<String> type at runtime. The attribute
     * config is a JSON array whose items are themselves JSON strings.
     */
    class StringListTypeToken : TypeToken<List<String>>()

    /**
     * Supplies the attribute config, the competition list and the submit call. Editor groups are
     * fetched through RetrofitClient directly instead.
     */
    private val novelPresenter = NovelRepository(NovelApi2(), BookRepository())
    /**
     * Length of the shadow slide in showShadowAnimation, in milliseconds.
     */
    private val animationDuration = 1000
    /**
     * Decodes the config in two stages: the outer JSON becomes a list of strings, and each string
     * is parsed again as a NovelAttr. The first entry whose site equals website is applied; for
     * example, sites [1, 5] with website 5 apply the second entry. Null or empty input, or an
     * empty list, calls applyNovelAttr(null), which only shows the network-error toast. A
     * non-empty list with no matching site applies nothing.
     */
    fun parseNovelAttrs(result: String?, website: Int) {
        if (!MiscUtils.isEmptyOrNull(result)) {
            val novelAttrs =
                GsonUtil.getGson().fromJson<List<String>>(result, StringListTypeToken().type)
            if (!novelAttrs.isEmpty()) {
                val novelAttrList = mutableListOf<NovelAttr>()
                for (jsonString in novelAttrs) {
                    val novelAttr = GsonUtil.getGson().fromJson(jsonString, NovelAttr::class.java)
                    novelAttrList.add(novelAttr)
                }
                if (novelAttrList.isNotEmpty()) {
                    for (i in novelAttrList.indices) {
                        val attr = novelAttrList[i]
                        if (attr.site == website) {
                            Logger.info("Presenter", "index =$i")
                            applyNovelAttr(attr)
                            break
                        }
                    }
                }
            } else {
                applyNovelAttr(null)
            }
        } else {
            applyNovelAttr(null)
        }
    }

    // 加载适合所选作品类型的征文列表
    private fun loadCompetitionList() {
        // The filter is the novel's site, parent category and category, all taken from the Novel
        // parsed in onCreate.
        val website = novel.website
        val categoryParentId = novel.categoryParentId
        val category = novel.category
        // Cleared first so that onCompetitionClicked returns early while this request is pending
        // or if it fails.
        competitionListJson = null
        val map = HashMap<String, String>()
        map["site"] = website.toString()
        map["categoryid"] = categoryParentId.toString()
        map["subcategoryid"] = category.toString()
        addDisposable(novelPresenter.getCompetitions(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onCompetitionListLoaded, object : ApiErrorCallback() {
                // All three error handlers do the same work: blank the row, show the
                // no-competition hint, hide the arrow, reset the customize row, disable the row
                // and drop any selection. Only onServerError skips the base callback.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).text = ""
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).setHint(
                        "没有适合所选作品类型的征文"
                    )
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).setArrowVisible(
                        false
                    )
                    resetCustomizeType()
                    disableCompetitionView()
                    competition = null
                }

                override fun onNetError(exception: ExceptionHandler.NetException) {
                    super.onNetError(exception)
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).text = ""
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).setHint(
                        "没有适合所选作品类型的征文"
                    )
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).setArrowVisible(
                        false
                    )
                    resetCustomizeType()
                    disableCompetitionView()
                    competition = null
                }

                override fun onServerError(exception: ServerException) {
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).text = ""
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).setHint(
                        "没有适合所选作品类型的征文"
                    )
                    findViewById<SettingConfig>(R.id.sc_book_competition_type).setArrowVisible(
                        false
                    )
                    resetCustomizeType()
                    disableCompetitionView()
                    competition = null
                }
            })
        )
    }

    /**
     * Greys out the competition row with the disabled selector and hides the customize row.
     * enableCompetitionView re-enables only the competition row, not the customize row.
     */
    private fun disableCompetitionView() {
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
            target.isEnabled = false
            target.setBackground(R.drawable.selector_itemcolor_unable)
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
            target.visibility = View.GONE
        }
    }

    /**
     * Hides and blanks the customize row and drops extension. It does not touch extEnabled, so
     * callers that change the competition must set that themselves.
     */
    private fun resetCustomizeType() {
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
            target.visibility = View.GONE
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
            target.text = ""
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
            target.setHint("请选择")
        }
        extension = null
    }

    /**
     * Applies the site config to the form and starts the dependent loads. A null config only shows
     * the network-error toast and leaves novelAttr unchanged. Editor groups are always loaded.
     * Competitions are loaded only on the essay path; otherwise the preset competition is fetched
     * by artId and shown without arrows.
     */
    private fun applyNovelAttr(attr: NovelAttr?) {
        if (attr == null) {
            ToastHelper.showResToast(R.string.error_net)
            return
        }
        novelAttr = attr
        run {
            // The synopsis row starts at "系统默认". onCompleteClicked and the REQUEST_DESCRIPTION
            // branch compare against this same literal to mean "no custom text", so all three must
            // match.
            val target = findViewById<SettingConfig>(R.id.sc_book_brief)
            target.text = "系统默认"
        }
        val intro = attr.intro
        // intro.show and novelGroup.show use 1 for shown; any other value hides the row.
        val showEditSynopsis = intro.show == 1
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_brief)
            target.setDividerVisible(showEditSynopsis)
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_brief)
            target.visibility = if (showEditSynopsis) View.VISIBLE else View.GONE
        }
        showEditorGroup = attr.novelGroup.show == 1
        run {
            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
            target.visibility = if (showEditorGroup) View.VISIBLE else View.GONE
        }
        // Runs whatever showEditorGroup is, so a hidden editor-group row still receives data and
        // may set a default group.
        loadEditorGroups()
        if (isFromEssay) {
            loadCompetitionList()
        } else {
            val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
            target.setArrowVisible(false)
            run {
                val customize = findViewById<SettingConfig>(R.id.sc_book_customize_type)
                customize.setArrowVisible(false)
            }
        }
        if (!isFromEssay) {
            // Preset-competition path: fetches the essay info for artId. The competition, and its
            // custom field if there is one, are then shown in rows the user cannot change.
            val getEssayIntroUrl = Url.GET_ESSAY_INFO.toString()
            val params = HashMap<String, String>()
            params["artId"] = artId
            NovelApi(this@CreateNovelStepFourActivity).requestString(
                getEssayIntroUrl,
                params,
                object : BaseApi.ResultCallback<String>() {
                    override fun onFail(e: Exception) {
                        e.printStackTrace()
                        ToastHelper.showToast("获取征文类型失败！")
                    }

                    override fun onSuccess(result: String) {
                        try {
                            // getString throws JSONException when "ext" is absent, which the catch
                            // below absorbs. The value is kept as a string so its shape can be
                            // tested next.
                            val ext = JSONObject(result).getString("ext")
                            Logger.info(
                                "CreateNovelStepFourActivity",
                                "ext = $ext"
                            )
                            // nextValue returns a JSONObject only when ext holds an object. In
                            // that case the whole response is read as SelectCompetition, with a
                            // custom field; any other shape is read as SelectCompetitionNoExt.
                            if (JSONTokener(ext).nextValue() is JSONObject) {
                                val competition = GsonUtil.getGson().fromJson(
                                    result,
                                    SelectCompetition::class.java
                                )
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_customize_type
                                    )
                                    target.visibility = View.VISIBLE
                                }
                                run {
                                    val target =
                                        findViewById<SettingConfig>(R.id.sc_book_customize_type)
                                    // The customize row is visible but disabled, because the
                                    // preset competition fixes the custom field.
                                    target.isEnabled = false
                                }
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_competition_type
                                    )
                                    target.setBackground(R.drawable.selector_itemcolor)
                                }
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_competition_type
                                    )
                                    target.text = competition.selectedEssay.articlename
                                }
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_customize_type
                                    )
                                    target.text = competition.selectedExt.extname
                                }
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_customize_type
                                    )
                                    target.setTitle(competition.selectedEssay.exttitle)
                                }
                            } else {
                                // No custom field: only the competition name is shown and the
                                // customize row is hidden.
                                val competition = GsonUtil.getGson().fromJson(
                                    result,
                                    SelectCompetitionNoExt::class.java
                                )
                                Logger.info(
                                    "get essay info",
                                    "article name = " + competition.selectedEssay
                                )
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_competition_type
                                    )
                                    target.setBackground(R.drawable.selector_itemcolor)
                                }
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_customize_type
                                    )
                                    target.visibility = View.GONE
                                }
                                run {
                                    val target = findViewById<SettingConfig>(
                                        R.id.sc_book_competition_type
                                    )
                                    target.text = competition.selectedEssay.articlename
                                }
                            }
                        } catch (e: JSONException) {
                            // A missing or malformed ext ends here with nothing filled in. The
                            // competition row is still disabled below.
                            e.printStackTrace()
                        }
                        run {
                            // Runs after either branch and after a JSON error, so the competition
                            // row ends up disabled on this path in every case.
                            val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                            target.isEnabled = false
                        }
                    }
                })
        }
    }

    /**
     * Fetches the attribute config. On a network or server error it falls back to the copy stored
     * under NOVEL_ATTR_CONF in the PERSISTENT_DATA preferences and parses that the same way. An
     * empty fallback reaches parseNovelAttrs as empty input and shows the network-error toast.
     * onError is not overridden here, so other failures get only ApiErrorCallback's default
     * handling.
     */
    fun loadNovelAttrs(website: Int) {
        addDisposable(novelPresenter.fetchNovelAttrConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ json -> onNovelAttrsLoaded(website, json) }, object : ApiErrorCallback() {
                override fun onNetError(exception: ExceptionHandler.NetException) {
                    val json =
                        PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "")
                    // The cast requires the stored preference to be a String, as the "" default
                    // is.
                    parseNovelAttrs(json as String, website)
                }

                override fun onServerError(exception: ServerException) {
                    val json =
                        PreferenceUtils.getPreference("PERSISTENT_DATA", PerManager.Key.NOVEL_ATTR_CONF.toString(), "")
                    parseNovelAttrs(json as String, website)
                }
            })
        )
    }

    /**
     * Adapter that lets the Rx success callback pass on the website captured in loadNovelAttrs.
     */
    private fun onNovelAttrsLoaded(website: Int, json: String?) {
        parseNovelAttrs(json, website)
    }

    /**
     * 小说信息提交.
     */
    private fun submitNovel(
        params: HashMap<String, String>
    ) {
        // Posts the map built by onCompleteClicked. Success goes to onSubmitSuccess, and every
        // error path ends in onFail, which closes the loading dialog and reports a failed add.
        // Server errors also toast the server's message first.
        addDisposable(novelPresenter.getNovel(
            params
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onSubmitSuccess, object : ApiErrorCallback() {
                override fun onError(e: Throwable) {
                    super.onError(e)
                    onFail()
                }

                override fun onNetError(exception: ExceptionHandler.NetException) {
                    super.onNetError(exception)
                    onFail()
                }

                override fun onServerError(exception: ServerException) {
                    ToastHelper.showToast(exception.message)
                    onFail()
                }
            })
        )
    }

    /**
     * Reports the add with status "1", then posts navigation 1200 ms later on the current looper.
     * The loading dialog stays up until launchNextScreens dismisses it.
     */
    private fun onSubmitSuccess(result: Novel) {
        EventTracker.reportPageWithFallback(
            "write_addnovel_info",
            "add",
            "",
            "1",
            artId,
            activityId
        )
        Handler().postDelayed({ launchNextScreens(result) }, 1200)
    }

    //提交成功后去到新建章节页面
    private fun launchNextScreens(result: Novel) {
        // Marks the new book as needing a word check, posts event type 90113 on EventBus, then
        // opens three screens and finishes this step. The word-check record is keyed by cbid as a
        // string and stores true plus the server's statusNew.
        LoadingDialog.dismissInstance()
        val needCheckWords = NovelNeedCheckWordsBean(
            result.cbid.toString() + "",
            true, result.statusNew
        )
        needCheckWords.saveOrUpdate(
            App.getComponent().novelNeedCheckWordsDao,
            needCheckWords
        )
        EventBus.getDefault().post(EventBusType<Any>(90113))
        val MainIntent = Intent(this, MainPageActivity::class.java)
        MainIntent.putExtra("tabkey", MainPageTabConfig.TabKey.WriteFragment)
        MainIntent.putExtra("bid", result.novelId.toString() + "")

        val listIntent = Intent()
        listIntent.setClass(this, ListChapterActivity::class.java)
        listIntent.putExtra(
            "ListChapterActivity.NOVEL_KEY",
            GsonUtil.getGson().toJson(result)
        )
        listIntent.putExtra("isFromCreate", true)

        //新建章节
        val chapter = Chapter()
        // A blank chapter is saved locally first, so the editor opens with a real id. The novel id
        // and layout flag are copied from the server result.
        val id = ChapterApi(this).saveNewChapter(1, chapter)
        chapter.id = id
        chapter.novelId = result.novelId
        chapter.isfinelayout = result.isfinelayout

        val editIntent = Intent()
        // isfinelayout == 1 opens the rich editor; any other value opens the plain chapter
        // manager.
        editIntent.setClass(
            this,
            if (result.isfinelayout == 1) EditRichNewActivity::class.java else ManageNewChapterActivity::class.java
        )
        editIntent.putExtra(
            "ChapterFragment.CHAPTER_KEY",
            GsonUtil.getGson().toJson(chapter)
        )
        editIntent.putExtra("ListChapterActivity.NOVEL_KEY", GsonUtil.getGson().toJson(result))
        editIntent.putExtra("isCloseAll", true)
        editIntent.putExtra("isFromCreate", true)

        // startActivities builds the back stack in array order. The editor is shown on top, and
        // Back leads to the chapter list and then the main page on the write tab.
        startActivities(arrayOf(MainIntent, listIntent, editIntent))
        finish()
    }

    /**
     * Shared failure tail for submit errors. The validation branches in onCompleteClicked report
     * the same "0" status inline instead of calling this.
     */
    private fun onFail() {
        LoadingDialog.dismissInstance()
        EventTracker.reportPageWithFallback(
            "write_addnovel_info",
            "add",
            "",
            "0",
            artId,
            activityId
        )
    }

    /**
     * Re-enables only the competition row. The customize row stays hidden until a competition with
     * a custom field is chosen.
     */
    private fun enableCompetitionView() {
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
            target.isEnabled = true

            target.setBackground(R.drawable.selector_itemcolor)
        }
    }

    /**
     * 征文列表加载完成.
     */
    private fun onCompetitionListLoaded(data: MutableList<Competition>?) {
        // Stores the list as JSON even when it is empty or null, so the row stops ignoring taps
        // once any successful response arrives. A non-empty list defaults to "不参加" with the arrow
        // shown and the row enabled; an empty one shows the no-competition hint and disables the
        // row. In both cases the customize row and any earlier competition are cleared.
        competitionListJson =
            GsonUtil.getGson().toJson(data, object : TypeToken<List<Competition>>() {}.type)
        if (data != null && data.isNotEmpty()) {
            run {
                val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                target.text = "不参加"
            }
            run {
                val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                target.setArrowVisible(true)
            }
            enableCompetitionView()
            resetCustomizeType()
        } else {
            run {
                val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                target.text = ""
            }
            run {
                val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                target.setHint("没有适合所选作品类型的征文")
            }
            run {
                val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                target.setArrowVisible(false)
            }
            disableCompetitionView()
            resetCustomizeType()
        }
        competition = null
    }

    /**
     * Enables the row, then loads groups for the site, parent category and category. Success goes
     * to onEditorGroupsLoaded; network and server errors blank and disable the row.
     */
    private fun loadEditorGroups() {
        run {
            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
            target.isEnabled = true
        }
        addDisposable(RetrofitClient.getInstance().novelApi.getNovelGroupList(
            novel.website.toString() + "",
            novel.categoryParentId.toString() + "",
            novel.category.toString() + ""
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::onEditorGroupsLoaded, object : ApiErrorCallback() {
                override fun onNetError(exception: ExceptionHandler.NetException) {
                    super.onNetError(exception)
                    resetEditorGroupAndDisable()
                }

                override fun onServerError(exception: ServerException) {
                    resetEditorGroupAndDisable()
                }
            })
        )
    }

    fun resetEditorGroupAndDisable() {
        // resetEditorGroup ends by enabling the row, so the disable has to come after it.
        resetEditorGroup()
        val target = findViewById<SettingConfig>(R.id.sc_editor_group)
        target.isEnabled = false
    }

    private fun onEditorGroupsLoaded(response: HttpResponse<EditorGroupBeanList>) {
        // A non-empty list is kept for the picker and enables the row. A default group shows its
        // name and writes its id to novel.novelGroup; without one the row is blanked. An empty or
        // null list blanks and disables the row, and editorGroupList keeps whatever it held
        // before.
        val groupList = response.results
        if (groupList.groupList != null && groupList.groupList.size > 0) {
            editorGroupList = response.results
            run {
                val target = findViewById<SettingConfig>(R.id.sc_editor_group)
                target.isEnabled = true
            }
            run {
                val target = findViewById<SettingConfig>(R.id.sc_editor_group)
                target.setArrowVisible(true)
            }
            if (groupList.defaultNovelGroup != null) {
                run {
                    val target = findViewById<SettingConfig>(R.id.sc_editor_group)
                    target.text = groupList.defaultNovelGroup.novelGroupName
                }
                novel.novelGroup = groupList.defaultNovelGroup.novelGroup
            } else {
                resetEditorGroup()
            }
        } else {
            resetEditorGroupAndDisable()
        }
    }

    /**
     * Clearing novel.novelGroup matters because onCompleteClicked blocks submission while the
     * group row is configured to show and this value is empty.
     */
    private fun resetEditorGroup() {
        run {
            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
            target.setHint("请选择编辑组")
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
            target.text = ""
        }
        novel.novelGroup = ""
        run {
            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
            target.isEnabled = true
        }
    }

    private fun onBackClicked(v: View) {
        onBackPressed()
    }

    private fun onTipsDialogClicked(v: View) {
        // Static info dialog whose text is inline HTML with grey and dark colour spans. The user
        // must press the button to close it, because it is not cancelable.
        AlertDialog.Builder(this)
            .setMessage(
                Html.fromHtml(
                    "<font color='#7A7A7A'>可在「</font><font color='#292929'>写作</font><font color='#7A7A7A'>」，</font><font color='#7A7A7A'>选择「</font><font color='#292929'>更多功能</font><font color='#7A7A7A'>」—「</font><font color='#292929'>作品设置</font><font color='#7A7A7A'>」修改。发布后修改需要2个工作日审核</font>"
                )
            )
            .setCancelable(false)
            .setPositiveButton(Html.fromHtml("<b>知道了</b>"), this::onDialogConfirmed)
            .show()
    }

    /**
     * Empty on purpose: AlertDialog dismisses itself after the positive button, so nothing more is
     * needed.
     */
    private fun onDialogConfirmed(dialog: DialogInterface, which: Int) {}

    /** 滚动到顶部时工具栏背景透明，否则为白色  */
    private fun onScrollChanged(nes: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // The fill and stroke colours switch together, so both are transparent only at scrollY 0
        // and white at any other offset. The two colour resources come from different R classes.
        ShapeUtils.setRoundedStrokeBackground(
            findViewById<RelativeLayout>(R.id.rl_toolbar),
            0f,
            16f,
            16f,
            0f,
            0f,
            if (nes.scrollY == 0) MatisseR.color.transparency else R.color.white,
            if (nes.scrollY == 0) MatisseR.color.transparency else R.color.white
        )
    }
    ///////////////////////以下是点击事件函数/////////////////////////////////////////////
    /**
     * 作品简介.
     */
    private fun onBriefClicked(v: View) {
        // Opens the synopsis editor with the current text. When config exists it also passes the
        // minimum and maximum word counts from intro.limitWords[0] and [1] and the default text.
        // The result returns under REQUEST_DESCRIPTION, and the casts require both limit items to
        // be Int.
        EventTracker.trackClick("ZJ_322_A15")
        val intent = Intent(this, NovelBriefCreateActivity::class.java)
        intent.putExtra(
            "NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY",
            volumeBriefText
        )
        // A local copy lets the null checks smart-cast the mutable field.
        val novelAttr = novelAttr
        if (novelAttr != null && novelAttr.intro != null) {
            intent.putExtra(
                "NovelBriefCreateActivity.BOOK_BRIEF_WORD_MIN_LIMIT",
                novelAttr.intro.limitWords[0] as Int
            )
            intent.putExtra(
                "NovelBriefCreateActivity.BOOK_BRIEF_WORD_MAX_LIMIT",
                novelAttr.intro.limitWords[1] as Int
            )
            intent.putExtra(
                "NovelBriefCreateActivity.BOOK_BRIEF_DEFAULT",
                novelAttr.intro.defaultTxt
            )
        }
        startActivityForResult(intent, REQUEST_DESCRIPTION)
    }

    /**
     * 征文类型.
     */
    private fun onCompetitionClicked(v: View) {
        EventTracker.trackClick("ZJ_322_A17")
        // Returns early until a competition list has loaded. The current selection is passed as
        // JSON, which Gson writes as "null" when nothing is chosen.
        if (competitionListJson == null) return
        val intent = Intent(this, NovelCompetitionActivity::class.java)
        intent.putExtra("id", artId)
        intent.putExtra("activity_id", activityId)
        intent.putExtra("COMPETITION_LIST", competitionListJson)
        intent.putExtra(
            "DEFAULT_SELECTED",
            GsonUtil.getGson().toJson(competition)
        )
        startActivityForResult(intent, REQUEST_COMPETITION)
    }

    /**
     * 自定义字段.
     */
    private fun onCustomizeClicked(v: View) {
        // Requires a non-null competition whose idx is numeric text, since idx is converted to an
        // Integer for the extra. The current extension and the competition's exttitle preselect
        // and label the picker.
        val intent = Intent(this, NovelCompetitionCustomizeActivity::class.java)
        intent.putExtra("COMPETITION_IDX", Integer.valueOf(competition!!.idx))
        intent.putExtra(
            "DEFAULT_SELECTED",
            GsonUtil.getGson().toJson(extension)
        )
        intent.putExtra("EXT_TITLE", competition!!.exttitle)
        startActivityForResult(intent, REQUEST_CUSTOMIZE)
    }

    /** 完成按钮.  */
    private fun onCompleteClicked(v: View) {
        // Checks run in order: synopsis length when custom text is set, editor group when its row
        // is configured to show, then custom field when extEnabled is true. Each failure reports
        // status "0", toasts and returns. With novelAttr null nothing happens, not even the
        // loading dialog.
        EventTracker.trackClick("ZJ_322_A18")
        //判断填写内容的合法性
        val attr = novelAttr
        if (attr != null) {
            if (attr.intro.show == 1
                && "系统默认" != findViewById<SettingConfig>(R.id.sc_book_brief).text
            ) {
                // Counts the row text's characters against both limits inclusively. For example,
                // with limits [20, 300], 15 characters fail while 20 and 300 pass.
                val briefOriginCount = findViewById<SettingConfig>(R.id.sc_book_brief).text.length
                if (briefOriginCount < attr.intro.limitWords[0] as Int
                    || briefOriginCount > attr.intro.limitWords[1] as Int
                ) {
                    ToastHelper.showToast(
                        String.format(
                            "作品简介的字数在%d-%d字间",
                            attr.intro.limitWords[0],
                            attr.intro.limitWords[1]
                        )
                    )
                    EventTracker.reportPageWithFallback(
                        "write_addnovel_info",
                        "add",
                        "",
                        "0",
                        artId,
                        activityId
                    )
                    return
                }
            }
            // An empty group id blocks submission only when the row is configured to show.
            // resetEditorGroup and a failed load both leave it empty.
            if (attr.novelGroup.show == 1 && TextUtils.isEmpty(novel.novelGroup)) {
                EventTracker.reportPageWithFallback(
                    "write_addnovel_info",
                    "add",
                    "",
                    "0",
                    artId,
                    activityId
                )
                ToastHelper.showToast("请选择编辑组")
                return
            }
            Logger.info(
                "CreateNovelStepFourActivity",
                "ext enable = $extEnabled"
            )
            if (extEnabled && extension == null) {
                EventTracker.reportPageWithFallback(
                    "write_addnovel_info",
                    "add",
                    "",
                    "0",
                    artId,
                    activityId
                )
                ToastHelper.showToast("请选择自定义字段")
                return
            }
            // Dismissed later in launchNextScreens or in onFail.
            LoadingDialog.showInstance(this@CreateNovelStepFourActivity)
            val params = HashMap<String, String>()
            params["bookname"] = novel.title
            params["website"] = novel.website.toString()
            params["category"] = novel.category.toString() + ""
            params["signType"] = novel.signType.toString() + ""
            // The synopsis and group are sent only when their rows are configured to show. The
            // "系统默认" sentinel is replaced by the config's default text before sending.
            if (attr.intro.show == 1) {

                novel.intro =
                    if ("系统默认" == findViewById<SettingConfig>(R.id.sc_book_brief).text) {
                        attr.intro.defaultTxt
                    } else {
                        findViewById<SettingConfig>(R.id.sc_book_brief).text
                    }
                params["intro"] = novel.intro.toString() + ""
            }
            if (attr.novelGroup.show == 1) {

                params["novelGroup"] = novel.novelGroup
            }

            // With no artId from the intent, it is built from the selection. Competition idx "12"
            // with extension idx "3" gives "12-3", and a competition alone gives "12". With
            // neither, artId stays empty and the param is omitted. The result is written back to
            // the field and rebuilt from the current selection on every tap.
            if (isFromEssay || MiscUtils.isEmptyOrNull(artId)) {
                artId = ""
                if (competition != null && extension != null) {
                    artId = "" + competition!!.idx + "-" + extension!!.idx
                } else if (competition != null) {
                    artId = competition!!.idx
                }
            }
            if (!MiscUtils.isEmptyOrNull(artId)) {
                params["artId"] = artId
            }

            submitNovel(params)
        }
    }

    /**
     * Slides the shadow image 120 dp down over animationDuration and hides it at the end.
     * clearAnimation before GONE removes the finished translation.
     */
    private fun showShadowAnimation() {
        findViewById<ImageView>(R.id.iv_shadow).visibility = View.VISIBLE
        val height = DensityUtils2.dp2px(this, 120f)
        val anim =
            TranslateAnimation(0f, 0f, 0f, height.toFloat())
        anim.duration = animationDuration.toLong()
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationEnd(animation: Animation) {
                findViewById<ImageView>(R.id.iv_shadow).clearAnimation()
                findViewById<ImageView>(R.id.iv_shadow).visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        findViewById<ImageView>(R.id.iv_shadow).startAnimation(anim)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, so cancelling a sub-screen keeps the current
        // choices.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            REQUEST_COMPETITION -> {
                Logger.info(
                    "CreateNovelStepFourActivity",
                    "competition = " + data?.getStringExtra("COMPETITION")
                )
                // An empty COMPETITION means the user chose not to participate. The row shows
                // "不参加", and competition, extension and extEnabled are all cleared.
                if (MiscUtils.isEmptyOrNull(data?.getStringExtra("COMPETITION"))) {
                    run {
                        val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                        target.text = "不参加"
                    }
                    resetCustomizeType()
                    this.competition = null
                    extEnabled = false
                } else {
                    val competition =
                        GsonUtil.getGson().fromJson(
                            data?.getStringExtra("COMPETITION"),
                            Competition::class.java
                        )

                    //埋点
                    EventTracker.reportPageWithFallback(
                        "write_addnovel_info_solicitnovel",
                        "choice",
                        "",
                        competition.idx,
                        artId,
                        activityId
                    )
                    // Picking the same idx again keeps the current extension and customize row;
                    // only a different competition resets them. For example, idx "12" replacing
                    // "12" changes nothing, while "7" replacing "12" clears the extension.
                    if (this.competition == null || competition.idx != this.competition!!.idx) {
                        this.competition = competition
                        run {
                            val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
                            target.text = this.competition!!.articlename
                        }
                        run {
                            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
                            target.text = ""
                        }
                        run {
                            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
                            target.setHint("请选择")
                        }
                        // exttype -1 means the competition has no custom field, so the row is
                        // hidden and extEnabled is cleared. Any other value shows the row with
                        // exttitle as its title.
                        if (this.competition!!.exttype != -1) {
                            run {
                                val target =
                                    findViewById<SettingConfig>(R.id.sc_book_customize_type)
                                target.visibility = View.VISIBLE
                            }
                            run {
                                val target =
                                    findViewById<SettingConfig>(R.id.sc_book_customize_type)
                                target.setTitle(this.competition!!.exttitle)
                            }
                            extEnabled = true
                        } else {
                            run {
                                val target =
                                    findViewById<SettingConfig>(R.id.sc_book_customize_type)
                                target.visibility = View.GONE
                            }
                            extEnabled = false
                        }
                        extension = null
                    }
                }
            }
            REQUEST_CUSTOMIZE -> {
                Logger.info(
                    "CreateNovelStepFourActivity",
                    "extension = " + data?.getStringExtra("EXTENSION")
                )
                // When the extra is missing, Gson returns null, which clears extension and blanks
                // the row.
                extension =
                    GsonUtil.getGson().fromJson(
                        data?.getStringExtra("EXTENSION"),
                        Extension::class.java
                    )
                run {
                    val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
                    target.text = extension?.extname
                }
            }
            REQUEST_DESCRIPTION -> {
                // Returned text that equals the config default counts as no custom synopsis. It is
                // emptied, and the row shows the sentinel again, so submission sends the default
                // text.
                volumeBriefText = data?.getStringExtra(
                    "NovelBriefCreateActivity.VOLUME_CREATE_BRIEF_KEY"
                ).toString()
                EventTracker.reportPageWithFallback(
                    "write_addnovel_info_intro",
                    "done",
                    "",
                    "1",
                    artId,
                    activityId
                )
                //作品简介
                if (findViewById<SettingConfig>(R.id.sc_book_brief) != null) {
                    if (volumeBriefText == novelAttr?.intro?.defaultTxt) {
                        volumeBriefText = ""
                        run {
                            val target = findViewById<SettingConfig>(R.id.sc_book_brief)
                            target.text = "系统默认"
                        }
                    } else {
                        run {
                            val target = findViewById<SettingConfig>(R.id.sc_book_brief)
                            target.text = volumeBriefText
                        }
                    }
                }
            }
            REQUEST_EDITOR_GROUP -> {
                //埋点
                EventTracker.reportPageWithFallback(
                    "write_addnovel_info_editorgroup",
                    "choice",
                    "",
                    data?.getStringExtra("SELECTED_EDITOR"),
                    artId,
                    activityId
                )
                try {
                    // Shows the name of the group whose id matches the returned one.
                    // novel.novelGroup takes the returned id even if no group matched. The !!
                    // throws when no group list was ever loaded; the catch absorbs it, leaving the
                    // row and novel unchanged.
                    for (editorBean in editorGroupList!!.groupList) {
                        if (editorBean.novelGroup == data?.getStringExtra("SELECTED_EDITOR")) {
                            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
                            target.text = editorBean.novelGroupName
                        }
                    }
                    novel.novelGroup = data?.getStringExtra("SELECTED_EDITOR")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }

    /**
     * Parses the Novel JSON under NOVEL_KEY and the id extras. Any failure is printed and sent to
     * the crash reporter, and the empty Novel() default stays in place. An empty artId switches
     * the screen to the essay path.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_novel_step_four)
        hideNavigationBar()
        try {
            novel = GsonUtil.getGson().fromJson(
                intent?.getStringExtra(NOVEL_KEY),
                Novel::class.java
            )
            activityId = intent?.getStringExtra("activity_id").toString()
            artId = intent?.getStringExtra("id").toString()
            if (MiscUtils.isEmptyOrNull(artId)) {
                isFromEssay = true
            }
            Logger.info(
                "CreateNovelStepFourActivity",
                "get artId = $artId"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            CrashReport.postCatchedException(e)
        }
        run {
            val target = findViewById<MediumTextView>(R.id.tv_book_name)
            target.text = novel.title
        }
        run {
            val target = findViewById<TextView>(R.id.tv_type)
            target.text = (
                    (if (!MiscUtils.isEmptyOrNull(novel.categoryName)) novel.categoryName else "")
                            + "    " + novel.siteName).toString()
        }
        //点击close关闭页面
        run {
            val target = findViewById<View>(R.id.iv_close)
            target.setOnClickListener { view -> onBackClicked(view) }
        }
        run {
            val target = findViewById<View>(R.id.rl_tips_dialog)
            target.setOnClickListener { view -> onTipsDialogClicked(view) }
        }
        run {
            val nes = findViewById<NestedScrollView>(R.id.nes_sv_list)
            nes.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
                onScrollChanged(
                    v,
                    scrollX,
                    scrollY,
                    oldScrollX,
                    oldScrollY
                )
            })
        }

        // Starts the load chain: attribute config first, then applyNovelAttr triggers the
        // editor-group load and, on the essay path, the competition load.
        loadNovelAttrs(novel.website)

        //封面
        val iconUrl = intent.getStringExtra("ICON")
        ImageLoadUtils.loadCenterCropImage(iconUrl, findViewById<ImageView>(R.id.iv_type))

        //默认封面
        run {
            val iv = findViewById<ImageView>(R.id.iv_default)
            // A SEX_KEY value of "man" picks the male placeholder cover; anything else, including
            // a missing extra, picks the female one.
            iv.setBackgroundResource(if ("man" == intent.getStringExtra("SEX_KEY")) R.drawable.ic_book_cover_male else R.drawable.ic_book_cover_female)
        }
        setOnClickListener()
        // The shadow animation is posted 2000 ms after creation.
        Handler().postDelayed({ showShadowAnimation() }, 2000) //延迟显示遮盖
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, including returns from the sub-screens.
        EventTracker.trackClick("ZJ_P_bookFirst_bookDetail")
    }

    /**
     * Wires the form rows and the complete button to their handlers. Each row handler opens a
     * sub-screen whose result comes back through onActivityResult.
     */
    fun setOnClickListener() {
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_brief)
            target.setOnClickListener { v: View -> onBriefClicked(v) }
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_editor_group)
            target.setOnClickListener { v: View -> onEditorGroupClicked(v) }
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_competition_type)
            target.setOnClickListener { v: View -> onCompetitionClicked(v) }
        }
        run {
            val target = findViewById<SettingConfig>(R.id.sc_book_customize_type)
            target.setOnClickListener { v: View -> onCustomizeClicked(v) }
        }
        run {
            val target = findViewById<TextView>(R.id.tv_complete)
            target.setOnClickListener { v -> onCompleteClicked(v) }
        }
    }

    private fun onEditorGroupClicked(v: View) {
        EventTracker.trackClick("ZJ_322_A16")
        // Passes the loaded group list as JSON, which is "null" before any non-empty load, and the
        // current group id as the preselection.
        if (findViewById<View?>(R.id.sc_editor_group) == null) return
        val intent = Intent(this, NovelEditorGroupActivity::class.java)
        intent.putExtra("EDITOR", GsonUtil.getGson().toJson(editorGroupList))
        intent.putExtra("DEFAULT_SELECTED", novel.novelGroup)
        intent.putExtra("id", artId)
        intent.putExtra("activity_id", activityId)
        startActivityForResult(intent, REQUEST_EDITOR_GROUP)
    }

    /**
     * The request codes must stay distinct because onActivityResult dispatches on them. NOVEL_KEY
     * names the extra that holds the Novel JSON.
     */
    companion object {
        private const val NOVEL_KEY = "NOVEL_KEY"
        private const val REQUEST_COMPETITION = 1
        private const val REQUEST_CUSTOMIZE = 2
        private const val REQUEST_DESCRIPTION = 48
        private const val REQUEST_EDITOR_GROUP = 67
    }
}
