package com.app.beans;

import java.io.Serializable;

public class AuthorDynamicConfigBean implements Serializable {
}
