package com.app.beans.me;

import java.io.Serializable;

public class ListModel<T> implements Serializable {
}
