package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverTabBean implements Serializable {
}
