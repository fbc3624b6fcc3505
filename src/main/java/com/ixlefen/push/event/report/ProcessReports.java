/*
 * Collects JSON report events, buffers them in memory and in a persistent store, and uploads
 * stored batches to the configured server from a dedicated network thread. Caller requests are
 * posted as tasks to the ReportDBHandler thread, which owns the in-memory list and store writes,
 * then queue FLUSH_QUEUE or DELETE_REPORTS messages for the Worker thread. There, reportData pulls
 * batches from the store, compresses, Base64-encodes and signs them, and hands the URL, body and
 * this instance to the IPv6 interceptor. A batch is deleted after success or a non-retryable
 * failure; network and 5xx errors keep it and may schedule a limited number of delayed retries.
 */
package com.ixlefen.push.event.report;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ixlefen.push.YWPushSDK;
import com.ixlefen.push.event.exceptions.ConnectErrorException;
import com.ixlefen.push.event.exceptions.ResponseErrorException;
import com.ixlefen.push.event.report.disk.IPersistData;
import com.ixlefen.push.event.report.disk.db.ReportDbDao;
import com.ixlefen.push.ipv6.IPv6Interceptor;
import com.ixlefen.push.util.AESUtil;
import com.ixlefen.push.util.Base64Encoder;
import com.ixlefen.push.util.YWPushLog;
import com.ixlefen.push.util.YWUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/*process reports enqueue send to server*/
public class ProcessReports {
    /**
     * Key and IV given to AESUtil.encrypt when reportData builds the sign field of each upload.
     */
    public static final String SECRET_KEY = "YOUR_AES_KEY_16B";         /*encrypt aes secret key*/
    public static final String ENCRYPT_AES_VECTOR = "9268774885601032"; /*encrypt aes vector*/
    private static final String TAG = "ProcessReports";
    /**
     * Message codes on the Worker handler: FLUSH_QUEUE runs reportData, DELETE_REPORTS wipes the
     * store.
     */
    private static final int FLUSH_QUEUE = 1;
    private static final int DELETE_REPORTS = 2;
    /**
     * Retry budget armed by each immediate report; it also sets retry delays as (MAX_RETRY_TIME -
     * retriesLeft) seconds, so 1000 ms and then 2000 ms.
     */
    private static final int MAX_RETRY_TIME = 2;
    public static final String CHARSET_UTF8 = "UTF-8";

    private static volatile ProcessReports instance;

    private final IPersistData mPersistData;                            /*dealReports cache*/
    /**
     * Normal reports wait here until the flush cache size is reached; within this class it is
     * touched only from tasks on the ReportDBHandler thread.
     */
    private List<JSONObject> mReportsList = new ArrayList<>();          /*reports collection*/
    /**
     * Retries still allowed after a failed upload; set to MAX_RETRY_TIME by immediate reports and
     * reset to 0 whenever a batch is deleted.
     */
    private AtomicInteger mRetryTime = new AtomicInteger(0);
    /**
     * Debug-only counters: reports enqueued versus uploads accepted, logged together as a rate in
     * postReport.
     */
    private AtomicInteger pushCount = new AtomicInteger(0);
    private AtomicInteger arriveCount = new AtomicInteger(0);
    private Worker mWorker;
    private Context mContext;
    private IPv6Interceptor mIPv6Interceptor;

    private ProcessReports(Context context) {
        mContext = context;
        mPersistData = ReportDbDao.getInstance();
        // Creating the Worker starts its HandlerThread at once, so messages can be queued as soon
        // as the singleton exists.
        mWorker = new Worker();
        HashMap<String, String> mapper = new HashMap<>();
        mapper.put("report.example", "reportv6.example");
        mIPv6Interceptor = new IPv6Interceptor(mapper);
    }

    /**
     * Uploads need all three: a non-empty server URL, an available network and an allowed net
     * policy. YWReportAPI.getInstance throws InitException before init.
     */
    private boolean checkCondition() {
        if (TextUtils.isEmpty(YWReportAPI.getInstance().getServerUrl())) return false;
        if (!YWUtil.isNetworkAvailable(mContext)) return false;
        if (!YWReportAPI.getInstance().isSuitableNetPolicy()) return false;
        return true;
    }

    /*只用于处理post数据的接受工作*/
    private static byte[] getBytes(InputStream is) throws IOException {
        // Reads the stream to its end in 8 KB chunks and returns every byte; an empty stream
        // yields an empty array. The caller closes the input stream.
        ByteArrayOutputStream baos = null;
        try {
            int len;
            byte[] buf = new byte[8192];
            baos = new ByteArrayOutputStream();
            while ((len = is.read(buf)) != -1)
                baos.write(buf, 0, len);
            baos.flush();
            return baos.toByteArray();
        } finally {
            YWUtil.close(baos);
        }
    }

    /**
     * Double-checked lazy creation; only the context from the first call is kept and later ones
     * are ignored.
     */
    public static ProcessReports getInstance(Context context) {
        if (null == instance) {
            synchronized (ReportManager.class) {
                if (null == instance) {
                    instance = new ProcessReports(context);
                }
            }
        }
        return instance;
    }

    void deleteReports() {
        // Runs on the DB thread so the list clear is ordered with pending enqueue tasks; the store
        // wipe goes to the Worker, so it waits behind any upload already queued there.
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                mReportsList.clear();
                Message message = Message.obtain();
                message.what = DELETE_REPORTS;
                mWorker.runMessage(message);
            }
        });
    }

    /**
     * @param reportType respect to enum {@link YWReportAPI.ReportType}
     */
    void enqueueReport(final int reportType, final JSONObject data) {
        // Immediate reports are stored at once, arm retries and flush now. Normal reports collect
        // in the list; with a cache size of 10, nine calls return early and the tenth writes all
        // ten to the store.
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                if (YWPushSDK.isAPIDebug()) {
                    pushCount.getAndIncrement();
                    if (YWReportAPI.TYPE_REPORT_NOW == reportType)
                        YWPushLog.i(TAG, String.format("pushCount: %s right now", pushCount.get()));
                    else
                        YWPushLog.i(TAG, String.format("pushCount: %s", pushCount.get()));
                }
                int state;
                if (YWReportAPI.TYPE_REPORT_NOW == reportType) {
                    state = mPersistData.addJSON(data);
                    // Gives a failed immediate upload up to MAX_RETRY_TIME delayed retries in
                    // reportData.
                    mRetryTime.set(MAX_RETRY_TIME);
                } else {
                    mReportsList.add(data);
                    if (mReportsList.size() >= YWReportAPI.getInstance().getFlushCacheSize()) {
                        state = mPersistData.addJSON(mReportsList);
                        // The list is cleared only when addJSON returns a positive state;
                        // otherwise it is kept and written again at the next threshold add or
                        // syncData.
                        if (state > 0)
                            mReportsList.clear();
                    } else return;
                }
                Message message = Message.obtain();
                message.what = FLUSH_QUEUE;
                // Flush now for immediate reports, for a state of -2, or when the state exceeds
                // the bulk size; otherwise wait the flush interval. A delayed flush is dropped if
                // one is already pending, so the timer is not pushed back.
                if (YWReportAPI.TYPE_REPORT_NOW == reportType ||
                        state == -2 || state > YWReportAPI.getInstance().getFlushBulkSize()) {
                    mWorker.runMessage(message);
                } else {
                    long time = YWReportAPI.getInstance().getFlushIntervalTime();
                    mWorker.runMessageDelay(message, time);
                }

            }
        });
    }

    void flushData() {
        flushDataDelay(0L);
    }

    /**
     * Moves any buffered reports into the store first, then schedules a flush. If a FLUSH_QUEUE is
     * already pending, runMessageDelay drops this one and the earlier timing stands.
     */
    void flushDataDelay(final long time) {
        ReportDBHandler.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                syncData();
                Message message = Message.obtain();
                message.what = FLUSH_QUEUE;
                mWorker.runMessageDelay(message, time);
            }
        });
    }

    /**
     * Sends the body as UTF-8 JSON by POST. Success needs HTTP 200 and a JSON code of 0; a missing
     * code or unparsable body gives -1 and a ResponseErrorException. IOExceptions become
     * ConnectErrorException.
     */
    public void postReport(String uri, String encodeReports) throws ResponseErrorException, ConnectErrorException {
        HttpURLConnection connection = null;
        BufferedOutputStream bos = null;
        InputStream ins = null;
        int response = -1;
        try {
            connection = (HttpURLConnection) new URL(uri).openConnection();
            if (null == connection)
                throw new ConnectErrorException("connection is null!");
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("content-type", "application/json; charset=utf-8");

            bos = new BufferedOutputStream(connection.getOutputStream());
            bos.write(encodeReports.getBytes(CHARSET_UTF8));
            bos.flush();
            try {
                // getInputStream throws FileNotFoundException for some error statuses, so the
                // error stream is read instead and its body can still be parsed and logged.
                ins = connection.getInputStream();
            } catch (FileNotFoundException e) {
                YWPushLog.printStackTrace(e);
                ins = connection.getErrorStream();
            }
            byte[] data = getBytes(ins);
            ins.close();
            String retResponse = new String(data, CHARSET_UTF8);

            response = connection.getResponseCode();
            int retCode = -1;

            try {
                JSONObject jRetMsg = new JSONObject(retResponse);
                // Code defaults to -1, which counts as failure below.
                retCode = jRetMsg.optInt("code", -1);
            } catch (JSONException e) {
                YWPushLog.printStackTrace(e);
            }

            if (YWPushSDK.isAPIDebug()) {
                if (response == HttpURLConnection.HTTP_OK && retCode == 0) {
                    arriveCount.getAndIncrement();
                    YWPushLog.i(TAG, String.format("valid report: %s", encodeReports));
                } else {
                    YWPushLog.i(TAG, String.format("invalid report: %s", encodeReports));
                    YWPushLog.i(TAG, String.format(Locale.CHINA, "ret code: %s", response));
                    YWPushLog.i(TAG, String.format(Locale.CHINA, "ret_response: %s", retResponse));
                }
                YWPushLog.i(TAG, String.format("rate: %s:%s___%s", arriveCount.get(), pushCount.get(), encodeReports));
            }
            // For example HTTP 200 with code 1 still throws, carrying the HTTP status as
            // responseCode.
            if (response != HttpURLConnection.HTTP_OK || retCode != 0)
                throw new ResponseErrorException(response, String.format("report fail with response %s", retResponse));
        } catch (IOException e) {
            throw new ConnectErrorException(e);
        } finally {
            // Streams are closed and the connection disconnected on success and on every exception
            // path.
            YWUtil.close(bos, ins);
            if (connection != null)
                connection.disconnect();
        }
    }

    /**history report task*/
    void reportData() {
        try {
            // An exception from the check itself is only logged, and the upload loop still runs.
            if (!checkCondition()) return;
        } catch (Exception ignore) {
            YWPushLog.printStackTrace(ignore);
        }
        /*每次只拿出50条*/
        int MaxFlush = 50;
        String[] stringEntry;
        String reports;
        String encodeReports;
        String sign;
        String errorMsg;
        //dealReports once
        while (MaxFlush > 0) {
            if (YWPushSDK.isAPIDebug())
                stringEntry = mPersistData.generateDataString(50);
            else
                stringEntry = mPersistData.generateDataString(50);
            if (stringEntry == null) return;
            // Entry 0 is the key used to delete this batch afterwards; entry 1 is the report
            // payload.
            String key = stringEntry[0];
            reports = stringEntry[1];
            encodeReports = sign = errorMsg = null;
            // reports that failed on the network are kept for a retry, all others are deleted
            boolean needRetry = false;
            try {
                try {
                    encodeReports = Base64Encoder.encode(YWUtil.compressData(reports, CHARSET_UTF8));
                    int len = encodeReports.length();
                    // The sign covers only the last 8 characters of the encoded payload, or all of
                    // it when shorter; a length of 100 signs characters 92 to 99.
                    sign = AESUtil.encrypt((len < 8 ? encodeReports : encodeReports.substring(len - 8, len)),
                            SECRET_KEY,
                            ENCRYPT_AES_VECTOR);
                } catch (Exception e) {
                    e.printStackTrace();
                    sign = null;
                }
                // Breaking here still runs the finally block with needRetry false, so an
                // unencodable batch is deleted and retries cleared before the loop ends.
                if (TextUtils.isEmpty(encodeReports) || TextUtils.isEmpty(sign))
                    break;
                JSONObject json = new JSONObject();
                json.put("reports", encodeReports);
                json.put("sign", sign);
                json.put("timeStamp", System.currentTimeMillis());
                if (YWPushSDK.isAPIDebug())
                    YWPushLog.i(TAG, "wait report: " + json.toString());

                String uri = YWReportAPI.getInstance().getServerUrl();
                // Passes this instance along with the URL and JSON body; upload failures reach the
                // catches below as exceptions.
                mIPv6Interceptor.interceptor(uri, json.toString(), this);
            } catch (ResponseErrorException e) {
                errorMsg = "Response error: " + e.getMessage();
                // a server error is retried; a batch the server rejects is deleted
                needRetry = e.responseCode >= HttpURLConnection.HTTP_INTERNAL_ERROR;
            } catch (JSONException e) {
                errorMsg = "JSONException: " + e.getMessage();
            } catch (ConnectErrorException e) {
                errorMsg = "Connect error: " + e.getMessage();
                needRetry = true;
            } catch (Exception e) {
                errorMsg = e.getMessage();
                needRetry = true;
            } finally {
                if (!TextUtils.isEmpty(errorMsg))
                    YWPushLog.i(TAG, errorMsg);
                // Every non-retry outcome, success included, deletes the batch and clears the
                // retry budget, so a later failure schedules no retry unless an immediate report
                // re-arms it.
                if (!needRetry) {
                    mRetryTime.set(0);
                    MaxFlush = mPersistData.deleteReports(key);
                }
            }
            // The failed batch stays in the store; the loop stops so it is not re-sent at once.
            if (needRetry)
                break;
        }

        // With no retries left, stored reports wait for the next enqueue or flush request.
        if (mRetryTime.get() <= 0) return;
        //retry connect
        int retryLeft = mRetryTime.decrementAndGet();
        if (retryLeft >= 0) {
            Message msg = Message.obtain();
            msg.what = FLUSH_QUEUE;
            // With MAX_RETRY_TIME 2: the first failure leaves 1 and waits 1000 ms, the second
            // leaves 0 and waits 2000 ms, and the third finds 0 and stops.
            long time = (MAX_RETRY_TIME - retryLeft) * 1000;
            // Removes pending FLUSH_QUEUE messages so this retry replaces them rather than adding
            // another.
            mWorker.clearAndRunMessageDelay(msg, time);
            YWPushLog.i(TAG, "retry once with count: " + (retryLeft + 1) + "time: " + time);
        }
    }

    /*push queue data to dealReports*/
    void syncData() {
        try {
            // Writes the buffered list to the store; it is cleared only on a positive state, and
            // any exception is logged so the caller's scheduling continues.
            if (mReportsList.isEmpty()) return;
            int state = mPersistData.addJSON(mReportsList);
            if (state > 0)
                mReportsList.clear();
        } catch (Exception e) {
            YWPushLog.printStackTrace(e);
        }
    }

    /**
     * Owns one minimum-priority HandlerThread, so uploads and store wipes run one at a time in
     * message order. Each send method is a no-op when the handler is missing.
     */
    private class Worker {
        private Handler mNetHandler;

        Worker() {
            HandlerThread workerThread = new HandlerThread("ReportNetHandlerThread",
                    Thread.MIN_PRIORITY);
            workerThread.start();
            mNetHandler = new NetHandler(workerThread.getLooper());
        }

        void clearAndRunMessageDelay(Message msg, long time) {
            if (null == mNetHandler) {
                YWPushLog.i(TAG, "worker has not been init safely");
                return;
            }
            // Unlike runMessageDelay, this replaces any pending message with the same code instead
            // of deferring to it.
            mNetHandler.removeMessages(msg.what);
            mNetHandler.sendMessageDelayed(msg, time);
        }

        void runMessage(Message msg) {
            if (null == mNetHandler) {
                YWPushLog.i(TAG, "worker has not been init safely");
                return;
            }
            // Queues without checking for duplicates, so an immediate flush can join one already
            // pending.
            mNetHandler.sendMessage(msg);
        }

        void runMessageDelay(Message msg, long time) {
            if (null == mNetHandler) {
                YWPushLog.i(TAG, "worker has not been init safely");
                return;
            }
            // Keeps only one pending message per code; a later request with a shorter delay does
            // not move it earlier.
            if (mNetHandler.hasMessages(msg.what)) return;
            mNetHandler.sendMessageDelayed(msg, time);
        }

        private class NetHandler extends Handler {
            public NetHandler(Looper looper) {
                super(looper);
            }

            @Override
            public void handleMessage(Message msg) {
                // Exceptions are logged and swallowed so the looper thread keeps processing later
                // messages.
                try {
                    switch (msg.what) {
                        case FLUSH_QUEUE:
                            reportData();
                            break;
                        case DELETE_REPORTS:
                            mPersistData.deleteAllReports();
                            break;
                    }
                } catch (Exception e) {
                    YWPushLog.printStackTrace(e);
                }
            }
        }
    }
}
