package com.app.beans.write;

import java.io.Serializable;

public class ShortCutKeyIconBean implements Serializable {
}
