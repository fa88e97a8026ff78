/*
 * Runs notice flows across several users in one test process. Each login(...) switches the
 * signed-in user, while the server keeps its notices between logins, so a notice one user writes
 * turns up in the next user's inbox. write() goes through the full member-picker round trip before
 * sending, and inbox() opens the list and waits for hnoticedbs1 to hold the expected rows for the
 * current user. The tests then check the local database, the requests the server recorded, and
 * toasts.
 */
package com.syvatro.jau_abookn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class NoticeTest extends AppTestBase {
    /** Opens the write screen, picks members in the picker (group, child pairs) and sends the text. */
    HNoticeWrite write(String text, int... picks) throws Exception {
        HNoticeWrite write = open(HNoticeWrite.class, intent(HNoticeWrite.class));
        write.findViewById(R.id.memberbtn).performClick();
        // The write screen starts the picker for a result. The picker is built from that same
        // intent, and receiveResult hands back its result code and intent, because Robolectric
        // does not deliver the result between the two activities by itself.
        ShadowActivity.IntentForResult request = shadowOf(write).getNextStartedActivityForResult();
        final hnoticesearch picker = open(hnoticesearch.class, request.intent);
        final ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.mlist);
        waitFor(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() > 0);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // picks are (group, child) pairs, so the count must be even; an odd count reads picks[i +
        // 1] past the end and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < picks.length; i += 2)
            adapter.getChildView(picks[i], picks[i + 1], false, null, list).findViewById(R.id.secheck).performClick();
        picker.findViewById(R.id.homebutton).performClick();
        // homebutton is the picker's OK. Finishing shows that it accepted the picks; with none, it
        // shows all_message11 and stays open, as writeChecksTextRecipientsAndDeliveryChoice
        // checks.
        assertTrue(picker.isFinishing());
        shadowOf(write).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) write.findViewById(R.id.exe1)).setText(text);
        write.findViewById(R.id.sendbtn).performClick();
        // The toast is only read once the send has finished the screen.
        waitFor(write::isFinishing);
        assertEquals(str(R.string.all_message26), toast());
        return write;
    }

    /** Opens the inbox as the launcher does and waits for its sync. */
    hgrouptab2 inbox(int rows) throws Exception {
        // gubun "1" opens the inbox the way the launcher does. Filtering on Xidstory_main.xidid
        // counts only the signed-in user's rows.
        hgrouptab2 inbox = open(hgrouptab2.class, intent(hgrouptab2.class).putExtra("gubun", "1"));
        waitFor(() -> count("select * from hnoticedbs1 where userid=?", Xidstory_main.xidid) == rows);
        settle();
        return inbox;
    }

    @Test
    public void professorNoticeReachesStudentsWhoReadAndReplyAndTheSenderSeesWhoRead() throws Exception {
        login("prof01", "prof01!");
        write("내일 자료구조 휴강입니다.", 0, 0); // "전체" of the first course: both students
        // The server numbers notices from 1001 upward, so this relies on the notice being the
        // first one the server has recorded.
        String num = "1001";

        login("20261001", "student1!");
        hgrouptab2 inbox = inbox(1);
        // pssu is expected to go from "1" to "0" once the notice has been opened and marked read.
        assertEquals("1", Xidstory_main.pssu);
        ListView list = (ListView) inbox.findViewById(R.id.mlist);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        hNoticeView view = next(inbox, hNoticeView.class);
        assertEquals("내일 자료구조 휴강입니다.", text(view, R.id.nocontent));
        assertEquals("박교수", text(view, R.id.nowriter));
        waitFor(() -> count("select * from hnoticedbs1 where notice_num=? and read_state='1'", num) == 1);
        assertEquals("0", Xidstory_main.pssu);

        // rokbutton opens a reply screen already addressed to the sender, whose name must appear
        // in memtext.
        view.findViewById(R.id.rokbutton).performClick();
        HNoticeWrite reply = next(view, HNoticeWrite.class);
        assertTrue(text(reply, R.id.memtext).contains("박교수"));
        ((EditText) reply.findViewById(R.id.exe1)).setText("알겠습니다.");
        reply.findViewById(R.id.sendbtn).performClick();
        waitFor(reply::isFinishing);

        login("prof01", "prof01!");
        inbox(1);
        assertEquals(1, count("select * from hnoticedbs1 where wuid='20261001'"));

        // The detail screen is opened twice for the same notice. Exactly one noticeuser row per
        // receiver afterwards shows that the second visit added no duplicates.
        for (int visit = 0; visit < 2; visit++) {
            final hNoticeViewsang sang = open(hNoticeViewsang.class, intent(hNoticeViewsang.class).putExtra("notice_num", num)
                    .putExtra("wtime", "2026-12-01 09:00:00.0").putExtra("notice_content", "내일 자료구조 휴강입니다.")
                    .putExtra("sms", "0").putExtra("push", "0"));
            final ListView readers = (ListView) sang.findViewById(R.id.mlist);
            // Two entries are expected: 20261001, who read the notice, and 20261002, recorded as
            // an SMS receiver; the server puts into sms_list the receivers that have no device.
            waitFor(() -> readers.getAdapter() != null && readers.getAdapter().getCount() == 2);
            assertEquals("1", text(sang, R.id.pushtext));
            assertEquals("1", text(sang, R.id.smstext));
        }
        assertEquals(1, count("select * from noticeuser where NOTICE_NUM=? and NOTICE_ID='20261001' and NOTICE_RESULT='읽음'", num));
        assertEquals(1, count("select * from noticeuser where NOTICE_NUM=? and NOTICE_ID='20261002' and NOTICE_PSGUBUN='SMS'", num));
    }

    @Test
    public void staffPicksColleaguesAndStudentPicksAProfessor() throws Exception {
        login("staff01", "staff01!");
        // Per the test's name, the staff pick (0, 1) reaches staff02 and the student pick (1, 1)
        // reaches prof01, so each inbox expects one notice.
        write("행정 회의 안내", 0, 1);
        login("20261001", "student1!");
        write("질문 있습니다.", 1, 1);

        login("staff02", "staff02!");
        inbox(1);
        login("prof01", "prof01!");
        inbox(1);
        assertEquals(1, count("select * from hnoticedbs1 where wuid='20261001'"));
    }

    @Test
    public void longPressDeletesAndTheEmptyInboxIgnoresTaps() throws Exception {
        login("prof01", "prof01!");
        write("공지", 0, 1);
        login("20261001", "student1!");
        hgrouptab2 inbox = inbox(1);
        ListView list = (ListView) inbox.findViewById(R.id.mlist);
        // The long-click listener is called directly with a null view, since only its confirm
        // dialog is needed.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        // The whole table is counted, not only this user's rows.
        assertEquals(0, count("select * from hnoticedbs1"));
        // Clearing first means any activity found afterwards was started by the tap on the now
        // empty list.
        shadowOf(inbox).clearNextStartedActivities();
        list.performItemClick(null, 0, 0);
        assertEquals(null, shadowOf(inbox).getNextStartedActivity());
    }

    @Test
    public void writeChecksTextRecipientsAndDeliveryChoice() throws Exception {
        login("prof01", "prof01!");
        HNoticeWrite write = open(HNoticeWrite.class, intent(HNoticeWrite.class));
        // Without text, all_message25 comes first; with text but no recipients, all_message15.
        write.findViewById(R.id.sendbtn).performClick();
        assertEquals(str(R.string.all_message25), toast());
        ((EditText) write.findViewById(R.id.exe1)).setText("내용");
        write.findViewById(R.id.sendbtn).performClick();
        assertEquals(str(R.string.all_message15), toast());

        // rsuserids is set directly, bypassing the picker. The clicks toggle both delivery boxes,
        // and the send is still expected to be refused with all_message15 while the button stays
        // enabled.
        write.rsuserids = new String[]{"20261001"};
        write.findViewById(R.id.pushchk).performClick();
        write.findViewById(R.id.smschk).performClick();
        write.findViewById(R.id.sendbtn).performClick();
        assertEquals(str(R.string.all_message15), toast());
        assertTrue(write.findViewById(R.id.sendbtn).isEnabled());
        assertFalse(write.isFinishing());

        // a send that the push server refuses (it lost the session) leaves the button usable
        restartServer();
        // Clicking both boxes again toggles them back, so this send passes the screen's own checks
        // and reaches the server.
        write.findViewById(R.id.pushchk).performClick();
        write.findViewById(R.id.smschk).performClick();
        write.findViewById(R.id.sendbtn).performClick();
        waitFor(() -> str(R.string.all_message1).equals(toast()));
        assertTrue(write.findViewById(R.id.sendbtn).isEnabled());

        // OK in a member picker whose list never arrived asks for a pick
        hnoticesearch.checkpv = null;
        // checkpv is static and outlives picker instances, so it is cleared first. This picker is
        // also opened without the write screen's intent.
        hnoticesearch picker = open(hnoticesearch.class, intent(hnoticesearch.class));
        settle();
        picker.findViewById(R.id.homebutton).performClick();
        assertEquals(str(R.string.all_message11), toast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void pushServerWithoutSessionSendsTheUserToLogin() throws Exception {
        login("20261001", "student1!");
        // The restart comes after login, so the inbox's first sync meets a server that has not
        // seen this login.
        restartServer();
        hgrouptab2 inbox = open(hgrouptab2.class, intent(hgrouptab2.class).putExtra("gubun", "1"));
        waitFor(() -> {
            // peekNextStartedActivity leaves the intent queued, so every poll sees the same
            // started activity instead of consuming it.
            Intent next = shadowOf(inbox).peekNextStartedActivity();
            return next != null && "prelogin".equals(next.getStringExtra("mode"));
        });
    }

    @Test
    public void absenceRequestIsRecordedForTheStudent() throws Exception {
        login("20261001", "student1!");
        gongil form = open(gongil.class, intent(gongil.class).putExtra("uid", "20261001").putExtra("uname", "김하늘")
                .putExtra("rnolist", new String[]{"77", "78"}));
        assertEquals("김하늘 (20261001)", text(form, R.id.maintext1));
        ((android.widget.Spinner) form.findViewById(R.id.u1)).setSelection(1);
        // The Spinner's selection callback runs on the main looper, so idling it lets the form
        // pick up position 1 before the send.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) form.findViewById(R.id.exe1)).setText("동생 결혼식 참석");
        form.findViewById(R.id.sendbtn).performClick();
        waitFor(form::isFinishing);
        assertEquals(1, server.gongilRecords.size());
        assertEquals("20261001", server.gongilRecords.get(0).getString("drid"));
        // Spinner position 1 is expected to arrive as "2", which the server reads from
        // device_gubun.
        assertEquals("2", server.gongilRecords.get(0).getString("reason"));
        // The server URL-decodes dsayu, so this matches only if the app URL-encoded the text
        // before encrypting it.
        assertEquals("동생 결혼식 참석", server.gongilRecords.get(0).getString("text"));
        assertEquals("[\"77\",\"78\"]", server.gongilRecords.get(0).getJSONArray("drnoList").toString());
    }
}
