/*
 * Wraps the writing server's chapter, volume, recycle-bin, history and publishing endpoints on
 * BaseApi's sendRequest and uploadFile, and turns each JSON reply into a callback. Most readers
 * parse the body with JSONObject, treat code 2000 as success, and hand the result section to Gson
 * or Chapter.parseChapterDetail. Write calls first fetch a submit token from GET_SUBMIT_TOKEN and
 * only then POST the form with that token added. updateChapter reuses getChapter to read the
 * server's copy before deciding whether to push local edits through the app's sync task. The two
 * save methods write chapters straight to the local chapter DAO instead.
 */
package app.write.request;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.app.activity.write.chapter.ListHistoryChapterActivity;
import com.app.application.App;
import com.app.beans.write.Chapter;
import com.app.beans.write.ChapterPublishResultBean;
import com.app.beans.write.HistoryChapterBean;
import com.app.beans.write.HistoryChapterListItemBean;
import com.app.beans.write.PublishPageMessageBean;
import com.app.beans.write.RecycleChapter;
import com.app.beans.write.Volume;
import com.app.commponent.HttpTool.Url;
import com.app.utils.GsonUtil;
import com.google.gson.reflect.TypeToken;

import app.login.params.ApiResponse;
import app.login.params.BaseApi;
import app.login.params.RequestCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import jp.wasabeef.richeditor.util.StringUtil;

import org.json.JSONObject;
import com.app.network.HttpResponse;

public class ChapterApi extends BaseApi {

	public ChapterApi(Context context) {
		super(context);
	}

	/**
	 * 获取云端章节内容
	 * @param params
	 * @param resultCallback
	 */
	public void getChapter(String url, HashMap<String, String> params, final ResultCallback<Chapter> resultCallback) {
		// A reply counts only when code is 2000, a result section exists and the parsed chapter
		// has a positive chapterId. Anything else, including a malformed body, goes to onFail with
		// the server's info text or the parse exception.
		sendRequest(Request.Method.GET, url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result")) {
						Chapter chapter= Chapter.parseChapterDetail(json);
						// A chapterId of 0 or below means the result did not yield a usable
						// chapter, so it is reported as a failure carrying the info text.
						if (chapter != null && chapter.getChapterId() > 0) {
							resultCallback.onSuccess(chapter);
						} else {
							resultCallback.onFail(new Exception(json.optString("info")));
						}
					} else {
						resultCallback.onFail(new Exception(json.optString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});

	}

	/**
	 * 获取云端章节内容. As above, and a refusal (any code but 2000, e.g. 1130016 for a chapter that
	 * may no longer be edited) reaches refusedCallback with the server's code and info. The
	 * personal-novel flag is the caller's; its URL already tells the two kinds apart.
	 */
	public void getChapter(String url, HashMap<String, String> params, final ResultCallback<Chapter> resultCallback,
						   final ResultCallback<HttpResponse> refusedCallback, boolean personalNovel) {
		sendRequest(Request.Method.GET, url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Unlike the first overload, every non-2000 code goes to refusedCallback as an
					// HttpResponse with code and info and no data. Transport and parse failures
					// still go to resultCallback.onFail, so the caller can tell a refusal from a
					// broken request.
					if (json.getInt("code") != 2000) {
						refusedCallback.onSuccess(new HttpResponse<>(json.getInt("code"), json.optString("info"), null));
					} else if (json.has("result")) {
						Chapter chapter = Chapter.parseChapterDetail(json);
						if (chapter != null && chapter.getChapterId() > 0) {
							resultCallback.onSuccess(chapter);
						} else {
							resultCallback.onFail(new Exception(json.optString("info")));
						}
					} else {
						resultCallback.onFail(new Exception(json.optString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * 需要带有提交验证信息的接口
	 */
	public void submitWithToken(final String url, final HashMap<String, String> params, final ResultCallback<ApiResponse> resultCallback) {
		// Step one fetches a submit token with an empty parameter map. The real POST is only sent
		// from inside this listener, so the two requests always run in this order and the POST
		// never starts without a token.
		sendRequest(Request.Method.GET, Url.GET_SUBMIT_TOKEN.toString(), new HashMap<String, String>(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000) {
						String token = json.getString("result");
						// The token is written into the caller's own params map under __aphash__,
						// so the map passed in is changed and still holds the token afterwards.
						params.put("__aphash__", token);
						sendRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

							@Override
							public void onResponse(String response) {
								try {
									JSONObject json = new JSONObject(response);
									// Every server code reaches onSuccess as an ApiResponse with
									// that code and info. Only transport errors, a failed token
									// fetch or a reply without code or info go to onFail, so
									// callers must check the code themselves.
									if (json.getInt("code") == 2000) {
										resultCallback.onSuccess(new ApiResponse(2000, json
												.getString("info")));
									} else if (json.getInt("code") != 2000) {
										resultCallback.onSuccess(new ApiResponse(json.getInt("code"), json.getString("info")));
									}
								} catch (Exception e) {
									resultCallback.onFail(e);
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								resultCallback.onFail(error);
							}
						});
					} else {
						resultCallback.onFail(new Exception(json.optString("info")));
					}
				} catch (Exception e) {
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * 提交章节
	 * 
	 * @param params
	 * @param resultCallback
	 */
	public void submitChapter(final String url, final Chapter chapter, final ResultCallback<ApiResponse> resultCallback) {
		// Same token-then-POST sequence as submitWithToken, but the form is built from the chapter
		// instead of a caller map.
		sendRequest(Request.Method.GET, Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getInt("code") == 2000) {
								String token = json.getString("result");
								// The form fields come from chapter.recoverChapterParams, with the
								// fresh token passed in.
								sendRequest(Request.Method.POST, url, chapter.recoverChapterParams(token), new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										try {
											JSONObject json = new JSONObject(response);
											if (json.getInt("code") == 2000) {
												resultCallback.onSuccess(new ApiResponse(2000, json
														.getString("info")));
											} else if (json.getInt("code") != 2000) {
												resultCallback.onSuccess(new ApiResponse(json.getInt("code"),
														json.getString("info")));
											}
										} catch (Exception e) {
											resultCallback.onFail(e);
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										resultCallback.onFail(error);
									}
								});
							} else {
								resultCallback.onFail(new Exception(json.optString("info")));
							}
						} catch (Exception e) {
							resultCallback.onFail(e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						resultCallback.onFail(error);
					}
				});
	}

	/**
	 * 把章节保存到本地
	 * 
	 * @param chapter
	 * @return
	 */
	public int saveNewChapter(int chapterState, Chapter chapter) {
		if (chapter.getId() != -1) { // 说明章节已经存在于数据库中了
			return -1;
		}
		// Any exception while saving is dropped and leaves result at -1, so -1 covers both an
		// already stored chapter and a failed save. The state set on the chapter object stays even
		// when the save fails.
		int result = -1;
		try {
			chapter.setChapterState(chapterState);
			chapter.saveOrUpdate(App.getComponent().getChapterDao(), chapter);
			// The returned value is whatever id the chapter holds after saveOrUpdate has run.
			result = chapter.getId();
		} catch(Exception e) {
		
		}
		return result;
	}

	/**
	 * Sends a chapter that the server does not hold yet (chapterId -1) to be created; see
	 * updateChapter.
	 */
	public void addChapter(Chapter chapter, boolean personal, boolean manual, com.app.commponent.ResultCallback<Chapter> done,
						   com.app.commponent.ResultCallback<Chapter> failed) {
		// Passing null as conflict makes updateChapter skip reading the server's copy and send the
		// chapter straight away.
		updateChapter(chapter, personal, manual, done, null, failed);
	}

	/**
	 * Sends a chapter to the server through the sync task (App.moduleRegistry), which creates one
	 * with chapterId -1 and updates a changed one (state 1). done hears the chapter as stored
	 * afterwards (state 0 once synced), failed the chapter as it stands. Before an update the
	 * server's copy is read: when it changed since the version these edits started from, it is not
	 * overwritten, and conflict hears it in state 2, or a chapter in state 3 when the server no
	 * longer holds it.
	 */
	public void updateChapter(final Chapter chapter, boolean personal, boolean manual, final com.app.commponent.ResultCallback<Chapter> done,
							  final com.app.commponent.ResultCallback<Chapter> conflict, final com.app.commponent.ResultCallback<Chapter> failed) {
		final com.app.commponent.sync.ChapterSyncTask sync = App.getInstance().moduleRegistry;
		// Every failure path reports the local chapter to failed, and the message from the sync
		// task is ignored.
		final com.app.commponent.ValueHandler<String> failure = sync.handler(new com.app.commponent.ResultCallback<String>(context) {
			@Override
			public void onResult(String message) {
				failed.onResult(chapter);
			}
		});
		// With no conflict callback, or a chapter the server has never stored, there is nothing to
		// compare against, so the chapter is sent at once.
		if (conflict == null || chapter.getChapterId() == -1) {
			sync.updateChapterOnServer(chapter, sync.handler(done), failure);
			return;
		}
		// The personal flag picks GET_DRAFT_DETAIL_CONT over GET_DRAFT_DETAIL for reading the
		// server's copy; the second getChapter overload is used so refusals arrive separately.
		getChapter((personal ? Url.GET_DRAFT_DETAIL_CONT : Url.GET_DRAFT_DETAIL).toString(),
				chapter.getServerChapterDetailParams(chapter.getNovelId(), chapter.getChapterId()), new ResultCallback<Chapter>() {
					@Override
					public void onSuccess(Chapter server) {
						// isConflicted compares the local chapter with the server's. On a conflict
						// the server's copy, marked CONFLICT_STATE, goes back to the caller and
						// nothing is sent.
						if (chapter.isConflicted(server)) {
							server.setChapterState(Chapter.CONFLICT_STATE);
							conflict.onResult(server);
						} else {
							sync.updateChapterOnServer(chapter, sync.handler(done), failure);
						}
					}

					@Override
					public void onFail(Exception e) {
						// Transport errors, parse errors and replies without a usable chapter all
						// end here, and the server is left untouched.
						failed.onResult(chapter);
					}
				}, new ResultCallback<HttpResponse>() {
					@Override
					public void onSuccess(HttpResponse refused) {
						// Only refusal code 3000 is read as the chapter being gone, and conflict
						// then gets a fresh empty Chapter marked DELETED_STATE. Every other
						// refusal reports the local chapter to failed.
						if (refused.getCode() != 3000) {
							failed.onResult(chapter);
							return;
						}
						Chapter gone = new Chapter();
						gone.setChapterState(Chapter.DELETED_STATE);
						conflict.onResult(gone);
					}
				}, personal);
	}

	/**
	 * 把修改保存到数据库
	 * 
	 * @param chapter
	 * @return
	 */
	public int saveExistingChapter(int chapterState, Chapter chapter) {
		if (chapter.getId() == -1) { // 说明章节还没有存在于数据库中了
			return -1;
		}
		// This mirrors saveNewChapter for a chapter that already has a local id. It returns -1
		// both for an id of -1 and for any exception during saving.
		int result = -1;
		try {
			chapter.setChapterState(chapterState);
			chapter.saveOrUpdate(App.getComponent().getChapterDao(), chapter);
			result = chapter.getId();
		} catch (Exception e) {

		}
		return result;
	}

	/**
	 * 上传图片
	 * 
	 * @param file
	 * @param resultCallback
	 */

	public void uploadImage(HashMap<String, String> params, File file, final ProgressCallback<ApiResponse> resultCallback) {
		// The file is sent as form part img, together with params, through uploadFile. Upload
		// progress is forwarded unchanged.
		uploadFile(Url.BOOKNOVELS_UPLOADIMAGE.toString(), file, "img", params, new ProgressCallback<okhttp3.Response>() {

			@Override
			public void onSuccess(okhttp3.Response response) {
				try {
					// An OkHttp response body can be read only once, so it is kept as a string
					// here.
					String responseStr = response.body().string();
					JSONObject json = new JSONObject(responseStr);
					// The code is parsed but not branched on, so any reply with a code reaches
					// onSuccess. The ApiResponse carries the whole raw body rather than the info
					// text, so the caller must parse it again for details.
					resultCallback.onSuccess(new ApiResponse(json.getInt("code"), responseStr));
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}

			@Override
			public void onProgress(int currentSize) {
				resultCallback.onProgress(currentSize);
			}

			@Override
			public void onFail(Exception e) {
				resultCallback.onFail(e);
			}
		});
	}

	/**
	 * 需要带有提交验证信息的表单提交
	 */
	public void submitFormWithToken(final String url, final HashMap<String, String> params, final ResultCallback<ApiResponse> resultCallback) {
		// Same token-then-POST sequence as submitWithToken: the token is stored in params under
		// __aphash__, and the POST is sent only after a 2000 token reply.
		sendRequest(Request.Method.GET, Url.GET_SUBMIT_TOKEN.toString().toString(), new HashMap<String, String>(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (json.getInt("code") == 2000) {

								String token = json.getString("result");
								params.put("__aphash__", token);
								sendRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

									@Override
									public void onResponse(String response) {
										try {
											JSONObject json = new JSONObject(response);
											if (json.getInt("code") == 2000) {
												resultCallback.onSuccess(new ApiResponse(2000, json.getString("info")));
											} else if (json.getInt("code") != 2000) {
												resultCallback.onSuccess(new ApiResponse(json.getInt("code"),
														json.getString("info")));
											}
										} catch (Exception e) {
											resultCallback.onFail(e);
										}

									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										resultCallback.onFail(error);
									}
								});
							} else {
								resultCallback.onFail(new Exception(json.optString("info")));
							}
						} catch (Exception e) {
							resultCallback.onFail(e);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						resultCallback.onFail(error);
					}
				});
	}

	/**
	 * @param url
	 *            地址
	 * @param params
	 *            参数
	 * @param requestCallback
	 *            回调函数
	 */
	public void requestWithCallback(String url, String params, RequestCallback requestCallback) {
		// The pre-built params string goes straight to BaseApi.sendStringRequest, and no JSON
		// handling happens in this class.
		sendStringRequest(url, params, requestCallback);
	}

	/**
	 * 发布章节
	 * 
	 * @param url
	 * @param params
	 * @param resultCallback
	 */
	public void publishChapter(String url, HashMap<String, String> params,
			final ResultCallback<ChapterPublishResultBean> resultCallback) {
		sendRequest(Request.Method.GET, url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Success needs code 2000 and a result that is present and not JSON null. The
					// result text is then mapped onto ChapterPublishResultBean with the shared
					// Gson instance.
					if (json.getInt("code") == 2000 && json.has("result") && !json.isNull("result")) {
						ChapterPublishResultBean chapterPublishResultBean = GsonUtil.getGson().fromJson(
								json.getString("result"), ChapterPublishResultBean.class);
						resultCallback.onSuccess(chapterPublishResultBean);
					} else {
						resultCallback.onFail(new Exception(json.optString("info")));
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * @param params
	 * @param resultCallback
	 * @descrption 历史章节内容
	 */
	public void getHistoryChapterDetail(HashMap<String, String> params, final ResultCallback<HistoryChapterBean> resultCallback) {
		sendRequest(Request.Method.POST, Url.GET_CHAPTER_HISTORY_DETAIL.toString(), params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result") && !json.isNull("result")) {
						HistoryChapterBean historyChapter = GsonUtil.getGson().fromJson(json.getString("result"),
								HistoryChapterBean.class);
						// voteInfo and bookRecommds are kept as raw JSON strings, and an empty
						// object is stored as an empty string. For example {} becomes "", while
						// {"a":1} is kept as is. If either key is missing, getString throws and
						// the caller gets onFail instead.
						historyChapter.setVoteInfoStr(json.getJSONObject("result").getString("voteInfo").equals("{}") ? ""
								: json.getJSONObject("result").getString("voteInfo"));
						historyChapter.setBookRecommdsStr(json.getJSONObject("result").getString("bookRecommds")
								.equals("{}") ? "" : json.getJSONObject("result").getString("bookRecommds"));
						resultCallback.onSuccess(historyChapter);
					} else {
						// getString is used here rather than optString, so a failure reply without
						// info raises a JSONException, which the catch below reports.
						resultCallback.onFail(new Exception(json.getString("info")));
					}

				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * @param params
	 * @param resultCallback
	 * @param listener
	 */
	public void getHistoryChapterList(HashMap<String, String> params,
			final ResultCallback<List<HistoryChapterListItemBean>> resultCallback, final ListHistoryChapterActivity.TipsListener listener) {
		sendRequest(Request.Method.POST, Url.GET_CHAPTER_HISTORY.toString(), params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result") && !json.isNull("result")) {
						// The result array is read through a TypeToken, because Gson needs the
						// element type to build HistoryChapterListItemBean objects rather than
						// maps.
						List<HistoryChapterListItemBean> historyInfo = GsonUtil.getGson().fromJson(
								json.getString("result"), new TypeToken<List<HistoryChapterListItemBean>>() {
								}.getType());
						resultCallback.onSuccess(historyInfo);
						// After the list is delivered, a non-empty info text is also passed to the
						// activity's TipsListener.
						if (!StringUtil.isEmpty(json.getString("info"))) {
							listener.onTipsChanged(json.getString("info"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});

	}

	/**
	 * @param params
	 * @param resultCallback
	 * @descrption 发布作品页面接口
	 * */
	public void getPublishPageMessage(HashMap<String, String> params,
			final ResultCallback<PublishPageMessageBean> resultCallback) {
		sendRequest(Request.Method.POST, Url.GET_PUBLISH_PAGE_MESSAGE.toString(), params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result")) {
						// The result section is mapped onto PublishPageMessageBean with the shared
						// Gson instance.
						PublishPageMessageBean publishPageMessage = GsonUtil.getGson().fromJson(
								json.getString("result"), PublishPageMessageBean.class);
						resultCallback.onSuccess(publishPageMessage);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * 获取分卷和未分卷的列表
	 * 
	 * @param resultCallback
	 */
	public void getVolumes(String url, HashMap<String, String> params, final ResultCallback<List<Volume>> resultCallback) {
		sendRequest(Request.Method.GET, url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					if (json.getInt("code") == 2000 && json.has("result") && !json.isNull("result")) {
						List<Volume> temp = GsonUtil.getGson().fromJson(json.getString("result"),
								new TypeToken<List<Volume>>() {
								}.getType());
						// Volumes whose chapters list is null are removed through the iterator,
						// which allows removal while looping. For example, [A with 3 chapters, B
						// with null] leaves [A], while a volume with an empty list is kept.
						for (Iterator<Volume> iterator = temp.iterator(); iterator.hasNext();) {
						    Volume v = iterator.next();
						    if (v.getChapters() == null) {
						        iterator.remove();
						    }
						}
						resultCallback.onSuccess(temp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

	/**
	 * 获取回收站的列表
	 * 
	 * @param resultCallback
	 */
	public void getRecycleChapters(String url, HashMap<String, String> params, final ResultCallback<List<RecycleChapter>> resultCallback) {
		sendRequest(Request.Method.GET, url, params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// Same success rule as getVolumes, but the recycle-bin list is passed on
					// whole, without filtering.
					if (json.getInt("code") == 2000 && json.has("result") && !json.isNull("result")) {
						List<RecycleChapter> temp = GsonUtil.getGson().fromJson(json.getString("result"),
								new TypeToken<List<RecycleChapter>>() {
								}.getType());
						resultCallback.onSuccess(temp);
					}
				} catch (Exception e) {
					e.printStackTrace();
					resultCallback.onFail(e);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				resultCallback.onFail(error);
			}
		});
	}

}
