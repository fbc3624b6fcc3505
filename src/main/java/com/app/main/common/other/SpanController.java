package com.app.main.common.other;

/** The type of the chapter editor's span controller field; the editor calls none of its members. */
public class SpanController {
}
