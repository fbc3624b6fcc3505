/*
 * Lets a background task start at most once per 60-second window through one shared timestamp:
 * checkCanExec claims the window, and resetNoRunning frees it and restores the app id kept in
 * InitVar.
 */
package com.jaltelio.QDLoginSDK.android.business;

import com.jaltelio.QDLoginSDK.android.business.init.InitVar;
import com.jaltelio.QDLoginSDK.util.StringUtil;

public class ServiceTaskControl {

    private static final long RUN_TIMEOUT = 60000;
    private static long beginRunTime = 0;

    /**
     * 是否可运行
     * 
     * @return
     */
    public static boolean checkCanExec() {
	long curTime = System.currentTimeMillis();
	// Example: a run begun at 5000 ms makes a call at 40000 ms fail, while a call at 65000 ms
	// succeeds and restarts the window.
	if (curTime - beginRunTime < RUN_TIMEOUT) {
	    return false;
	}
	else {
	    // 超时重置
	    beginRunTime = curTime;
	    return true;
	}
    }

    /**
     * 服务停止运行
     */
    public static void resetNoRunning() {
	if (!StringUtil.isBlank(InitVar.getOriAppId())) {
	    InitVar.setAppId(InitVar.getOriAppId());
	    InitVar.setOriAppId("");
	}
	beginRunTime = 0;
    }

}
