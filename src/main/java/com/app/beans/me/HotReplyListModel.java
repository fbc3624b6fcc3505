package com.app.beans.me;

import java.io.Serializable;

public class HotReplyListModel implements Serializable {
}
