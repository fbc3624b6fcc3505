package com.app.view.expandableTextView;

/** The state a tap on the expand/collapse label asks for. */
public enum StatusType {
    STATUS_EXPAND, STATUS_CONTRACT
}
