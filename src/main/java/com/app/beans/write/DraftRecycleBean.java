package com.app.beans.write;

import java.io.Serializable;

public class DraftRecycleBean implements Serializable {
}
