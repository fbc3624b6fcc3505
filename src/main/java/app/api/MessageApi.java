/*
 * Wraps the message service calls from RetrofitClient as buffered Flowables and keeps two pieces
 * of local state in step with the server. Most methods check the response code, end the stream
 * with a ServerException on anything other than 2000, and emit the unwrapped results.
 * shouldShowOperation compares a popup banner with the copy saved in preferences and with the
 * author's operation switch row, using resetOperationSwitch to make sure that row exists first.
 * syncCaringCardStatus stores the newest caring-card id per author and raises a flag when it
 * changes.
 */
package app.api;

import androidx.annotation.NonNull;

import com.app.application.App;
import com.app.beans.HasNewCaringCardBean;
import com.app.beans.me.ListModel;
import com.app.beans.me.UserInfo;
import com.app.beans.message.CaringCardBean;
import com.app.beans.message.Consult;
import com.app.beans.message.ConsultQuestionConfig;
import com.app.beans.message.EnvelopeConfBean;
import com.app.beans.message.EnvelopeSendResultBean;
import com.app.beans.message.EnvelopeSingleTakeResultBean;
import com.app.beans.message.EnvelopeTotalRecordVO;
import com.app.beans.message.EnvelopeTypeBean;
import com.app.beans.message.HbInfoProps;
import com.app.beans.message.MessageBanner;
import com.app.beans.message.MessageContentBean;
import com.app.beans.message.MessageItem;
import com.app.beans.message.OperationSwitchBean;
import com.app.beans.message.SignInConfigBean;
import com.app.beans.message.SignInResultBean;
import com.app.beans.write.Novel;
import com.app.commponent.PerManager;
import com.app.network.ApiResult;
import com.app.network.HttpResponse;
import com.app.network.RetrofitClient;
import com.app.network.ServerException;
import com.app.utils.GsonUtil;
import com.app.utils.TimeUtils;
import com.app.utils.MiscUtils;
import com.app.utils.prefs.PreferenceUtils;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Flowable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no fields. Each method gets the client, the current author id and the DAOs afresh on every
 * call.
 */
public class MessageApi {

    /**
     * Makes sure an OperationSwitchBean row exists for the current author. With no row, a new one
     * is saved as open (isCloseOperation 0) with close time 0. With an existing row, open = true
     * clears both fields before the update, while open = false writes the row back unchanged.
     */
    private void resetOperationSwitch(boolean open) {
        OperationSwitchBean operationSwitchBean = new OperationSwitchBean();
        // The author id comes from UserInfo for the application context, and the same id keys the
        // row created below.
        OperationSwitchBean bean = OperationSwitchBean.getOperationSwitchBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getOperationSwitchDao());
        if (bean == null) {
            operationSwitchBean.setAuthorId(UserInfo.getAuthorid(App.getInstance()));
            operationSwitchBean.setIsCloseOperation(0);
            operationSwitchBean.setOperationCloseTime(0L);
            // A close time of 0 counts from the epoch, so a later days-between check against the
            // current time reports far more than 3 days.
            operationSwitchBean.save(App.getComponent().getOperationSwitchDao());
        } else {
            if(open){
                bean.setIsCloseOperation(0);
                bean.setOperationCloseTime(0L);
            }
            // Runs whatever the value of open. When open is false, nothing was changed, so the
            // update only rewrites the stored values.
            bean.update(App.getComponent().getOperationSwitchDao());
        }
    }

    /**
     * pageId and authorType are passed through unchanged.
     */
    public Flowable<List<MessageBanner>> getMessageBanners(String pageId, String authorType) {
        return RetrofitClient.getInstance().getMessageApi().getBanners(pageId, authorType).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
              .map(new Function<HttpResponse<List<MessageBanner>>, List<MessageBanner>>() {
                  @Override
                  public List<MessageBanner> apply(HttpResponse<List<MessageBanner>> listHttpResponse) throws Exception {
                      if (listHttpResponse.getCode() != 2000) {
                          throw new ServerException(listHttpResponse.getCode(), listHttpResponse.getInfo());
                      }
                      // RxJava 2 does not allow a map to return null. A 2000 response with no
                      // results therefore ends the stream with a NullPointerException rather than
                      // an empty emission, and the same holds for every method here that returns
                      // getResults().
                      return listHttpResponse.getResults();
                  }
              });
    }

    /**
     * Loads the latest caring card with no parameters. getCaringCardWithParams sends a
     * caller-built map to a different service call instead.
     */
    public Flowable<CaringCardBean> getCaringCard() {
        return RetrofitClient.getInstance().getMessageApi().getCaringCardLatest().toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse<CaringCardBean>, CaringCardBean>() {
            @Override
            public CaringCardBean apply(@NonNull HttpResponse<CaringCardBean> caringCardBeanHttpResponse) throws Exception {
                if (caringCardBeanHttpResponse.getCode() != 2000) {
                    throw new ServerException(caringCardBeanHttpResponse.getCode(), caringCardBeanHttpResponse.getInfo());
                }
                return caringCardBeanHttpResponse.getResults();
            }
        });
    }

    /**
     * The params map is passed to the service as it is, with keys chosen by the caller.
     */
    public Flowable<CaringCardBean>  getCaringCardWithParams(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getMessageApi().getCaringCard(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
              .map(new Function<HttpResponse<CaringCardBean>, CaringCardBean>() {
                  @Override
                  public CaringCardBean apply(@NonNull HttpResponse<CaringCardBean> caringCardBeanHttpResponse) throws Exception {
                      if (caringCardBeanHttpResponse.getCode() != 2000) {
                          throw new ServerException(caringCardBeanHttpResponse.getCode(), caringCardBeanHttpResponse.getInfo());
                      }
                      return caringCardBeanHttpResponse.getResults();
                  }
              });
    }

    /**
     * On code 2000, emits the consult question configuration returned by getConsultConfs.
     */
    public Flowable<ConsultQuestionConfig> getConsultQuestionConfig() {
        return RetrofitClient.getInstance().getMessageApi().getConsultConfs().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<ConsultQuestionConfig>, ConsultQuestionConfig>() {
                    @Override
                    public ConsultQuestionConfig apply(HttpResponse<ConsultQuestionConfig> envelopeConfBeanHttpResponse) throws Exception {
                        if (envelopeConfBeanHttpResponse.getCode() != 2000) {
                            throw new ServerException(envelopeConfBeanHttpResponse.getCode(), envelopeConfBeanHttpResponse.getInfo());
                        }
                        return envelopeConfBeanHttpResponse.getResults();
                    }
                });
    }

    /**
     * params is a single string passed to getHbNovels. The novel list in the results is emitted on
     * code 2000.
     */
    public Flowable<List<Novel>> getNovels(String params) {
        return RetrofitClient.getInstance().getMessageApi()
              .getHbNovels(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse<List<Novel>>, List<Novel>>() {
                  @Override
                  public List<Novel> apply(HttpResponse<List<Novel>> listHttpResponse) throws Exception {
                      if (listHttpResponse.getCode() != 2000) {
                          throw new ServerException(listHttpResponse.getCode(), listHttpResponse.getInfo());
                      }
                      return listHttpResponse.getResults();
                  }
              });
    }
    /**
     * carefreeId picks the send whose result is fetched from getFinishSendHb.
     */
    public Flowable<EnvelopeSendResultBean> getEnvelopeSendResult(String carefreeId) {
        return RetrofitClient.getInstance().getMessageApi()
                .getFinishSendHb(carefreeId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse<EnvelopeSendResultBean>, EnvelopeSendResultBean>() {
                    @Override
                    public EnvelopeSendResultBean apply(HttpResponse<EnvelopeSendResultBean> envelopeSendResultBeanHttpResponse) throws Exception {
                        if (envelopeSendResultBeanHttpResponse.getCode() != 2000) {
                            throw new ServerException(envelopeSendResultBeanHttpResponse.getCode(), envelopeSendResultBeanHttpResponse.getInfo());
                        }
                        return envelopeSendResultBeanHttpResponse.getResults();
                    }
                });
    }
    /**
     * Takes no input. The EnvelopeTypeBean from getHbItems is emitted on code 2000.
     */
    public Flowable<EnvelopeTypeBean> getEnvelopeType() {
        return RetrofitClient.getInstance().getMessageApi().getHbItems().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<EnvelopeTypeBean>, EnvelopeTypeBean>() {
                @Override
                public EnvelopeTypeBean apply(HttpResponse<EnvelopeTypeBean> response) throws Exception {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response.getResults();
                }
        });
    }
    /**
     * All three strings go to getHbUsedList as given, and the emitted bean is that call's result.
     */
    public Flowable<EnvelopeSingleTakeResultBean> takeSingleEnvelope(String carefreeId, String takeType, String bookId) {
        return RetrofitClient.getInstance().getMessageApi()
                .getHbUsedList(carefreeId, takeType, bookId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse<EnvelopeSingleTakeResultBean>, EnvelopeSingleTakeResultBean>() {
                    @Override
                    public EnvelopeSingleTakeResultBean apply(HttpResponse<EnvelopeSingleTakeResultBean> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }
    /**
     * carefreeId is forwarded to getHbSendList. The combined record bean is unwrapped on code
     * 2000.
     */
    public Flowable<EnvelopeTotalRecordVO> getEnvelopeTotalRecord(String carefreeId) {
        return RetrofitClient.getInstance().getMessageApi().getHbSendList(carefreeId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<EnvelopeTotalRecordVO>, EnvelopeTotalRecordVO>() {
                    @Override
                    public EnvelopeTotalRecordVO apply(HttpResponse<EnvelopeTotalRecordVO> response) throws Exception {
                        if (response.getCode() != 2000) {
                            throw new ServerException(response.getCode(), response.getInfo());
                        }
                        return response.getResults();
                    }
                });
    }
    /**
     * authorId is sent explicitly here, rather than read from UserInfo as the local-state methods
     * do.
     */
    public Flowable<EnvelopeConfBean> getEnvelopeConf(String authorId) {
        return RetrofitClient.getInstance().getMessageApi().getHbCzConf(authorId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<EnvelopeConfBean>, EnvelopeConfBean>() {
                    @Override
                    public EnvelopeConfBean apply(HttpResponse<EnvelopeConfBean> envelopeConfBeanHttpResponse) throws Exception {
                        if (envelopeConfBeanHttpResponse.getCode() != 2000) {
                            throw new ServerException(envelopeConfBeanHttpResponse.getCode(), envelopeConfBeanHttpResponse.getInfo());
                        }
                        return envelopeConfBeanHttpResponse.getResults();
                    }
                });
    }

    /**
     * Takes no input. The HbInfoProps from getHbInfoProps is unwrapped on code 2000.
     */
    public Flowable<HbInfoProps> getHbInfo() {
        return RetrofitClient.getInstance().getMessageApi().getHbInfoProps().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<HbInfoProps>, HbInfoProps>() {
                    @Override
                    public HbInfoProps apply(HttpResponse<HbInfoProps> hbInfoPropsHttpResponse) throws Exception {
                        if (hbInfoPropsHttpResponse.getCode() != 2000) {
                            throw new ServerException(hbInfoPropsHttpResponse.getCode(), hbInfoPropsHttpResponse.getInfo());
                        }
                        return hbInfoPropsHttpResponse.getResults();
                    }
                });
    }

    /**
     * Fetches the message menu items. An empty list passes through as an empty list, not an error.
     */
    public Flowable<List<MessageItem>> getMessageItems() {
        return RetrofitClient.getInstance().getMessageApi().getMenuMess().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<List<MessageItem>>, List<MessageItem>>() {
                    @Override
                    public List<MessageItem> apply(HttpResponse<List<MessageItem>> listHttpResponse) throws Exception {
                        if (listHttpResponse.getCode() != 2000) {
                            throw new ServerException(listHttpResponse.getCode(), listHttpResponse.getInfo());
                        }
                        return listHttpResponse.getResults();
                    }
                });

    }

    /**
     * A single params string selects the banners here, in place of the page id and author type
     * pair used by getMessageBanners.
     */
    public Flowable<List<MessageBanner>> getMessageBannersByType(String params) {
        return RetrofitClient.getInstance().getMessageApi().getBannerList(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<List<MessageBanner>>, List<MessageBanner>>() {
                    @Override
                    public List<MessageBanner> apply(HttpResponse<List<MessageBanner>> listHttpResponse) throws Exception {
                        if (listHttpResponse.getCode() != 2000) {
                            throw new ServerException(listHttpResponse.getCode(), listHttpResponse.getInfo());
                        }
                        return listHttpResponse.getResults();
                    }
                });
    }

    /**
     * idx and msgId are sent as given. The response code is not inspected, so a non-2000 response
     * still emits whatever results it carries.
     */
    public Flowable<ListModel<MessageContentBean>> getMessageContents(String idx, long msgId) {
        return RetrofitClient.getInstance().getMessageApi()
                .getMessageList(idx, msgId).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse<ListModel<MessageContentBean>>, ListModel<MessageContentBean>>() {
                    @Override
                    public ListModel<MessageContentBean> apply(HttpResponse<ListModel<MessageContentBean>> listModelHttpResponse) throws Exception {
                        return listModelHttpResponse.getResults();
                    }
                });
    }

    /**
     * Emits true when the popup banner should be shown. That happens when no banner was stored
     * before, when the banner's idx differs from the stored one, or when the same banner's switch
     * row is open and at least 3 days have passed since its close time. A null result or an empty
     * idx gives false.
     */
    public Flowable<Boolean> shouldShowOperation() {
        return RetrofitClient.getInstance().getMessageApi().getPopAdver().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse<MessageBanner>, Boolean>() {
                    @Override
                    public Boolean apply(HttpResponse<MessageBanner> messageBannerHttpResponse) throws Exception {
                        boolean isOpenOperation = false;
                        // A missing banner, or one with an empty idx, leaves the stored JSON and
                        // the switch table untouched.
                        if(messageBannerHttpResponse.getResults() != null) {
                            MessageBanner banner = messageBannerHttpResponse.getResults();
                            if(!MiscUtils.isEmptyOrNull(banner.getIdx())){
                                PerManager.Key key = PerManager.Key.OPERATION;
                                // Read before the put below, so storedBannerJson still holds the previously
                                // stored banner when it is parsed for comparison.
                                String storedBannerJson = (String) PreferenceUtils.getPreference("PERSISTENT_DATA", key.toString(), "");
                                if(!MiscUtils.isEmptyOrNull(storedBannerJson)){
                                    // The new banner overwrites the stored one before the
                                    // comparison, while storedBannerJson still holds the old text.
                                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                                                                  key.toString(),
                                                                  GsonUtil.getGson().toJson(banner));
                                    MessageBanner storedBanner = GsonUtil.getGson().fromJson(storedBannerJson, MessageBanner.class);
                                    if (!storedBanner.getIdx().equals(banner.getIdx())) {
                                        // a different banner than the stored one: reset all switches
                                        OperationSwitchBean.deleteAllOperationSwitch(App.getComponent().getOperationSwitchDao());
                                        // A changed banner shows at once. The switch rows deleted
                                        // above are recreated by resetOperationSwitch the next
                                        // time the same banner comes back.
                                        isOpenOperation = true;
                                    } else {
                                        // Called first so the lookup below finds a row. Without
                                        // it, getOperationSwitchBeanByAuthorId can return null for
                                        // an author who has none, and the next line would fail.
                                        resetOperationSwitch(false);
                                        OperationSwitchBean switchBean = OperationSwitchBean.getOperationSwitchBeanByAuthorId(UserInfo.getAuthorid(App.getInstance()), App.getComponent().getOperationSwitchDao());
                                        // A row whose isCloseOperation is anything other than 0
                                        // keeps the popup hidden whatever the time.
                                        if(switchBean.getIsCloseOperation()==0){
                                            long lastCloseOperationTime = switchBean.getOperationCloseTime();
                                            long currentTm = (new Date()).getTime();
                                            // If daysBetween reports 2, the popup stays hidden; 3
                                            // or more shows it. A row freshly saved with close
                                            // time 0 lands far past 3.
                                            int betweenDays = TimeUtils.daysBetween(lastCloseOperationTime, currentTm);
                                            if(betweenDays >= 3){
                                                isOpenOperation = true;
                                            }
                                        }
                                    }
                                } else {
                                    // First banner ever stored: save it, make sure a switch row
                                    // exists, and show it.
                                    PreferenceUtils.putPreference("PERSISTENT_DATA",
                                            key.toString(),
                                            GsonUtil.getGson().toJson(banner));
                                    resetOperationSwitch(false);
                                    isOpenOperation = true;
                                }
                            }
                        }
                        return isOpenOperation;
                    }
                });
    }

    /**
     * Fetches the newest caring card and compares its id with the one stored for the current
     * author. The new-card flag is set only when the id changes or no record existed. The emitted
     * ApiResult only signals success.
     */
    public Flowable<ApiResult> syncCaringCardStatus() {
        return RetrofitClient.getInstance().getMessageApi()
                .getLastData().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse httpResponse) throws Exception {
                        if (httpResponse.getCode() != 2000) {
                            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
                        }
                        // The results are written to JSON with Gson and reparsed as a JSONObject
                        // so the "IDX" field can be read without a typed bean. Results that do not
                        // serialize to a JSON object make the JSONObject constructor throw, which
                        // ends the stream with that error.
                        JSONObject object = new JSONObject(GsonUtil.getGson().toJson(httpResponse.getResults()));
                        // A missing IDX reads as "", which is then compared and stored like any
                        // other id.
                        String newCaringCardId = object.optString("IDX", "");
                        HasNewCaringCardBean existCaringCard = HasNewCaringCardBean.queryByAuthorId(UserInfo.getAuthorid(App.getInstance()),
                                App.getComponent().getHasNewCaringCardDao());
                        if(existCaringCard!=null){
                            // Same id as stored: nothing is written, so the existing flag keeps
                            // its current value.
                            if(!newCaringCardId.equals(existCaringCard.getIDX())){
                                existCaringCard.setIDX(newCaringCardId);
                                existCaringCard.setHasNewCaringCard(true);
                                existCaringCard.saveOrUpdate(App.getComponent().getHasNewCaringCardDao(), existCaringCard);
                            }
                        }else {
                            // No record yet: the first id seen is stored already flagged as new.
                            HasNewCaringCardBean bean = new HasNewCaringCardBean(newCaringCardId,
                                    UserInfo.getAuthorid(App.getInstance()),
                                    true);
                            bean.saveOrUpdate(App.getComponent().getHasNewCaringCardDao(), bean);
                        }
                        return new ApiResult(2000, httpResponse.getInfo());
                    }
                });
    }

    /**
     * Returns the raw response with no code check, so the subscriber must read the code itself.
     */
    public Flowable<HttpResponse> getMessageStatus() {
        return RetrofitClient.getInstance().getMessageApi().isCanUseHongbao().toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    /**
     * Takes no input from the caller. A 2000 response from isCanUseMillionRp becomes an ApiResult
     * carrying the server's info.
     */
    public Flowable<ApiResult> markMessageRead() {
        return RetrofitClient.getInstance().getMessageApi().isCanUseMillionRp().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
                    @Override
                    public ApiResult apply(HttpResponse httpResponse) throws Exception {
                        if (httpResponse.getCode() != 2000) {
                            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
                        }
                        return new ApiResult(2000, httpResponse.getInfo());
                    }
                });
    }

    /**
     * The params map goes to addHongbao. A 2000 response is emitted whole so the caller can read
     * its results.
     */
    public Flowable<HttpResponse> requestWithParams(HashMap<String, String> params) {
        return RetrofitClient.getInstance().getMessageApi().addHongbao(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, HttpResponse>() {
                    @Override
                    public HttpResponse apply(@NonNull HttpResponse httpResponse) throws Exception {
                        if (httpResponse.getCode() != 2000) {
                            throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
                        }
                        return httpResponse;
                    }
                });
    }

    /**
     * The request body is built by the caller and posted as it is to addQuestion. Only code 2000
     * yields an ApiResult.
     */
    public Flowable<ApiResult> submitMessageBody(RequestBody requestBody) {
        return RetrofitClient.getInstance().getMessageApi().addQuestion(requestBody).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse httpResponse) throws Exception {
                if (httpResponse.getCode() == 2000) {
                    return new ApiResult(2000, httpResponse.getInfo());
                }

                throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
            }
        });
    }

    public Flowable<List<Consult>> getConsultList(String idx) {
        return RetrofitClient.getInstance().getMessageApi().getSendList(idx).toFlowable(io.reactivex.BackpressureStrategy.BUFFER).map(new Function<HttpResponse, List<Consult>>() {
            @Override
            public List<Consult> apply(HttpResponse httpResponse) throws Exception {
                // Expects the results to hold a "sendList" array. getJSONArray throws
                // JSONException if that key is missing or not an array, which ends the stream.
                if(httpResponse.getCode() == 2000) {
                    JSONObject object = new JSONObject(GsonUtil.getGson().toJson(httpResponse.getResults()));
                    JSONArray consultList = object.getJSONArray("sendList");
                    // The anonymous TypeToken subclass keeps the List<Consult> element type, which
                    // a plain List.class would lose to erasure.
                    Type listType = new TypeToken<List<Consult>>() {
                    }.getType();
                   return (ArrayList<Consult>) GsonUtil.getGson().fromJson(consultList.toString(), listType);
                }
                throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
            }
        });
    }

    /**
     * Raw openCard response with no code check, like getMessageStatus.
     */
    public Flowable<HttpResponse> getMessageListByParams(HashMap<String, String> params) {
         return RetrofitClient.getInstance().getMessageApi().openCard(params).toFlowable(io.reactivex.BackpressureStrategy.BUFFER);
    }

    public Flowable<ApiResult> sendMessageAction(String idx) {
        // setIsPulled already yields an ApiResult. The map passes it on unchanged, so its code is
        // whatever the server sent.
        return RetrofitClient.getInstance().getMessageApi().setIsPulled(idx).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<ApiResult, ApiResult>() {
                    @Override
                    public ApiResult apply(@NonNull ApiResult apiResult) throws Exception {
                        return apiResult;
                    }
                });
    }
    /**
     * idx and type go to updateMessConf. Code 2000 gives an ApiResult; anything else gives a
     * ServerException.
     */
    public Flowable<ApiResult> updateMessageStatus(String idx, String type) {
        return RetrofitClient.getInstance().getMessageApi().updateMessConf(idx, type).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(new Function<HttpResponse, ApiResult>() {
            @Override
            public ApiResult apply(HttpResponse httpResponse) throws Exception {
                if (httpResponse.getCode() == 2000) {
                    return new ApiResult(2000, httpResponse.getInfo());
                }

                throw new ServerException(httpResponse.getCode(), httpResponse.getInfo());
            }
        });
    }

    /**
     * Same check as the other methods, written as a lambda over the typed response from
     * getSignInConf.
     */
    public Flowable<SignInConfigBean> getSignInConfig() {
        return RetrofitClient.getInstance().getMessageApi().getSignInConf().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response.getResults();
                });
    }

    /**
     * signIn takes no arguments. Its result bean is emitted on code 2000.
     */
    public Flowable<SignInResultBean> signIn() {
        return RetrofitClient.getInstance().getMessageApi().signIn().toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return response.getResults();
                });
    }

    /**
     * Pins the given message types to the top of the message home.
     */
    public Flowable<ApiResult> saveTags(List<String> types) {
        // TextUtils.join turns ["a", "b"] into "a,b" and an empty list into "", and that one
        // string is the value sent to setTopMess.
        return RetrofitClient.getInstance().getMessageApi().setTopMess(android.text.TextUtils.join(",", types)).toFlowable(io.reactivex.BackpressureStrategy.BUFFER)
                .map(response -> {
                    if (response.getCode() != 2000) {
                        throw new ServerException(response.getCode(), response.getInfo());
                    }
                    return new ApiResult(2000, response.getInfo());
                });
    }
}
