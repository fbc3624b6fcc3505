package com.app.beans.me;

import java.io.Serializable;

public class HotReplyListModel<T> implements Serializable {
}
