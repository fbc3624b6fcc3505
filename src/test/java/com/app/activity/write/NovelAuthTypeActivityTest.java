package com.app.activity.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.beans.write.Novel;
import com.app.utils.GsonUtils;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The authorization type of a new work: chosen here and handed back to the creation page under the key it came with. */
@RunWith(RobolectricTestRunner.class)
public class NovelAuthTypeActivityTest {

    private static NovelAuthTypeActivity open() {
        Intent intent = new Intent().putExtra("NovelCreateSecondPageActivity.NOVEL_KEY", "{\"title\":\"雪夜行\"}");
        return Robolectric.buildActivity(NovelAuthTypeActivity.class, intent).setup().get();
    }

    @Test
    public void theChosenTypeGoesBackWithTheWork() {
        NovelAuthTypeActivity activity = open();

        activity.findViewById(R.id.ll_novel_auth_second).performClick();
        WriteScreens.clickRow(activity, "保存");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Novel novel = GsonUtils.getGson().fromJson(shadowOf(activity).getResultIntent()
                .getStringExtra("NovelCreateSecondPageActivity.NOVEL_KEY"), Novel.class);
        assertEquals("5", novel.getSignType());
        assertEquals("驻站作品", novel.getSignTypeName());
    }

    @Test
    public void savingWithoutAChoiceIsRefused() {
        NovelAuthTypeActivity activity = open();

        WriteScreens.clickRow(activity, "保存");

        assertFalse(activity.isFinishing());
    }
}
