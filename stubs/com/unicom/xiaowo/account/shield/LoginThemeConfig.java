// Stand-in for the page theme of the China Unicom one-tap sign-in page
// (com.unicom.xiaowo.account.shield, which no registry serves; carrier sign-in is not rebuilt).
// The app only passes instances along; this stand-in holds nothing.
package com.unicom.xiaowo.account.shield;

public class LoginThemeConfig {
}
