package com.app.beans.write;

import java.io.Serializable;

public class UserCorrectSetBean implements Serializable {
}
