/*
 * A serializable type that declares no fields or methods of its own.
 */
package com.app.beans.common;

import java.io.Serializable;

public class StickBean implements Serializable {
}
