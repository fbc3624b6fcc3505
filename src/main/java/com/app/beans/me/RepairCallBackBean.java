package com.app.beans.me;

import java.io.Serializable;

public class RepairCallBackBean implements Serializable {
}
