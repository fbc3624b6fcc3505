/*
 * Chooses a VersionCode from AppContext.APP_ID and AREA_ID when an instance is constructed;
 * because the constructor is private, getInstance is the only public way to get an instance.
 */
package com.ixlefen.pay.core.utils;

import shellsuperv.vmppro;

public class VersionCodeManager
{
    private static final int VERSION_CODE_HONGXIU = 3;
    private static final int VERSION_CODE_QIDIAN = 1;
    private static final int VERSION_CODE_XIAOYUE = 2;
    private static final int VERSION_CODE_YANBA = 1;
    private static final int VERSION_CODE_ZUOJIA = 1;
    private static VersionCodeManager mInstance;
    public int VersionCode;

    static
    {
        vmppro.init(1183);
    }

    private VersionCodeManager()
    {
        // The values are read only once, here, so APP_ID and AREA_ID must be set first. For
        // example, app 41 in area 3 gives 3, app 36 in area 3 gives 2, and any pair not listed
        // gives 1.
        int appId = AppContext.APP_ID;
        if (appId == 36 && AppContext.AREA_ID == 3)
        {
            VersionCode = 2;
        }
        else if (appId == 43 && AppContext.AREA_ID == 3)
        {
            VersionCode = 1;
        }
        else if (appId == 41 && AppContext.AREA_ID == 3)
        {
            VersionCode = 3;
        }
        else if (appId == 44 && AppContext.AREA_ID == 2)
        {
            VersionCode = 1;
        }
        else
        {
            VersionCode = 1;
        }
    }

    public static native VersionCodeManager getInstance();
}
