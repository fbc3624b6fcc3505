/*
 * Holds an integer action code, which Command extends with a parameter string and a sender
 * profile.
 */
package com.qq.reader.liveshow.model.im.command;

public class ICommand {
    private int mAction;

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }
}
