package com.app.beans;

import java.io.Serializable;

public class ReplacedBean implements Serializable {
}
