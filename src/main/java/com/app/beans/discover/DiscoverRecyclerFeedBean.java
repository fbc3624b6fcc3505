package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverRecyclerFeedBean implements Serializable {
}
