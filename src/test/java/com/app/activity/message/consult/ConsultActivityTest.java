/*
 * Sends a question to the editors through ConsultActivity and then opens the author's consults
 * list. setUp empties the server's questions and the works, seeds one work and signs in. open()
 * builds the form, runs the main looper briefly and waits until the label "签约问题" shows. That label
 * is the type the server preselects, so its appearance means the form's data has arrived. The
 * tests cover a submitted question that is then listed, the list with no questions, and a blank
 * question that is refused.
 */
package com.app.activity.message.consult;

import static com.app.write.WriteScreens.clearNovels;
import static com.app.write.WriteScreens.clickText;
import static com.app.write.WriteScreens.seedNovel;
import static com.app.write.WriteScreens.shows;
import static com.app.write.WriteScreens.signIn;
import static com.app.write.WriteScreens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.base.FragmentActivity;
import com.app.adapters.message.ConsultAdapter;
import com.ixlefen.authorapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.handlers.ConsultHandlers;
import localserver.handlers.WorksHandlers;

/**
 * Asking the editors a question: the form takes the server's preselected site and type, the
 * question reaches the server, and the author's consults list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsultActivityTest {

    private ConsultHandlers consults;

    @Before
    public void setUp() throws Exception {
        LocalServer server = LocalServer.start();
        consults = server.area(ConsultHandlers.class);
        consults.questions.clear();
        WorksHandlers works = clearNovels();
        seedNovel(works, "星河旧梦");
        signIn();
    }

    private ConsultActivity open() throws Exception {
        ConsultActivity form = Robolectric.buildActivity(ConsultActivity.class).setup().get();
        // Runs the main looper's posted work for 50 ms before waiting on the label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        waitFor(() -> shows(form, "签约问题"));
        return form;
    }

    /** The works seeded here are not left to the other areas' tests. */
    @After
    public void tearDown() {
        clearNovels();
    }

    @Test
    public void aQuestionReachesTheEditorsAndIsListed() throws Exception {
        ConsultActivity form = open();
        ((EditText) form.findViewById(R.id.et_consult)).setText("请问签约后多久能收到合同？");
        clickText(form, R.id.toolbar, "提交");
        waitFor(form::isFinishing);

        assertTrue(form.isFinishing());
        Map<String, Object> sent = consults.questions.get(0);
        assertEquals("请问签约后多久能收到合同？", sent.get("message"));
        // Read as a Number and compared by intValue, so the check holds whatever numeric type the
        // server's map stores; the value 1 is the site the form preselected.
        assertEquals(1, ((Number) sent.get("qsite")).intValue());
        assertEquals(1, ((Number) sent.get("qtype")).intValue());

        // my consults, opened by the message menu's action
        Intent mine = new Intent("com.app.consult.myconsult");
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class, mine).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        ConsultAdapter rows = (ConsultAdapter) ((RecyclerView) list.findViewById(R.id.rv_content)).getAdapter();
        // One row, because questions was emptied in setUp and this test submitted a single
        // question.
        waitFor(() -> rows.getItemCount() == 1);
        assertEquals("请问签约后多久能收到合同？", rows.getItem(0).getMessage());
    }

    @Test
    public void anAuthorWithoutConsultsIsShownTheEmptyList() throws Exception {
        // my consults, opened by the message menu's action, with no question asked
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class, new Intent("com.app.consult.myconsult")).setup().get();
        View empty = list.findViewById(R.id.listEmptyView);
        // With no question on the server the list loads empty, and listEmptyView becomes visible.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, empty.getVisibility());
    }

    @Test
    public void anEmptyQuestionIsNotSent() throws Exception {
        ConsultActivity form = open();
        ((EditText) form.findViewById(R.id.et_consult)).setText("   ");
        clickText(form, R.id.toolbar, "提交");

        // Checked right after the click without waiting, so the refusal happens before any
        // request.
        assertTrue(shows(form, "请输入您要咨询的内容"));
        assertFalse(form.isFinishing());
        assertTrue(consults.questions.isEmpty());
    }
}
