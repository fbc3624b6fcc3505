package com.app.view;

/**
 * The type of the v3 chapter editor's chapterPopup field. The editor never builds or shows one,
 * so the class holds no members.
 */
public class ChapterPopup {
}
