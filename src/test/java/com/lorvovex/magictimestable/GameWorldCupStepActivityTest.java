/*
 * Drives the world-cup step screen through Robolectric by seeding game records and saved settings,
 * then reading its labels, toasts and the next started intent. The first test checks the
 * best-record labels, that a name is needed before the single daily ticket can be spent, and that
 * spending it inserts an all-zero row dated today, which a freshly built screen then counts as the
 * day's use. The second test checks the rewarded-ad bonus ticket kept under "challenge_ticket",
 * which can be earned once per visit and is spent by the next start.
 */
package com.lorvovex.magictimestable;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Jobs 14 and 15: the daily challenge entry and its bonus ticket. */
public class GameWorldCupStepActivityTest extends AppTestBase {
    /**
     * Formats the current date as yyyy-MM-dd, the form the seeded rows use, so queries here can
     * match rows the screen writes for today.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * Reads the ticket-count label from the activity's decor view; the tests compare it with a
     * number followed by a space and a fixed suffix.
     */
    private static String tickets(GameWorldCupStepActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.txt_view_chance_count_game_worldcup);
    }

    @Test
    public void showsTheBestRecordAndOneDailyTicketThatNeedsANameAndIsSpentOnStart() {
        DataBaseController db = new DataBaseController(context()).getmDBControler();
        // Two rows tie on score 4100 but differ in timer and counts, so the assertions below also
        // pin which row of a tie is shown: the 2000-01-02 one.
        db.insertGameResult("2000-01-01", 3000, 700, 12, 8);
        db.insertGameResult("2000-01-02", 4100, 500, 15, 5);
        db.insertGameResult("2000-01-03", 4100, 400, 16, 4);
        GameWorldCupStepActivity activity = Robolectric.buildActivity(GameWorldCupStepActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("4100 ", text(screen, R.id.txt_view_score_game_worldcup));
        assertEquals("500 " + context().getString(R.string.label_datetime_str), text(screen, R.id.txt_view_time_game_worldcup));
        // The 20 is that row's true count plus its false count: 15 + 5.
        assertEquals("15 / 20", text(screen, R.id.txt_view_question_answer_game_worldcup));
        assertEquals(context().getString(R.string.label_date_challenge) + " : 2000-01-02",
                text(screen, R.id.txt_view_date_game_worldcup));
        // No seeded row is dated today, so one ticket is still available.
        assertEquals("1 회", tickets(activity));
        activity.findViewById(R.id.imgBtn_Today_Challenge_Game_WorldCup).performClick();
        assertEquals(context().getString(R.string.label_message_no_user_name_alert), latestToast());
        // Without a name the click is refused before anything is inserted and no screen is
        // started.
        assertEquals(3, intQuery("SELECT count(*) FROM tb_game_record"));
        assertNull(nextStarted(activity));

        ((EditText) activity.findViewById(R.id.txt_input_user_name)).setText("민지");
        activity.findViewById(R.id.imgBtn_Today_Challenge_Game_WorldCup).performClick();
        assertEquals("민지", settings().getString("timestable_user_name", null));
        // This count is 1 only if the screen writes the date in the same yyyy-MM-dd form as
        // today().
        assertEquals(1, intQuery("SELECT count(*) FROM tb_game_record WHERE datetime_str = ? AND score = 0 "
                + "AND timer = 0 AND true_count = 0 AND false_count = 0", today()));
        assertEquals(GameWorldCupScreenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // A new screen reads back the zero row written above, so the ticket count drops to 0 and
        // the saved name is filled in.
        GameWorldCupStepActivity next = Robolectric.buildActivity(GameWorldCupStepActivity.class).setup().get();
        assertEquals("0 회", tickets(next));
        assertEquals("민지", ((EditText) next.findViewById(R.id.txt_input_user_name)).getText().toString());
        next.findViewById(R.id.imgBtn_Today_Challenge_Game_WorldCup).performClick();
        // The empty-ticket toast joins two strings with two CRLF pairs between them.
        assertEquals(context().getString(R.string.label_message_no_ticket_alert) + "\r\n\r\n"
                + context().getString(R.string.label_message_get_ticket_alert), latestToast());
        assertNull(nextStarted(next));
    }

    @Test
    public void rewardedAdGivesOneBonusTicketPerVisit() {
        // A zero result dated today uses up the daily ticket, so only the bonus can allow a start.
        new DataBaseController(context()).getmDBControler().insertGameResult(today(), 0, 0, 0, 0);
        settings().edit().putString("timestable_user_name", "민지").commit();
        GameWorldCupStepActivity activity = Robolectric.buildActivity(GameWorldCupStepActivity.class).setup().get();
        assertEquals("0 회", tickets(activity));

        // RewardedAd as built here loads at once and reports the reward inside show, so the ticket
        // is credited before performClick returns.
        activity.findViewById(R.id.btn_get_ticket_today_rechallenge_worldcup).performClick();
        assertEquals("1 회", tickets(activity));
        assertEquals(1, settings().getInt("challenge_ticket", 0));
        // A second ad in the same visit gives a toast and leaves the stored count at 1.
        activity.findViewById(R.id.btn_get_ticket_today_rechallenge_worldcup).performClick();
        assertEquals(context().getString(R.string.already_message_game_bonus_ticket), latestToast());
        assertEquals(1, settings().getInt("challenge_ticket", 0));

        activity.findViewById(R.id.imgBtn_Today_Challenge_Game_WorldCup).performClick();
        // The default -1 makes this pass only if 0 is actually stored, not merely missing.
        assertEquals(0, settings().getInt("challenge_ticket", -1));
        assertEquals(GameWorldCupScreenActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
