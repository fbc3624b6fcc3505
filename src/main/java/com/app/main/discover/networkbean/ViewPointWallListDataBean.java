/*
 * A serializable type with no fields or methods of its own.
 */
package com.app.main.discover.networkbean;

import java.io.Serializable;

public class ViewPointWallListDataBean implements Serializable {
}
