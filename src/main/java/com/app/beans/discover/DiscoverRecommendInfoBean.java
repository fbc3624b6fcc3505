package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverRecommendInfoBean implements Serializable {
}
