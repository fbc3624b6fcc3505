package com.app.beans;

import java.io.Serializable;

public class AuthorAttendanceLogBean implements Serializable {
}
