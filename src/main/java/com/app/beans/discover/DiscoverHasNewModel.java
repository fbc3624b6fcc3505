package com.app.beans.discover;

import java.io.Serializable;

public class DiscoverHasNewModel implements Serializable {
}
