package com.app.beans.write;

import java.io.Serializable;

public class SearchChapterMoreParam implements Serializable {
}
