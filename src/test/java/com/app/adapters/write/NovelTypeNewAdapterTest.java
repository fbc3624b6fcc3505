/*
 * Feeds NovelTypeNewAdapter a list of rows, each a list of categories, and binds rows by hand to
 * check the row layout. Row 0 holds a selected category with one subcategory, so its child panel
 * opens and its rv_child gets a NovelTypeNewChildAdapter. Clicks on a category cell and on a bound
 * child are traced to the two listeners. Row 1 has no selected category, so its child panel stays
 * gone and has no adapter.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.beans.NovelTypeBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The categories of create step three, three to a row: tapping a category hands it on; a chosen
 * category opens its subcategories under its row, and tapping one of them hands on the category
 * and the subcategory together; a row with no chosen category keeps its subcategories closed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NovelTypeNewAdapterTest {

    @Test
    public void opensTheChosenCategorysSubcategoriesAndHandsOnTheChoice() {
        // Row 0 has 玄幻 (selected, with subcategory 11) and 都市; row 1 has only 历史.
        List<List<NovelTypeBean>> rows = new Gson().fromJson(
                "[[{\"cateId\":1,\"cateName\":\"玄幻\",\"selected\":true,\"subCates\":[{\"cateId\":11,\"cateName\":\"东方玄幻\"}]},"
                        + "{\"cateId\":2,\"cateName\":\"都市\",\"subCates\":[]}],"
                        + "[{\"cateId\":3,\"cateName\":\"历史\",\"subCates\":[]}]]",
                new TypeToken<List<List<NovelTypeBean>>>() { }.getType());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        NovelTypeNewAdapter adapter = new NovelTypeNewAdapter(rows, parent.getContext(), "man");
        NovelTypeBean[] cate = new NovelTypeBean[1];
        NovelTypeBean[][] sub = new NovelTypeBean[1][];
        // Each listener writes into a one-slot array; the subcategory listener keeps the parent
        // category and the child together.
        adapter.setCateClickListener((position, pos, bean) -> cate[0] = bean);
        adapter.setSubCateClickListener((bean, childBean) -> sub[0] = new NovelTypeBean[]{bean, childBean});

        NovelTypeNewAdapter.NovelTypeHolder first = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(first, 0);
        assertEquals("玄幻", ((TextView) first.itemView.findViewById(R.id.tv_one)).getText().toString());
        // The selected first cell shows rl_icon_one, while the unselected second cell keeps
        // rl_icon_two INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.rl_icon_one).getVisibility());
        assertEquals(View.INVISIBLE, first.itemView.findViewById(R.id.rl_icon_two).getVisibility());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.ll_child).getVisibility());

        // Clicking the second cell must report that cell's own bean, 都市, even though it is not the
        // selected one.
        first.itemView.findViewById(R.id.rl_two).performClick();
        assertSame(rows.get(0).get(1), cate[0]);

        RecyclerView children = first.itemView.findViewById(R.id.rv_child);
        // This child adapter is the one the row bound into rv_child; its holder is made and bound
        // by hand, since no layout pass runs here.
        NovelTypeNewChildAdapter childAdapter = (NovelTypeNewChildAdapter) children.getAdapter();
        NovelTypeNewChildAdapter.NovelTypeChildViewHolder child = childAdapter.onCreateViewHolder(children, 0);
        childAdapter.onBindViewHolder(child, 0);
        child.getCateText().performClick();
        // The child click reports row 0's selected parent category together with subcategory 11.
        assertSame(rows.get(0).get(0), sub[0][0]);
        assertEquals(11, sub[0][1].getCateId());

        NovelTypeNewAdapter.NovelTypeHolder second = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(second, 1);
        assertEquals(View.GONE, second.itemView.findViewById(R.id.ll_child).getVisibility());
        // A row with no selected category leaves rv_child without any adapter, not merely hidden.
        assertNull(((RecyclerView) second.itemView.findViewById(R.id.rv_child)).getAdapter());
    }
}
