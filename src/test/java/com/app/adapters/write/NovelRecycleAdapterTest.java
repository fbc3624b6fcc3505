/*
 * Parses two recycled works from an authorNovels JSON answer and binds the second one to a holder.
 * It checks that row's title, status and clearing time, then taps its manage layout and finally
 * clears the adapter with null.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.widget.FrameLayout;

import com.app.beans.write.DraftRecycleBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The recycle bin's rows: each shows the work's title, status and clearing time, its manage
 * button hands on that work, and an empty answer shows no rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelRecycleAdapterTest {

    @Test
    public void showsTheRecycledWorksAndHandsOnTheManagedOne() {
        DraftRecycleBean bean = new Gson().fromJson("{\"authorNovels\":[{\"CBID\":\"10001\",\"title\":\"山海\",\"statusText\":\"连载中\",\"clearTime\":\"30天后清除\"},"
                + "{\"CBID\":\"10002\",\"title\":\"旧梦\",\"statusText\":\"已完本\",\"clearTime\":\"29天后清除\"}]}", DraftRecycleBean.class);
        // The works are copied into a new list before they reach the adapter.
        NovelRecycleAdapter adapter = new NovelRecycleAdapter(new ArrayList<>(bean.getAuthorNovels()));
        DraftRecycleBean.DraftRecycleBeanItem[] managed = new DraftRecycleBean.DraftRecycleBeanItem[1];
        // The listener keeps only the item; its position is dropped.
        adapter.setOnRecycleClickListener((position, item) -> managed[0] = item);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

        NovelRecycleAdapter.NovelRecycleHolder row = adapter.onCreateViewHolder(parent, 0);
        // Binding position 1 checks that the row takes the second work, not the first.
        adapter.onBindViewHolder(row, 1);
        assertEquals("旧梦", row.getTitleView().getText().toString());
        assertEquals("已完本", row.getStatusView().getText().toString());
        assertEquals("29天后清除", row.getTimeView().getText().toString());

        row.getManageLayout().performClick();
        // The listener gets the same item object as the parsed bean holds, the one with CBID
        // 10002.
        assertSame(bean.getAuthorNovels().get(1), managed[0]);
        assertEquals("10002", managed[0].getCBID());

        // setData(null) is accepted and leaves the adapter with 0 rows.
        adapter.setData(null);
        assertEquals(0, adapter.getItemCount());
    }
}
