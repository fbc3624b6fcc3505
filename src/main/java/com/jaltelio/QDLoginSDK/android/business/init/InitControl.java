/*
 * Sets up the SDK's process-wide settings. initSDK marks the SDK as initialised, then fills
 * InitVar with the app id, area id, imei and service URL, taking each passed value when it is not
 * blank and otherwise the value stored earlier through StorageUtil. An imei or service URL given
 * by the caller is also written back to storage, but an app id or area id is not. The log switches
 * on LogUtil are then chosen from manifest meta-data or marker paths on external storage. Finally
 * the source values are saved and the resulting settings are logged.
 */
package com.jaltelio.QDLoginSDK.android.business.init;

import android.content.Context;
import android.os.Environment;

import com.jaltelio.QDLoginSDK.util.LogUtil;
import com.jaltelio.QDLoginSDK.util.PackageInfoUtil;
import com.jaltelio.QDLoginSDK.util.StorageUtil;
import com.jaltelio.QDLoginSDK.util.StringUtil;

import java.io.File;

public class InitControl {

    // 是否已初始化
    private static boolean isInit = false;
    // MetaData中用到的关键字
    private static final String META_DATA_SHOWLOG = "qd_key_showlog";

    /**
     * 检查SDK是否初始化
     * 
     * @return true 已初始化 false 未初始化
     */
    public static boolean checkSDKInit() {
	// Only reports that initSDK has been entered; the flag is set before any value is loaded and
	// is not cleared in this class.
	return isInit;
    }

    /**
     * 初始化相关信息
     * 需要的参数，appId、areaId
     * imei，由接入方传进来
     * 接入方信息source、sourceType
     * 
     * @param ctx
     * @param appId
     *            用于区别接入方的id
     * @param areaId
     *            用于区分客户端的Id
     * @param source
     *            用于区别接入方的名称
     * @param sourceType
     *            用于区别多接口接入方的名称
     * @param imei
     *            获取到的imei号，特需配置
     * @param serviceUrl
     *            接口的URL，特需配置
     */
    public static void initSDK(Context ctx, String appId, String areaId,
	    String source, String sourceType, String imei, String serviceUrl) {
	// 初始化基本信息
	isInit = true;

	// appId
	initAppId(ctx, appId);
	// areaId
	initAreaId(ctx, areaId);
	// imei
	initImei(ctx, imei);
	// serviceUrl
	initServiceUrl(ctx, serviceUrl);
	// showLog
	setShowLog(ctx);

	// 保存接入方信息
	StorageUtil.saveSource(ctx, source);
	// 保存接入方多接口信息
	StorageUtil.saveSourceType(ctx, sourceType);

	// log
	LogUtil.i("Init", "init appId[" + InitVar.getAppId() + "]");
	LogUtil.i("Init", "init areaId[" + InitVar.getAreaId() + "]");
	// getVersionCode and getVersionName cache their values on the first call, so these log lines
	// also fill InitVar's version fields.
	LogUtil.i("Init", "init versionCode[" + InitVar.getVersionCode(ctx)
		+ "]");
	LogUtil.i("Init", "init versionName[" + InitVar.getVersionName(ctx)
		+ "]");
	LogUtil.i("Init", "init serviceUrl[" + InitVar.getServiceUrl() + "]");
    }

    /**
     * 初始化appId
     */
    private static void initAppId(Context ctx, String appId) {
	// A blank appId falls back to the id read from storage, and the passed id is not saved here;
	// ResultHandler.createResult saves the id the server returns.
	if (!StringUtil.isBlank(appId)) {
	    // 配置了appId的情况
	    InitVar.setAppId(appId);
	}
	else {
	    // 没有配置appId的情况去取数据库中的appId
	    InitVar.setAppId(StorageUtil.getAppIdFromDB(ctx));
	}

    }

    /**
     * 初始化areaId
     */
    private static void initAreaId(Context ctx, String areaId) {
	if (!StringUtil.isBlank(areaId)) {
	    // 配置了areaId的情况
	    InitVar.setAreaId(areaId);
	}
	else {
	    // 没有配置areaId的情况去取数据库中的areaId
	    InitVar.setAreaId(StorageUtil.getAreaIdFromDB(ctx));
	}
    }

    /**
     * 初始化imei号
     */
    private static void initImei(Context ctx, String imei) {
	// Unlike the app id and area id, a caller-supplied imei is persisted, so a later init without
	// one reuses it.
	if (!StringUtil.isBlank(imei)) {
	    // 配置了imei的情况
	    InitVar.setImei(imei);
	    // 保存imei号到库中
	    StorageUtil.saveImei(ctx, imei);
	}
	else {
	    // 没有配置imei的情况
	    InitVar.setImei(StorageUtil.getImeiFromDB(ctx));
	}
    }

    /**
     * 初始化ServiceUrl
     * 
     * @param serviceUrl
     */
    private static void initServiceUrl(Context ctx, String serviceUrl) {
	if (!StringUtil.isBlank(serviceUrl)) {
	    // 配置了serviceUrl的情况
	    InitVar.setServiceUrl(serviceUrl);
	    // 保存到库中
	    StorageUtil.saveServiceUrl(ctx, serviceUrl);
	}
	else {
	    // 没有配置serviceUrl
	    InitVar.setServiceUrl(StorageUtil.getServiceUrlFromDB(ctx));
	}
    }

    /**
     * 判断打印log还是输出err信息
     * 
     * @param ctx
     */
    private static void setShowLog(Context ctx) {
	// 先判断配置文件是否有关键字
	String showLog = PackageInfoUtil.getMetaData(ctx, META_DATA_SHOWLOG);
	// Any meta-data value other than "0" turns logging on; a missing key or "0" leaves it off.
	LogUtil.showLog = showLog != null && !"0".equals(showLog);

	// When the meta-data did not enable logging, a directory at qdLogin/qd2show.log on external
	// storage enables it.
	if (!LogUtil.showLog && Environment.getExternalStorageDirectory() != null) {
	    File file = new File(
		    Environment.getExternalStorageDirectory().getAbsolutePath()
			    + File.separator + "qdLogin" + File.separator
			    + "qd2show.log");
	    LogUtil.showLog = file.isDirectory();
	}

	// showErr is assigned only while logging is still off; if either check above enabled logging,
	// showErr keeps the value it already had.
	if (!LogUtil.showLog && Environment.getExternalStorageDirectory() != null) {
	    File file = new File(
		    Environment.getExternalStorageDirectory().getAbsolutePath()
			    + File.separator + "qdLogin" + File.separator
			    + "qd2show.err");
	    LogUtil.showErr = file.isDirectory();
	}
    }

}
