/*
 * Tests the two volume list adapters, VolumeManageAdapter and VolumeSelectAdapter, through
 * getView, and both share one list of three volumes. The volume with sort 0 is the work's
 * unnumbered volume and the other two are numbered. The manage test also checks that a row view
 * passed back as convertView is reset when bound to the other kind. The picker test checks that
 * selection is matched by volume id, that only the last row keeps v_blank, and that the edit
 * control reports its row index.
 */
package com.app.adapters.write;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.beans.write.Volume;
import com.google.gson.Gson;
import com.ixlefen.authorapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * The rows of the volume lists: a numbered volume shows its number and name and can be edited,
 * the work's unnumbered volume shows its description instead; in the picker the chapter's volume
 * is marked by its id and only the last row keeps the blank space under the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolumeAdaptersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a Volume from JSON through Gson, so only these four fields are set; the strings are
     * pasted in unescaped, so they must not contain quotes.
     */
    private static Volume volume(long id, int sort, String showTitle, String title) {
        return new Gson().fromJson("{\"volumeId\":" + id + ",\"volumeSort\":" + sort
                + ",\"showTitle\":\"" + showTitle + "\",\"volumeTitle\":\"" + title + "\"}", Volume.class);
    }

    /**
     * Index 0 (sort 0) is the unnumbered volume and indexes 1 and 2 are numbered, so index 2 is
     * the last row in the picker.
     */
    private final List<Volume> volumes = Arrays.asList(
            volume(7, 0, "作品相关", "作品相关"),
            volume(8, 1, "第一卷", "正文卷"),
            volume(9, 2, "第二卷", "风起"));

    @Test
    public void theManageListShowsNumberedVolumesForEditingAndTheDefaultVolumeAsItIs() {
        VolumeManageAdapter adapter = new VolumeManageAdapter(context);
        adapter.setVolumes(volumes);
        FrameLayout parent = new FrameLayout(context);

        // A numbered row joins showTitle and volumeTitle with a space: "第二卷" and "风起" give "第二卷
        // 风起".
        View numbered = adapter.getView(2, null, parent);
        assertEquals("第二卷 风起", ((TextView) numbered.findViewById(R.id.tv_volume_select_title)).getText().toString());
        assertEquals(View.VISIBLE, numbered.findViewById(R.id.ll_volume_select_edit).getVisibility());
        assertEquals(View.GONE, numbered.findViewById(R.id.tv_volume_select_title_des).getVisibility());

        // the same row view reused for the default volume switches every part over
        View reused = adapter.getView(0, numbered, parent);
        // The row passed as convertView must come back as the same view, so everything the
        // numbered row set has to be switched back by the bind.
        assertSame(numbered, reused);
        // The unnumbered volume shows a single title, without the joined form used for numbered
        // rows.
        assertEquals("作品相关", ((TextView) reused.findViewById(R.id.tv_volume_select_title)).getText().toString());
        assertEquals(View.GONE, reused.findViewById(R.id.ll_volume_select_edit).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ll_volume_modify).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_volume_select_title_des).getVisibility());
    }

    @Test
    public void thePickerMarksTheSelectedVolumeByIdAndHandsOnTheEditedRow() {
        VolumeSelectAdapter adapter = new VolumeSelectAdapter(context);
        adapter.setVolumes(volumes);
        // a volume object from another list with the same id counts as selected
        adapter.setSelectedVolume(volume(8, 1, "第一卷", "正文卷"));
        // One-slot array for the index handed to the edit listener; -1 means it was never called.
        int[] edited = {-1};
        adapter.setOnVolumeClickListener((view, index) -> edited[0] = index);
        FrameLayout parent = new FrameLayout(context);

        View selected = adapter.getView(1, null, parent);
        View other = adapter.getView(2, null, parent);
        ImageView selectedIcon = selected.findViewById(R.id.iv_volume_select_icon);
        ImageView otherIcon = other.findViewById(R.id.iv_volume_select_icon);
        // Each radio icon is compared by the drawable resource it was created from, read through
        // the Robolectric shadow.
        assertEquals(R.drawable.radio_button_selected2, shadowOf(selectedIcon.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.radio_button_unselected2, shadowOf(otherIcon.getDrawable()).getCreatedFromResId());

        // Row 1 is not the last of three, so its v_blank is gone; row 2 is the last and keeps it.
        assertEquals(View.GONE, selected.findViewById(R.id.v_blank).getVisibility());
        assertEquals(View.VISIBLE, other.findViewById(R.id.v_blank).getVisibility());

        // The edit control on row 2 must report index 2.
        other.findViewById(R.id.ll_volume_select_edit).performClick();
        assertEquals(2, edited[0]);
        // Row 0, the unnumbered volume, has no edit control in the picker either.
        assertEquals(View.GONE, adapter.getView(0, null, parent).findViewById(R.id.ll_volume_select_edit).getVisibility());
    }
}
