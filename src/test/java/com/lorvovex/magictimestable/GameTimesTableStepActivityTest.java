/*
 * Puts chosen right and wrong counts into the progress table, then checks each table's percent
 * text and progress bar on the overview. It also checks that each table button starts that table's
 * game with its level extra and closes the overview.
 */
package com.lorvovex.magictimestable;

import android.widget.ProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 11: the step game overview. */
public class GameTimesTableStepActivityTest extends AppTestBase {
    @Test
    public void progressIsRightOutOfFiftyBelowFiftyAnswersThenRightOutOfAll() {
        // The percent is right over 50 while a table has fewer than 50 answers. Table 2 has 25
        // answers, so 20/50 gives 40%. Table 3's two facts below add to 60 answers, so their 45
        // right give 45/60 = 75%.
        setCounts(2, 3, 20, 5);   // 25 answers: 20 / 50
        setCounts(3, 1, 30, 10);  // 60 answers over two facts: 45 / 60
        setCounts(3, 9, 15, 5);
        GameTimesTableStepActivity activity = Robolectric.buildActivity(GameTimesTableStepActivity.class).setup().get();
        assertEquals("40%", text(activity.getWindow().getDecorView(), R.id.txt_game_2_times_table_percent));
        assertEquals("75%", text(activity.getWindow().getDecorView(), R.id.txt_game_3_times_table_percent));
        // Table 4 has no counts set here, so it shows 0%.
        assertEquals("0%", text(activity.getWindow().getDecorView(), R.id.txt_game_4_times_table_percent));
        // The progress bar carries the same number as the percent text.
        assertEquals(75, ((ProgressBar) activity.findViewById(R.id.pBar_game_3_times_table_progress)).getProgress());

        activity.findViewById(R.id.imagBtn_game_7_times_table).performClick();
        assertEquals(7, nextStarted(activity).getIntExtra("TimesTable_Level", 0));
        activity.findViewById(R.id.imgBtn_View_StaticsState_Game_Timestable_Step).performClick();
        assertEquals(StudyStaticticsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void eachTableButtonOpensItsGameAndClosesTheOverview() {
        int[] buttons = {R.id.imagBtn_game_2_times_table, R.id.imagBtn_game_3_times_table, R.id.imagBtn_game_4_times_table,
                R.id.imagBtn_game_5_times_table, R.id.imagBtn_game_6_times_table, R.id.imagBtn_game_7_times_table,
                R.id.imagBtn_game_8_times_table, R.id.imagBtn_game_9_times_table};
        // buttons[table - 2] maps tables 2 to 9 onto indexes 0 to 7.
        for (int table = 2; table <= 9; table++) {
            GameTimesTableStepActivity activity = Robolectric.buildActivity(GameTimesTableStepActivity.class).setup().get();
            activity.findViewById(buttons[table - 2]).performClick();
            assertEquals(table, nextStarted(activity).getIntExtra("TimesTable_Level", 0));
            // Starting a game also finishes the overview.
            assertTrue("table " + table, activity.isFinishing());
        }
    }

    /**
     * Overwrites both counts of one fact row directly, so it must run before the activity reads
     * them at setup.
     */
    static void setCounts(int table, int factor, int right, int wrong) {
        database().execSQL("UPDATE tb_timestable_progress SET true_count = ?, false_count = ? "
                + "WHERE from_number = ? AND to_number = ?", new Object[]{right, wrong, table, factor});
    }
}
