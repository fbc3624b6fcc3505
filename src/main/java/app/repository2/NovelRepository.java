/*
 * Reads and writes a novel's data on the server (listings, settings, tags, sites, categories,
 * status guides and agreement checks) and returns each call as an RxJava Flowable. Most calls go
 * through the injected NovelApi2, while a few use the RetrofitClient singleton and convert its
 * Observable with a buffering backpressure strategy. Most calls accept only code 2000 and
 * otherwise emit a ServerException with the server's code and info. checkNovelTitle and
 * fetchSystemStatus pass the code on, and fetchNovelAttrConfig falls back to stored preferences.
 * Some calls also write results to the PERSISTENT_DATA preferences or the BookRepository cache,
 * and two read that cache when the device is offline.
 */
package app.repository2;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.beans.bookstatusguide.BookStatusGuideBean;
import com.app.beans.createbook.BookEntityBean;
import com.app.beans.write.Category;
import com.app.beans.write.Competition;
import com.app.beans.write.Extension;
import com.app.beans.write.Novel;
import com.app.beans.write.NovelCheckAgreement;
import com.app.beans.write.NovelSettingBean;
import com.app.beans.write.NovelSite;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;
import com.app.utils.NetworkUtils2;
import com.app.utils.prefs.PreferenceUtils;

import app.api.NovelApi2;
import app.repository.BookRepository;

import io.reactivex.functions.Function;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NovelRepository {
    private NovelApi2 service;
    /**
     * Local store for the book entity and the per-book novel settings; it is read when offline and
     * written after successful fetches.
     */
    private BookRepository localCache;

    /**
     * Both collaborators are kept for the repository's lifetime; no method replaces them.
     */
    public NovelRepository(NovelApi2 service, BookRepository localCache) {
        this.service = service;
        this.localCache = localCache;
    }

    //获取小说列表数据
    public io.reactivex.Flowable<Novel> getNovel(HashMap<String, String> params) {
        return service
                .getNovelList(params)
                .map(new Function<HttpResponse<Novel>, Novel>() {
                    @Override
                    public Novel apply(@NonNull HttpResponse<Novel> response) throws Exception {
                        // A ServerException thrown inside map ends the Flowable, so subscribers
                        // receive it in onError rather than as a value.
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return response.getResults();
                    }
                });
    }

    //提交小说信息到服务器
    public io.reactivex.Flowable<ApiResult> submitNovelInfo(String params, String value) {
        // Goes through the same updateNovelSetting call as addSetting, so both depend on its
        // two-string signature.
        return service
                .updateNovelSetting(params, value)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

    //提交小说细则到服务器
    public io.reactivex.Flowable<ApiResult> submitNovelDetail(String params, String comment, String starScore, String score) {
        // Shares saveNovelInfo with renameSetting; the four strings are passed in the order given
        // here.
        return service
                .saveNovelInfo(params, comment, starScore, score)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

    //获取小说是否签署合同
    public io.reactivex.Flowable<NovelCheckAgreement> getNovelCheckAgreement(HashMap<String, String> params) {
        // Unwraps NovelCheckAgreement on code 2000; the parameter map goes to the server
        // unchanged.
        return service
                .getNovelCheckAgreement(params)
                .map(new Function<HttpResponse<NovelCheckAgreement>, NovelCheckAgreement>() {
                    @Override
                    public NovelCheckAgreement apply(@NonNull HttpResponse<NovelCheckAgreement> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    /**
     * Returns the raw response without any code check. It uses the RetrofitClient singleton, not
     * the injected service, and buffers the Observable's items if the subscriber falls behind.
     */
    public io.reactivex.Flowable<HttpResponse> fetchSystemStatus() {
        return RetrofitClient.getInstance().getNovelApi().checkCreateNovel().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Asks whether a new work may take this title. The server's code and info are passed on as
     * they are, so the caller decides what a code other than 2000 means.
     */
    public io.reactivex.Flowable<ApiResult> checkNovelTitle(String title) {
        // Built on the RetrofitClient singleton like fetchSystemStatus; since nothing throws in
        // this map, only a transport failure ends this Flowable with an error.
        return RetrofitClient.getInstance().getNovelApi().checkNovelTitle(title).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        return new ApiResult(response.getCode(), response.getInfo());
                    }
                });
    }

    /**
     * Deletion is reported only as code and info; nothing is removed from the local cache here.
     */
    public io.reactivex.Flowable<ApiResult> removeNovel(String novelId) {
        return service.deleteNovel(novelId).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                // Success is tested first here, the reverse of most other methods, but the outcome
                // is the same: 2000 yields an ApiResult, and anything else an error.
                if (response.getCode() == 2000) {
                    return new ApiResult(2000, response.getInfo());
                }
                throw new ServerException(response.getCode(), response.getInfo());
            }
        });
    }

    public io.reactivex.Flowable<ApiResult> archiveNovel(String novelId) {
        // The response body is not read; only its code and info reach the caller.
        return service.getNovelDetail(novelId).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() == 2000) {
                    return new ApiResult(2000, response.getInfo());
                }
                throw new ServerException(response.getCode(), response.getInfo());
            }
        });
    }

    //小说文件关联标签
    public io.reactivex.Flowable<ApiResult> addNovelTags(String novelId, List<String> tags) {
        // The tag list is sent as given; an empty list still makes the request.
        return service.updateNovelTags(novelId, tags).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() == 2000) {
                    return new ApiResult(2000, response.getInfo());
                }
                throw new ServerException(response.getCode(), response.getInfo());
            }
        });
    }

    public io.reactivex.Flowable<ApiResult> updateNovelStatus(String novelId, String status) {
        // The status string goes to setNovelSite unchanged; success is reported as code 2000 with
        // the server's info.
        return service.setNovelSite(novelId, status).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() == 2000) {
                    return new ApiResult(2000, response.getInfo());
                }
                throw new ServerException(response.getCode(), response.getInfo());
            }
        });
    }

    public io.reactivex.Flowable<List<NovelSite>> getNovelSites(int user) {
        return service
                .getNovelSites(user)
                .map(new Function<HttpResponse<List<NovelSite>>, List<NovelSite>>() {
                    @Override
                    public List<NovelSite> apply(@NonNull HttpResponse<List<NovelSite>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return response.getResults();
                    }
                });
    }

    /** The stations (each with its sites) that the work may be published on. */
    public io.reactivex.Flowable<List<com.app.beans.NovelStationNewBean>> getNovelStations(String novelId) {
        return service
                .getNovelStations(novelId)
                .map(new Function<HttpResponse<List<com.app.beans.NovelStationNewBean>>, List<com.app.beans.NovelStationNewBean>>() {
                    @Override
                    public List<com.app.beans.NovelStationNewBean> apply(@NonNull HttpResponse<List<com.app.beans.NovelStationNewBean>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        return response.getResults();
                    }
                });
    }

    public io.reactivex.Flowable<List<Category>> getNovelCategories(HashMap<String, String> params) {
        return service
                .getNovelCategories(params)
                .map(new Function<HttpResponse<List<Category>>, List<Category>>() {
                    @Override
                    public List<Category> apply(@NonNull HttpResponse<List<Category>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    public io.reactivex.Flowable<ApiResult> fetchChapterContentHint() {
        return service.getNovelTemplate().map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                // The results object is re-serialized with Gson and parsed with org.json so a
                // single field can be read without a typed bean. If results is not a JSON object,
                // the JSONObject constructor throws, and the Flowable errors before anything is
                // stored.
                JSONObject json = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));

                // Two-character escape sequences in contentTips become real control characters:
                // the text a\nb (a, backslash, n, b) is stored as a, newline, b. A missing field
                // stores an empty string.
                PreferenceUtils.putPreference(
                        "PERSISTENT_DATA",
                        PerManager.Key.CHAPTER_CONTENT_HINT.toString(),
                        json.optString("contentTips").replace("\\r","\r").replace("\\n", "\n")
                );
                // The hint itself is not emitted; callers read it back from preferences under
                // CHAPTER_CONTENT_HINT.
                return new ApiResult(2000, response.getInfo());
            }
        });
    }
    
    public io.reactivex.Flowable<List<Extension>> getNovelExtensions(int user) {
        return service
                .getNovelExtensions(user)
                .map(new Function<HttpResponse<List<Extension>>, List<Extension>>() {
                    @Override
                    public List<Extension> apply(@NonNull HttpResponse<List<Extension>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    public io.reactivex.Flowable<List<Competition>> getCompetitions(HashMap<String, String> params) {
        return service
                .getNovelCompetitions(params)
                .map(new Function<HttpResponse<List<Competition>>, List<Competition>>() {
                    @Override
                    public List<Competition> apply(@NonNull HttpResponse<List<Competition>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    //获取本地缓存的书籍分类设置信息
    public io.reactivex.Flowable<BookEntityBean> getCachedBookEntity() {
        // Reads only the BookRepository cache and never contacts the server.
        return localCache.observeBookEntity();
    }

    //获取小说属性配置，失败时使用本地缓存
    public io.reactivex.Flowable<String> fetchNovelAttrConfig() {
        // The map turns the keyword list into a String so that both branches below return the same
        // type.
        return service.getNovelKeywords().map(new Function<HttpResponse<List<String>>, String>() {
            @Override
            public String apply(HttpResponse<List<String>> response) throws Exception {
                // On success the keyword list is stored as JSON text, such as ["a","b"], so that
                // later non-2000 replies can fall back to it.
                if (response.getCode() == 2000) {
                    String keywordConfig = GsonUtil.getGson().toJson(response.getResults());
                    PreferenceUtils.putPreference(
                            "PERSISTENT_DATA",
                            PerManager.Key.NOVEL_ATTR_CONF.toString(),
                            keywordConfig
                    );
                    return keywordConfig;
                } else {
                    // A non-2000 code returns the last stored config, or an empty string if none
                    // was stored. Transport failures never reach this map, so they still end the
                    // Flowable with an error instead of falling back.
                    return (String) PreferenceUtils.getPreference(
                            "PERSISTENT_DATA",
                            PerManager.Key.NOVEL_ATTR_CONF.toString(),
                            ""
                    );
                }
            }
        });
    }

    //获取小说分类信息，无网络时读取本地缓存
    public io.reactivex.Flowable<BookEntityBean> getBookEntity() {
        // The network check runs when this method is called, not on subscription. A Flowable
        // created while offline therefore stays on the cache even if it is subscribed after the
        // connection returns.
        if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            return localCache.observeBookEntity();
        }

        return service
                .getBookEntity()
                .map(new Function<HttpResponse<BookEntityBean>, BookEntityBean>() {
                    @Override
                    public BookEntityBean apply(HttpResponse<BookEntityBean> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // The cache is updated on each successful fetch; a non-2000 reply throws
                        // first and leaves the cache untouched.
                        localCache.saveBookEntity(response.getResults());
                        return response.getResults();
                    }
                });
    }

    //获取小说设置，无网络时读取本地缓存
    public io.reactivex.Flowable<List<NovelSettingBean>> getNovelSettings(String bookId) {
        // Same call-time network check as getBookEntity, here reading the cached settings for this
        // bookId.
        if (!NetworkUtils2.isNetworkAvailable(App.getAppContext())) {
            return localCache.observeNovelSettings(bookId);
        }

        return service
                .getNovelSettings(bookId)
                .map(new Function<HttpResponse<List<NovelSettingBean>>, List<NovelSettingBean>>() {
                    @Override
                    public List<NovelSettingBean> apply(HttpResponse<List<NovelSettingBean>> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // Settings are saved under the same bookId they were fetched for, which
                        // keeps the offline branch above in step with the server.
                        localCache.saveNovelSettingsAsync(response.getResults(), bookId);
                        return response.getResults();
                    }
                });
    }

    //请求可创建标签数目
    public io.reactivex.Flowable<ApiResult> fetchTagLimit() {
        // The returned ApiResult carries only the server's info; the limit itself is read back
        // from preferences under NOVEL_TAG_LIMIT.
        return service.clearNovelDraft().map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() != 2000) {
                    throw new ServerException(response.getCode(), response.getInfo());
                }
                // Parsed the same way as in fetchChapterContentHint: results to JSON text, then to
                // an org.json object.
                JSONObject json = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));

                // optInt falls back to 50 when phraseLimit is missing or not numeric:
                // {"phraseLimit":30} stores 30, and {} stores 50. A numeric string such as "30" is
                // coerced to 30.
                PreferenceUtils.putPreference(
                        "PERSISTENT_DATA",
                        PerManager.Key.NOVEL_TAG_LIMIT.toString(),
                        json.optInt("phraseLimit", 50)
                );

                return new ApiResult(2000, response.getInfo());
            }
        });
    }

    public io.reactivex.Flowable<ApiResult> fetchRandomMessage() {
        return service.getNovelCatalog()
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        JSONObject json = new JSONObject(GsonUtil.getGson().toJson(response.getResults()));
                        // The message from randmess takes the place of the server's info in the
                        // returned ApiResult; without that field the message is an empty string.
                        return new ApiResult(2000, json.optString("randmess", ""));
                    }
                });
    }

    //获取小说状态提示与说明
    public io.reactivex.Flowable<BookStatusGuideBean> getBookStatusGuide(String bookId) {
        // Uses the RetrofitClient singleton with a buffered Observable-to-Flowable conversion,
        // like fetchSystemStatus.
        return RetrofitClient.getInstance().getNovelApi().getStatusGuideSchedule(bookId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<BookStatusGuideBean>, BookStatusGuideBean>() {
                    @Override
                    public BookStatusGuideBean apply(@NonNull HttpResponse<BookStatusGuideBean> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }

    //语音输入状态请求
    public io.reactivex.Flowable<ApiResult> fetchVoiceInputConfig() {
        // The returned ApiResult carries only the info; the voice input config is read back from
        // preferences under VOICE_INPUT_CONFIG.
        return service.getNovelStatus()
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }

                        // Unlike the other stored values, the results object is handed to
                        // putPreference as it is, not converted to JSON text first.
                        PreferenceUtils.putPreference(
                                "PERSISTENT_DATA",
                                PerManager.Key.VOICE_INPUT_CONFIG.toString(),
                                response.getResults()
                        );

                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

    //提交书籍信息
    public io.reactivex.Flowable<ApiResult> submitBookStatus(final HashMap<String, String> params) {
        // params is final so that the map step can read it. The containsKey check runs when the
        // reply arrives, on the same map the caller passed in.
        return RetrofitClient.getInstance().getNovelApi().modifySubmit(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(@NonNull HttpResponse response) throws Exception {
                        //带 updateStatus 参数时 2001 也视为成功
                        if (response.getCode() != 2000
                                && !(params.containsKey("updateStatus") && response.getCode() == 2001)
                                ) {
                            // Reached when the code is neither 2000 nor, for a request carrying
                            // updateStatus, 2001. For example, with updateStatus in params, code
                            // 2001 passes. The same code without that key, or any other code
                            // besides 2000, ends here with an error.
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        // Both accepted codes come out as 2000, and the results' toString() goes
                        // into the third ApiResult field.
                        return new ApiResult(2000, response.getInfo(), response.getResults().toString());
                    }
                });
    }

    public io.reactivex.Flowable<ApiResult> saveNovelSetting(String novelId, String n, String novelName, String introduction) {
        // The four strings go to updateNovelInfo in this order; success means code 2000 only.
        return service.updateNovelInfo(novelId, n, novelName, introduction)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return new ApiResult(2000, response.getInfo());
                    }
                });
    }

    //小说文件关联推荐
    public io.reactivex.Flowable<ApiResult> setNovelTags(String novelId, List<String> tags) {
        // Same success-first check as addNovelTags, but the list goes to updateNovelRecommend.
        return service.updateNovelRecommend(novelId, tags).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                if (response.getCode() == 2000) {
                    return new ApiResult(2000, response.getInfo());
                }
                throw new ServerException(response.getCode(), response.getInfo());
            }
        });
    }

    //新增设定分类
    public io.reactivex.Flowable<ApiResult> addSetting(String novelId, String name) {
        return service.updateNovelSetting(novelId, name).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                // checkedResult applies the same 2000-only rule as the inline checks above.
                return checkedResult(response);
            }
        });
    }

    //修改设定的名称与描述
    public io.reactivex.Flowable<ApiResult> renameSetting(String novelId, String idx, String desc, String name) {
        return service.saveNovelInfo(novelId, idx, desc, name).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse response) throws Exception {
                return checkedResult(response);
            }
        });
    }

    //保存设定分类的排序
    public io.reactivex.Flowable<ApiResult> saveSettingOrder(String novelId, List<String> idxList) {
        // Goes through the RetrofitClient singleton; the index list is sent in the order given.
        return RetrofitClient.getInstance().getNovelApi().editSetSort(novelId, idxList)
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        return checkedResult(response);
                    }
                });
    }

    //批量删除设定分类
    public io.reactivex.Flowable<ApiResult> deleteSettings(String novelId, List<String> idxList) {
        return RetrofitClient.getInstance().getNovelApi().delSet(novelId, idxList)
                .toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse response) throws Exception {
                        return checkedResult(response);
                    }
                });
    }

    /**
     * Shared success check for the setting calls: it returns ApiResult(2000, info) on code 2000
     * and throws otherwise. Being static, it needs no repository state.
     */
    private static ApiResult checkedResult(HttpResponse response) throws ServerException {
        if (response.getCode() != 2000) {
            throw new ServerException(response.getCode(), response.getInfo());
        }
        return new ApiResult(2000, response.getInfo());
    }
}
