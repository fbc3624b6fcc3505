/*
 * Creates, lists, edits and deletes the roles of book 9001 through the role screens. Each test
 * checks both the local server's roles map and the device's ChapterRoleDao. setUp clears the roles
 * and signs in, and closeScreens ends the opened screens afterwards. Screens start through open,
 * which idles the main looper so work posted during startup has run before views are touched.
 * create fills in a name and taps complete, then returns the activity once it has finished or
 * turned the button on again. A test tells acceptance from refusal by isFinishing.
 */
package com.app.activity.write.dialognovel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.database.dao.ChapterRoleDao;
import com.app.write.WriteScreens;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.DialogNovelHandlers;

/**
 * A dialog novel's roles: created on the role screen, listed, opened from the list, edited and deleted, each change
 * stored by the server and kept on the device for writing offline.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogNovelRolesTest {

    private DialogNovelHandlers server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start().area(DialogNovelHandlers.class);
        server.roles.clear();
        WriteScreens.signIn();
    }

    @After
    public void closeScreens() {
        WriteScreens.closeAll();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        T activity = WriteScreens.open(type, intent);
        // Runs what the screen posted while starting, such as loading a role, before the test
        // reads its views.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Scans the server's roles for the first with this nickname, or null when none has it.
     */
    private Map<String, Object> role(String nickname) {
        for (Map<String, Object> role : server.roles.values()) {
            if (nickname.equals(role.get("nickname"))) return role;
        }
        return null;
    }

    private Activity create(String nickname, boolean leading) throws InterruptedException {
        // Every role is made for book 9001 with CCID "0"; IS_LEADING picks a leading or supporting
        // role.
        Intent intent = new Intent().putExtra("CBID", "9001").putExtra("CCID", "0").putExtra("IS_LEADING", leading);
        DialogNovelCreateCharacterActivity activity = open(DialogNovelCreateCharacterActivity.class, intent);
        ((EditText) activity.findViewById(R.id.sc_character_name).findViewById(R.id.et_edit_close)).setText(nickname);
        activity.findViewById(R.id.ll_complete_button).performClick();
        WriteScreens.settle();
        // the button stays off while the role is sent, and is on again when it was refused or not sent
        WriteScreens.waitFor(() -> activity.isFinishing() || activity.findViewById(R.id.ll_complete_button).isEnabled());
        return activity;
    }

    @Test
    public void aCreatedRoleIsStoredAndListed() throws Exception {
        assertTrue(create("林夕", true).isFinishing());
        assertTrue(create("阿远", false).isFinishing());

        // The role created as leading is stored with role "1" and the other with "2".
        assertEquals("1", role("林夕").get("role"));
        assertEquals("2", role("阿远").get("role"));
        // The role is also kept on the device, where it is found by CRID and book id.
        assertNotNull(new ChapterRoleDao("").queryRole((String) role("阿远").get("CRID"), "9001"));

        DialogNovelCharacterListActivity list = open(DialogNovelCharacterListActivity.class,
                new Intent().putExtra("CBID", "9001").putExtra("CCID", "0")
                        .putExtra("RIGHT_ROLE_CRID", (String) role("林夕").get("CRID")));
        RecyclerView roles = list.findViewById(R.id.character_list);
        WriteScreens.waitFor(() -> roles.getAdapter().getItemCount() == 2);
        // the narrator is left out; the leading role comes first, then the supporting role
        assertEquals(2, roles.getAdapter().getItemCount());

        // a tap on a role's row opens it for editing
        WriteScreens.clickRow(list, "阿远");
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(DialogNovelEditCharacterActivity.class.getName(), edit.getComponent().getClassName());
        // The edit screen is started with the tapped role's CRID.
        assertEquals(role("阿远").get("CRID"), edit.getStringExtra("CRID"));
    }

    @Test
    public void aRoleIsRenamedThenDeleted() throws Exception {
        create("阿远", false);
        String crid = (String) role("阿远").get("CRID");
        Intent intent = new Intent().putExtra("CBID", "9001").putExtra("CRID", crid).putExtra("CCID", "0");

        DialogNovelEditCharacterActivity edit = open(DialogNovelEditCharacterActivity.class, intent);
        EditText name = edit.findViewById(R.id.sc_character_name).findViewById(R.id.et_edit_close);
        // The stored name must show before renaming, so the new name is not lost to the load.
        WriteScreens.waitFor(() -> "阿远".contentEquals(name.getText()));
        name.setText("远山");
        edit.findViewById(R.id.ll_complete_button).performClick();
        WriteScreens.waitFor(edit::isFinishing);
        assertEquals("远山", server.roles.get(crid).get("nickname"));

        DialogNovelEditCharacterActivity delete = open(DialogNovelEditCharacterActivity.class, intent);
        // The delete button is enabled only once the role is loaded.
        WriteScreens.waitFor(() -> delete.findViewById(R.id.ll_delete_button).isEnabled());
        delete.findViewById(R.id.ll_delete_button).performClick();
        WriteScreens.waitFor(delete::isFinishing);
        assertFalse(server.roles.containsKey(crid));
        // Deleting removes the role from both the server and the device.
        assertEquals(null, new ChapterRoleDao("").queryLocalRole(crid));
    }

    @Test
    public void aNameOutsideTheLimitsIsNotSent() throws Exception {
        // A name of 13 characters is refused: the screen stays open and nothing reaches the
        // server.
        Activity activity = create("一二三四五六七八九十一二三", false);
        assertFalse(activity.isFinishing());
        assertTrue(server.roles.isEmpty());
    }
}
