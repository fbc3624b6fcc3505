// Stand-in for the click callback of a custom view on the China Unicom one-tap sign-in page
// (com.unicom.xiaowo.account.shield, which no registry serves; carrier sign-in is not rebuilt).
package com.unicom.xiaowo.account.shield;

import android.content.Context;

public abstract class CustomInterface {

    public abstract void onClick(Context context);
}
