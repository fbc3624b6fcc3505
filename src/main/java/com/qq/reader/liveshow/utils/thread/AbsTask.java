package com.qq.reader.liveshow.utils.thread;

import android.text.TextUtils;

public abstract class AbsTask implements CallbackRunnable<AbsTask> {
    public String url;

    /**
     * New tasks start at PRIORITY_IMMEDIATELY.
     */
    private int mPriority = 4;
    public static final int PRIORITY_LOW = 1;
    public static final int PRIORITY_MID = 2;
    public static final int PRIORITY_HIGH = 3;
    public static final int PRIORITY_IMMEDIATELY = 4;

    /**
     * Higher priority sorts first: 4 against 2 gives -1, so the priority queue hands out the 4
     * first. A null counts as lower.
     */
    @Override
    public int compareTo(AbsTask another){
        if (another == null){
            return 1;
        }
        if(this.getPriority() == another.getPriority()){
            return 0;
        }
        return this.getPriority() >=  another.getPriority() ? -1 : 1;
    }


    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }

    @Override
    public void beforeCall() {

    }

    @Override
    public void afterCall() {

    }

    /**
     * Equal only with the same non-empty url, whatever the priority; a task with an empty url
     * matches nothing, not even itself.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof AbsTask) {
            boolean urlEquls = false;
            if (!TextUtils.isEmpty(url)&& !TextUtils.isEmpty(((AbsTask) o).url)){
                urlEquls = url.equals(((AbsTask) o).url);
            }

            return urlEquls;
        }
        return super.equals(o);
    }
}
