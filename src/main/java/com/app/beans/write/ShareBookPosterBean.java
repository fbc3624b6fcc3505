package com.app.beans.write;

import java.io.Serializable;

public class ShareBookPosterBean implements Serializable {
}
