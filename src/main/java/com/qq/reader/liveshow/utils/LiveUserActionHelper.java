/*
 * Sends moderator actions against a viewer in the current live room (muting or unmuting, removing,
 * and reporting), each as one asynchronous GET whose URL is built from the room number in
 * CurLiveInfo and the target's tinyid. The three public methods share one shape. Each wraps the
 * caller's Context in a WeakReference, attaches common headers from the injected IMoa when one
 * exists, and lets an anonymous RequestListener turn the outcome into a toast and an
 * ActionResultListener callback. When the Context has already been collected, a result produces
 * neither toast nor callback. The methods return nothing, so the nested ActionResultListener
 * carries each outcome back to the caller.
 */
package com.qq.reader.liveshow.utils;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.IMoa;
import com.qq.reader.liveshow.inject.QavToast;
import com.qq.reader.liveshow.inject.QavsdkInitializer;
import com.qq.reader.liveshow.model.CurLiveInfo;
import com.qq.reader.liveshow.model.UserInfoCardActionResult;
import com.qq.reader.liveshow.presenters.OKhttpHelper;
import com.qq.reader.liveshow.presenters.RequestListener;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * Holds no state; every method is static and reads the room number from CurLiveInfo at the moment
 * it is called.
 */
public class LiveUserActionHelper {

    /**
     * A shutupduration of 0 ends with the free_user_talk toast and onSuccess(false), and any other
     * value with shut_up_already and onSuccess(true). For example, shutUp(ctx, id, 0, l) calls
     * l.onSuccess(false), while shutUp(ctx, id, 600, l) calls l.onSuccess(true).
     * actionResultListener may be null because every use of it is checked.
     */
    public static void shutUp(Context context, String tinyid, int shutupduration, ActionResultListener actionResultListener) {
        try {
            // Only a weak reference is kept, so the pending request does not hold the Context
            // alive; every callback fetches it first and drops the result if it has been
            // collected.
            final WeakReference<Context> weakReference = new WeakReference<Context>(context);
            IMoa moa = QavsdkInitializer.getInitalizer().getIMoa();
            // Stays null when no IMoa is injected and is then handed to getAsync as null headers.
            Map<String, String> headerMap = null;
            if (moa != null) {
                headerMap = moa.getCommonRequestHeader();
            }
            // The room number is captured here when the request is sent, not when the response
            // arrives.
            OKhttpHelper.getInstance().getAsync(ServerUrl.getFrobidUserUrl(CurLiveInfo.getRoomNum(), tinyid, shutupduration), new RequestListener<UserInfoCardActionResult>() {
                @Override
                public void onSuccess(int statusCode, @Nullable UserInfoCardActionResult response) {
                    handleShutUpResult(statusCode, response);
                }

                // A null parsed body returns before any toast or listener call, so the caller
                // hears nothing in that case; server code 0 is success and every other code is a
                // failure.
                public void handleShutUpResult(int statusCode, @Nullable UserInfoCardActionResult result) {
                    if (result == null) {
                        return;
                    }
                    Context currentContext = weakReference.get();
                    if (currentContext == null) {
                        return;
                    }
                    if (result.code == 0) {
                        if (shutupduration == 0) {
                            QavToast.showToast(currentContext, R.string.free_user_talk, Toast.LENGTH_SHORT);
                            if (actionResultListener != null) {
                                actionResultListener.onSuccess(false);
                            }
                        } else {
                            QavToast.showToast(currentContext, R.string.shut_up_already, Toast.LENGTH_SHORT);
                            if (actionResultListener != null) {
                                actionResultListener.onSuccess(true);
                            }
                        }
                    } else {
                        QavToast.showToast(currentContext, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                        if (actionResultListener != null) {
                            actionResultListener.onFailure();
                        }
                    }
                }

                @Override
                public void onError(int code, String error) {
                    Context currentContext = weakReference.get();
                    if (currentContext == null) {
                        return;
                    }
                    QavToast.showToast(currentContext, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                    if (actionResultListener != null) {
                        actionResultListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Context currentContext = weakReference.get();
                    if (currentContext == null) {
                        return;
                    }
                    QavToast.showToast(currentContext, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                    if (actionResultListener != null) {
                        actionResultListener.onFailure();
                    }
                }
            }, headerMap);
        } catch (IOException e) {
            // Reached only when getAsync throws while sending; no toast or listener callback
            // follows, so the caller is not told.
            e.printStackTrace();
        }
    }

    /**
     * Removes the viewer from the room through the getAddBlack URL. Code 0 gives the
     * kick_out_of_room_already toast and onSuccess(true), and every other outcome gives onFailure.
     * The null-body and collected-Context rules are the same as in shutUp.
     */
    public static void kickOut(Context contexts, String tinyid, final ActionResultListener actionResultListener) {
        try {
            final WeakReference<Context> weakReference = new WeakReference<Context>(contexts);
            IMoa moa = QavsdkInitializer.getInitalizer().getIMoa();
            Map<String, String> headerMap = null;
            if (moa != null) {
                headerMap = moa.getCommonRequestHeader();
            }
            OKhttpHelper.getInstance().getAsync(ServerUrl.getAddBlack(CurLiveInfo.getRoomNum(), tinyid), new RequestListener<UserInfoCardActionResult>() {
                @Override
                public void onSuccess(int statusCode, @Nullable UserInfoCardActionResult response) {
                    handleKickOutResult(statusCode, response);
                }

                public void handleKickOutResult(int statusCode, @Nullable UserInfoCardActionResult result) {
                    if (result == null) {
                        return;
                    }
                    Context context = weakReference.get();
                    if (context == null) {
                        return;
                    }
                    if (result.code == 0) {
                        QavToast.showToast(context, R.string.kick_out_of_room_already, Toast.LENGTH_SHORT);
                        if (actionResultListener != null) {
                            actionResultListener.onSuccess(true);
                        }
                    } else {
                        QavToast.showToast(context, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                        if (actionResultListener != null) {
                            actionResultListener.onFailure();
                        }
                    }
                }

                // Same error path as shutUp: retry toast and onFailure, skipped entirely once the
                // Context is gone.
                @Override
                public void onError(int code, String error) {
                    Context context = weakReference.get();
                    if (context == null) {
                        return;
                    }
                    QavToast.showToast(context, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                    if (actionResultListener != null) {
                        actionResultListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Context context = weakReference.get();
                    if (context == null) {
                        return;
                    }
                    QavToast.showToast(context, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                    if (actionResultListener != null) {
                        actionResultListener.onFailure();
                    }
                }
            }, headerMap);
        } catch (IOException e) {
            // A synchronous failure to send is only printed here, so the listener receives no
            // call.
            e.printStackTrace();
        }
    }

    /**
     * Reports the viewer. Code 0 shows report_success, and code -5 shows report_already. Both of
     * those codes call onSuccess(true), so the caller cannot tell them apart; any other code calls
     * onFailure.
     */
    public static void report(Context contexts, String tinyid, final ActionResultListener actionResultListener) {
        try {
            final WeakReference<Context> weakReference = new WeakReference<Context>(contexts);
            IMoa moa = QavsdkInitializer.getInitalizer().getIMoa();
            Map<String, String> headerMap = null;
            if (moa != null) {
                headerMap = moa.getCommonRequestHeader();
            }
            OKhttpHelper.getInstance().getAsync(ServerUrl.getReportUrl(CurLiveInfo.getRoomNum(), tinyid), new RequestListener<UserInfoCardActionResult>() {
                @Override
                public void onSuccess(int statusCode, @Nullable UserInfoCardActionResult response) {
                    handleReportResult(statusCode, response);
                }

                public void handleReportResult(int statusCode, @Nullable UserInfoCardActionResult result) {
                    if (result == null) {
                        return;
                    }
                    Context context = weakReference.get();
                    if (context == null) {
                        return;
                    }
                    if (result.code == 0) {
                        QavToast.showToast(context, R.string.report_success, Toast.LENGTH_SHORT);
                        if (actionResultListener != null) {
                            actionResultListener.onSuccess(true);
                        }
                    } else if (result.code == -5) {
                        QavToast.showToast(context, R.string.report_already, Toast.LENGTH_SHORT);
                        if (actionResultListener != null) {
                            actionResultListener.onSuccess(true);
                        }
                    } else {
                        QavToast.showToast(context, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                        if (actionResultListener != null) {
                            actionResultListener.onFailure();
                        }
                    }
                }

                // Network error: generic toast and onFailure, unless the Context has been
                // collected.
                @Override
                public void onError(int code, String error) {
                    Context context = weakReference.get();
                    if (context == null) {
                        return;
                    }
                    QavToast.showToast(context, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                    if (actionResultListener != null) {
                        actionResultListener.onFailure();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    Context context = weakReference.get();
                    if (context == null) {
                        return;
                    }
                    QavToast.showToast(context, R.string.error_happen_try_later, Toast.LENGTH_SHORT);
                    if (actionResultListener != null) {
                        actionResultListener.onFailure();
                    }
                }
            }, headerMap);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the outcome of one action. onSuccess's flag is false only for an unmute from shutUp
     * (duration 0) and true in every other success. onFailure covers non-zero server codes (except
     * -5 from report), errors and exceptions.
     */
    public interface ActionResultListener {
        void onSuccess(boolean state);

        void onFailure();
    }

}
