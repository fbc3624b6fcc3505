package com.app.beans.calendar;

import java.io.Serializable;

public class CalendarUpBean implements Serializable {
}
