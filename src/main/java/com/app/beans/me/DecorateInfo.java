package com.app.beans.me;

import java.io.Serializable;

public class DecorateInfo implements Serializable {
}
