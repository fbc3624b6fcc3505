/*
 * Binds two correction marks and clicks their parts, with the listener recording the last click
 * type and mark it was handed. The first mark is not selected: its button layout is gone, and a
 * tap on its top reports IMAGE_PULL. The second is selected: its buttons and bottom layout are
 * visible, and a top tap reports nothing. Its adopt, ignore-this-time and ignore-this-novel
 * buttons report ADOPT, IGNORE_THIS_TIME and IGNORE_THIS_NOVEL with that mark.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.app.beans.write.CorrectionBean;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The correction marks' list: a row opens first, then its buttons adopt or ignore the mark. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CorrectionAdapterTest {

    @Test
    public void anOpenRowOffersItsActionsAndAClosedRowOnlyOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<CorrectionBean.CorrectBean> marks = new ArrayList<>();
        marks.add(new Gson().fromJson("{\"originWord\":\"在次\",\"correctWord\":\"再次\"}", CorrectionBean.CorrectBean.class));
        marks.add(new Gson().fromJson("{\"originWord\":\"以经\",\"correctWord\":\"已经\"}", CorrectionBean.CorrectBean.class));
        // Selecting only the second mark gives one closed row and one open row.
        marks.get(1).setSelect(true);
        CorrectionAdapter adapter = new CorrectionAdapter(0xFF3D7BF0, marks, false, activity);
        // An array lets the lambda store what it is handed; the listener's position is not kept.
        Object[] reported = new Object[2];
        adapter.setListener((type, bean, position) -> {
            reported[0] = type;
            reported[1] = bean;
        });
        FrameLayout parent = new FrameLayout(activity);

        // Each row gets its own holder, so the two bindings do not share views.
        CorrectionAdapter.CorrectionHolder closed = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(closed, 0);
        assertEquals("在次", closed.getOriginWordView().getText().toString());
        assertEquals("再次", closed.getModifyView().getText().toString());
        assertEquals(View.GONE, closed.getButtonLayout().getVisibility());
        closed.getTopLayout().performClick();
        assertEquals(CorrectionAdapter.ClickType.IMAGE_PULL, reported[0]);
        assertSame(marks.get(0), reported[1]);

        CorrectionAdapter.CorrectionHolder open = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(open, 1);
        assertEquals(View.VISIBLE, open.getButtonLayout().getVisibility());
        assertEquals(View.VISIBLE, open.getBottomLayout().getVisibility());
        // Cleared so that a silent top tap leaves null rather than the earlier IMAGE_PULL.
        reported[0] = null;
        open.getTopLayout().performClick();
        assertNull(reported[0]);
        open.getAdoptLayout().performClick();
        assertEquals(CorrectionAdapter.ClickType.ADOPT, reported[0]);
        open.getIgnoreTimeLayout().performClick();
        assertEquals(CorrectionAdapter.ClickType.IGNORE_THIS_TIME, reported[0]);
        open.getIgnoreNovelLayout().performClick();
        assertEquals(CorrectionAdapter.ClickType.IGNORE_THIS_NOVEL, reported[0]);
        // The last report carries the bound mark, the second one.
        assertSame(marks.get(1), reported[1]);
    }
}
