package com.app.beans;

import java.io.Serializable;

public class NovelTypeBean implements Serializable {
}
