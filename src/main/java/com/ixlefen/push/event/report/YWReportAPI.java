package com.ixlefen.push.event.report;

import android.content.Context;

import com.ixlefen.push.event.exceptions.InitException;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * Data report api
 */
public final class YWReportAPI {
    /**
     * Report data type
     */
    public static final int TYPE_REPORT_NOW = 1;
    public static final int TYPE_REPORT_NORMAL = 0;
    private static volatile YWReportAPI instance = null;
    private static volatile boolean hasInit = false;

    private YWReportAPI() {}

    /**
     * Get instance
     *
     * @return YWReportAPI instance
     */
    public static YWReportAPI getInstance() {
        if (!hasInit)
            throw new InitException("YWReportAPI::Init::" +
                    "invoke init(Application context,YWReportConfig config)first!");
        if (null == instance) {
            synchronized (YWReportAPI.class) {
                if (null == instance) {
                    instance = new YWReportAPI();
                }
            }
        }
        return instance;
    }

    /**
     * Init data report api
     *
     * @param context application context
     * @param config YWReportConfig instance
     */
    public static void init(Context context, YWReportConfig config) {
        if (hasInit) return;
        hasInit = _YWReportAPI.init(context, config);
    }

    /**
     * Whether YWReportAPI has invoke init method safely
     * */
    public static boolean isInit() {
        return hasInit;
    }

    /*************************************
     *          for debug
     ***************************************/
    public void deleteReports() {
        _YWReportAPI.getInstance().deleteReports();
    }

    /**
     * @hide
     */
    public void flushData() {
        _YWReportAPI.getInstance().flushData();
    }

    /**
     * @hide
     * @param time delay time to report history data
     */
    public void flushDataDelay(final long time) {
        _YWReportAPI.getInstance().flushDataDelay(time);
    }
    /**************************************************/

    /**
     * @hide
     * @return 获取当前应用程序的上下文
     */
    public Context getContext() {
        return _YWReportAPI.getInstance().getContext();
    }

    /*
    获取当前设置中批量上传到服务器的记录数目
    当当前本地SQLite数据库中的数据不大于此值时延迟上传,否则直接上传
     */
    public int getFlushBulkSize() {
        return _YWReportAPI.getInstance().getFlushBulkSize();
    }

    /*
    获取当前设置的缓存队列大小
     */
    public int getFlushCacheSize() {
        return _YWReportAPI.getInstance().getFlushCacheSize();
    }

    /*
    获取当前设置的定时上传事件
     */
    public long getFlushIntervalTime() {
        return _YWReportAPI.getInstance().getFlushIntervalTime();
    }

    /**
     * @hide
     * 获取当前设置本地SQLite数据库最大的限额
     */
    public long getMaxDiskSize() {
        return _YWReportAPI.getInstance().getMaxDiskSize();
    }

    /*
    获取当前的设置中上报的数据路径
     */
    public String getServerUrl() {
        return _YWReportAPI.getInstance().getServerUrl();
    }

    /*
    检测当前的网络是否符合设定的网络安全策略
     */
    boolean isSuitableNetPolicy() {
        return _YWReportAPI.getInstance().isSuitableNetPolicy();
    }

    /**
     * Report base point data
     *
     * @param data JSONObject parameter
     * @param reportType data report type, {@link YWReportAPI#TYPE_REPORT_NORMAL} or
     *                   {@link YWReportAPI#TYPE_REPORT_NOW}
     */
    public void report(JSONObject data, @ReportType int reportType) {
        _YWReportAPI.getInstance().report(data, reportType);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface ReportType{}
}
