package com.app.beans.discover;

import java.io.Serializable;

public class DicoverListType implements Serializable {
}
