package com.app.beans.me;

import java.io.Serializable;

public class LabelBean implements Serializable {
}
