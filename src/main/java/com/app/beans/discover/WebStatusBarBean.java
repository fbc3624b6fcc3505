package com.app.beans.discover;

import java.io.Serializable;

public class WebStatusBarBean implements Serializable {
}
