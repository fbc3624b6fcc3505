/*
 * Stand-in for the AgentWeb library (not served by any registry), vendored by the account SDK
 * into this package: the web view holder, which the SDK's screens only keep in a field.
 */
package com.ixlefen.allavo.ui.agentweb;

public class AgentWeb {
}
