package com.mcxtzhang.indexlib.IndexBar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the index bar of the SuspensionIndexBar library (not served by a registry): it
 * files each entry under the first letter of its text in pinyin, sorts the list by pinyin (entries
 * that need no pinyin stay on top in their order), draws the letters in a column and, when a
 * letter is touched, scrolls the list to the first entry filed under it.
 */
public class IndexBar extends View {
    private static final List<String> ALL_TAGS = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H",
            "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> tags = new ArrayList<>(ALL_TAGS);
    private boolean needRealIndex;
    private LinearLayoutManager layoutManager;
    private List<? extends BaseIndexPinyinBean> sourceDatas;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /** true: show only the letters that entries are filed under; false: all of A-Z and #. */
    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        this.needRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        this.sourceDatas = sourceDatas;
        if (sourceDatas != null) {
            fileUnderTags(sourceDatas);
            if (needRealIndex) {
                tags = new ArrayList<>();
                for (BaseIndexPinyinBean bean : sourceDatas) {
                    if (bean.isNeedToPinyin() && !tags.contains(bean.getBaseIndexTag())) {
                        tags.add(bean.getBaseIndexTag());
                    }
                }
            }
        }
        return this;
    }

    private static void fileUnderTags(List<? extends BaseIndexPinyinBean> datas) {
        int top = 0;
        for (BaseIndexPinyinBean bean : datas) {
            if (!bean.isNeedToPinyin()) {
                top++;
                continue;
            }
            String pinyin = toPinyin(bean.getTarget());
            bean.setBaseIndexPinyin(pinyin);
            String first = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            bean.setBaseIndexTag(first.matches("[A-Z]") ? first : "#");
        }
        // Entries that need no pinyin are expected at the head of the list and keep their places.
        Collections.sort(datas.subList(Math.min(top, datas.size()), datas.size()), new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean a, BaseIndexPinyinBean b) {
                boolean aOther = "#".equals(a.getBaseIndexTag());
                boolean bOther = "#".equals(b.getBaseIndexTag());
                if (aOther != bOther) {
                    return aOther ? 1 : -1;
                }
                return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
            }
        });
    }

    private static String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            if (readings != null && readings.length > 0) {
                // A reading ends with its tone digit, which the sort key leaves out.
                sb.append(readings[0].replaceAll("[0-9]", "").toUpperCase());
            } else {
                sb.append(Character.toUpperCase(c));
            }
        }
        return sb.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tags.isEmpty()) {
            return;
        }
        float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / tags.size();
        for (int i = 0; i < tags.size(); i++) {
            float y = getPaddingTop() + cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(tags.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (tags.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float cell = (float) (getHeight() - getPaddingTop() - getPaddingBottom()) / tags.size();
                int index = (int) ((event.getY() - getPaddingTop()) / cell);
                index = Math.max(0, Math.min(tags.size() - 1, index));
                scrollTo(tags.get(index));
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollTo(String tag) {
        if (layoutManager == null || sourceDatas == null) {
            return;
        }
        for (int i = 0; i < sourceDatas.size(); i++) {
            if (tag.equals(sourceDatas.get(i).getBaseIndexTag())) {
                layoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
