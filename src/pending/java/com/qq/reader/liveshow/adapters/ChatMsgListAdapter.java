/*
 * Backs a ListView of chat messages with a synchronized list of ListItem objects. New messages are
 * appended at the end, and history is inserted at the front, after a leading type-7 message if
 * there is one. notifyDataSetChanged trims the list to the newest 200 items and then scrolls to
 * the bottom, unless the user is scrolling by touch. The adapter is also the list's scroll
 * listener. It reports the start of a touch scroll to the callback, and again when the user
 * settles on the last row, so the caller can resume auto-scrolling.
 */
package com.qq.reader.liveshow.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.qq.reader.liveshow.R;
import com.qq.reader.liveshow.inject.IUserActionCallback;
import com.qq.reader.liveshow.model.im.viewdata.CommonMessageListItem;
import com.qq.reader.liveshow.model.im.viewdata.ListItem;
import com.qq.reader.liveshow.utils.ChatListViewHolder;
import com.qq.reader.liveshow.utils.SxbLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 聊天消息列表的适配器<br>
 * 负责更新界面相关功能 处理用户的触屏不滚事件
 **/
public class ChatMsgListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    public static final int TYPE_TEXT_SEND = 0;
    public static final int TYPE_TEXT_RECV = 1;

    private static String TAG = "ChatMsgListAdapter";

    // 动画的时长
    private final static int ANIMATORDURING = 8000;
    // 最大动画个数
    private final static int MAXANIMATORCOUNT = 8;

    /**
     * Upper bound on retained items; clearFinishItem removes the oldest items from index 0 until
     * the size is back at this value.
     */
    private static final int MAXITEMCOUNT = 200;
    private static final int ITEMCOUNT = 3;
    private Context context;
    /**
     * Single calls are atomic through the synchronized wrapper, but the bulk add in
     * addNewData(List) and the trim loop also lock the list explicitly.
     */
    private final List<ListItem> adapterList = Collections
            .synchronizedList(new ArrayList<ListItem>());
    private ListView mListView;
    /**
     * Set when a touch scroll starts and cleared only after the user comes to rest on the last
     * row.
     */
    private boolean isUserTouched = false;
    /**
     * True from a touch scroll until the list goes idle; while it is true, notifyDataSetChanged
     * skips trimming and auto-scrolling.
     */
    private boolean mScrolling = false;
    private IUserActionCallback mCallback;

    public ChatMsgListAdapter(Context context, ListView mListView,
                              IUserActionCallback callback) {
        this.context = context;
        this.mListView = mListView;
        this.mCallback = callback;

        // A ListView holds a single OnScrollListener, so this replaces any listener set earlier.
        this.mListView.setOnScrollListener(this);
    }

    public void addNewData(List<ListItem> list) {
        synchronized (adapterList) {
            adapterList.addAll(list);
        }
    }

    /**
     * The size check guards get(0) on an empty list. Example: with [A(type 7), B] and history [H1,
     * H2], the result is [A, H1, H2, B].
     */
    public void addHistoryMsg(List<? extends ListItem> listItem) {
        int size = adapterList.size();
        if (size > 0) {
            ListItem lastItem = adapterList.get(0);
            // 首条为类型7的消息时，历史消息插在其后
            if (lastItem instanceof CommonMessageListItem
                    && ((CommonMessageListItem) lastItem).getType() == 7) {
                adapterList.addAll(1, listItem);
            } else {
                adapterList.addAll(0, listItem);
            }
        } else {
            adapterList.addAll(listItem);
        }

    }

    /**
     * The row is not shown until notifyDataSetChanged runs.
     */
    public void addNewData(ListItem listItem) {
        adapterList.add(listItem);
    }

    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int i) {
        return adapterList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // IDs are positions, so every ID shifts when clearFinishItem removes items from the front.
        return i;
    }

    /**
     * 主要是对于数据实现的修改
     **/
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ListItem item = adapterList.get(i);
        ChatListViewHolder holder = null;
        // A tag keyed by the layout id marks a view inflated from that layout, so a recycled view
        // from a different layout lacks it and is inflated again.
        if (convertView == null || convertView.getTag(item.getListItemLayoutId()) == null) {
            convertView = LayoutInflater.from(context).inflate(
                    item.getListItemLayoutId(), null);
            holder = new ChatListViewHolder(convertView);
            // A recycled view of the same layout keeps the holder from its first inflation;
            // attachView rebinds it to the current item.
            convertView.setTag(R.id.tag_first, holder);
            convertView.setTag(item.getListItemLayoutId(), holder);
        } else {
            holder = (ChatListViewHolder) convertView.getTag(R.id.tag_first);
        }
        item.attachView(holder, i);
        return convertView;
    }

    private void clearFinishItem() {
        try {
            synchronized (adapterList) {
                // Example: at 203 items, the loop removes the 3 oldest, leaving 200.
                while (adapterList.size() > MAXITEMCOUNT) {
                    adapterList.remove(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void notifyDataSetChanged() {

        SxbLog.v(TAG, "notifyDataSetChanged->scroll: " + mScrolling);
        // Refreshing alone here keeps the list from jumping under the user's finger; trimming
        // waits for the next call made while idle.
        if (mScrolling) {
            super.notifyDataSetChanged();
            return;
        }
        clearFinishItem();
        super.notifyDataSetChanged();
        // Posted so the scroll runs after the ListView has taken the new count. Example: 150 rows
        // with first visible 145 gives 149-145=4, under 10, so it scrolls smoothly; with first
        // visible 100 it jumps with setSelection.
        mListView.post(new Runnable() {
            @Override
            public void run() {
                int lastItem = mListView.getCount() - 1;
                if ((lastItem - mListView.getFirstVisiblePosition()) < 10) {
                    mListView.smoothScrollToPosition(lastItem);
                } else {
                    mListView.setSelection(lastItem);
                }
            }
        });
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                SxbLog.e("list", "SCROLL_STATE_IDLE");
                mScrolling = false;
                // 手指触摸，调用者发现已经滑动到底部则通知需要自动滚动
                if (isUserTouched) {
                    // Reports only when the last row is actually visible, so the touched flag
                    // survives stops above the bottom.
                    if (mListView.getLastVisiblePosition() == mListView.getCount() - 1) {
                        mCallback.onUserScrollToBottom();
                        isUserTouched = false;
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                SxbLog.e("list", "SCROLL_STATE_TOUCH_SCROLL");
                mCallback.onUserTouch();
                isUserTouched = true;
                mScrolling = true;
                break;
            // A fling leaves mScrolling as the preceding touch scroll set it, true, until the list
            // goes idle.
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                SxbLog.e("list", "SCROLL_STATE_FLING");
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        SxbLog.e(TAG, "onScroll f=" + firstVisibleItem + " v="
                + visibleItemCount + " t=" + totalItemCount);
    }

    /**
     * Neither clearing nor addFirst refreshes the view; the caller must call notifyDataSetChanged.
     */
    public void clearData() {
        adapterList.clear();
    }

    public void addFirst(CommonMessageListItem commonItem) {
        adapterList.add(0, commonItem);
    }

}
