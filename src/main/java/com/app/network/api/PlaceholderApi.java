/*
 * Declares an interface with no methods, so it defines no requests.
 */
package com.app.network.api;

public interface PlaceholderApi {
}
