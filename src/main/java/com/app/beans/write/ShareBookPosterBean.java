package com.app.beans.write;

import java.util.ArrayList;

/**
 * The share posters of a book, one item per page of the poster pager.
 */
public class ShareBookPosterBean extends ArrayList<ShareBookPosterBeanItem> {
}
