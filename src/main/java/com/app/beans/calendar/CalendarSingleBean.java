/*
 * A serializable calendar type that declares no fields or methods of its own.
 */
package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarSingleBean implements Serializable {
}
