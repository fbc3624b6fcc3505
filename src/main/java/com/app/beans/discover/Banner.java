package com.app.beans.discover;

import java.io.Serializable;

public class Banner implements Serializable {
}
