// Stand-in for the result callback of the China Unicom one-tap sign-in SDK
// (com.unicom.xiaowo.account.shield, which no registry serves; carrier sign-in is not rebuilt).
// The SDK hands each result to onResult as a JSON string.
package com.unicom.xiaowo.account.shield;

public abstract class ResultListener {

    public abstract void onResult(String result);
}
