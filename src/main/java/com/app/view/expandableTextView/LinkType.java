package com.app.view.expandableTextView;

/** The kind of link tapped in the text: a mention of a user, written [@name](id). */
public enum LinkType {
    MENTION_TYPE
}
