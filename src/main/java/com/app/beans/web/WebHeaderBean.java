package com.app.beans.web;

import java.io.Serializable;

public class WebHeaderBean implements Serializable {
}
