/*
 * Checks the times table screen: choosing a table writes its nine rows, hiding clears only the
 * answers, showing all restores every row, and the one-by-one mode first hides every question and
 * then reveals one row at a time, refusing a second start while it runs.
 */
package com.lorvovex.magictimestable;

import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Job 9: the times table screen. */
public class TimesTableActivityTest extends AppTestBase {
    /**
     * Index i holds the row for multiplier i + 1, so QUESTIONS[2] is the times-3 row; ANSWERS uses
     * the same order.
     */
    private static final int[] QUESTIONS = {R.id.txt_question_1_times_table_activity, R.id.txt_question_2_times_table_activity,
            R.id.txt_question_3_times_table_activity, R.id.txt_question_4_times_table_activity,
            R.id.txt_question_5_times_table_activity, R.id.txt_question_6_times_table_activity,
            R.id.txt_question_7_times_table_activity, R.id.txt_question_8_times_table_activity,
            R.id.txt_question_9_times_table_activity};
    private static final int[] ANSWERS = {R.id.txt_answer_1_times_table_activity, R.id.txt_answer_2_times_table_activity,
            R.id.txt_answer_3_times_table_activity, R.id.txt_answer_4_times_table_activity,
            R.id.txt_answer_5_times_table_activity, R.id.txt_answer_6_times_table_activity,
            R.id.txt_answer_7_times_table_activity, R.id.txt_answer_8_times_table_activity,
            R.id.txt_answer_9_times_table_activity};

    @Test
    public void writesHidesAndRevealsOneRowAtATime() throws Exception {
        TimesTableActivity activity = Robolectric.buildActivity(TimesTableActivity.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        activity.findViewById(R.id.btn_7_times_show_times_table_activity).performClick();
        // The question text must match exactly, two spaces on each side of X, and the answer holds
        // the product alone: 7 x 3 = 21.
        assertEquals("7  X  3  =", text(screen, QUESTIONS[2]));
        assertEquals("21", text(screen, ANSWERS[2]));

        // Hiding answers leaves every question visible.
        activity.findViewById(R.id.btn_answer_hide_times_table_activity).performClick();
        for (int i = 0; i < 9; i++) {
            assertEquals(View.VISIBLE, activity.findViewById(QUESTIONS[i]).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(ANSWERS[i]).getVisibility());
        }
        activity.findViewById(R.id.btn_all_view_times_table_activity).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(ANSWERS[8]).getVisibility());

        // One-by-one mode starts by hiding every question.
        activity.findViewById(R.id.btn_onebyone_view_times_table_activity).performClick();
        for (int i = 0; i < 9; i++) {
            assertEquals(View.INVISIBLE, activity.findViewById(QUESTIONS[i]).getVisibility());
        }
        // The reveal runs on a delay, so the test waits for the first row with a limit of 10000.
        waitUntil(() -> activity.findViewById(QUESTIONS[0]).getVisibility() == View.VISIBLE, 10000);
        // The first row's answer appears together with its question while the second row is still
        // hidden.
        assertEquals(View.VISIBLE, activity.findViewById(ANSWERS[0]).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(QUESTIONS[1]).getVisibility());
        // A second press while the sequence runs gives the busy toast instead of restarting.
        activity.findViewById(R.id.btn_onebyone_view_times_table_activity).performClick();
        assertEquals("현재 실행중입니다.", latestToast());
        waitUntil(() -> activity.findViewById(QUESTIONS[1]).getVisibility() == View.VISIBLE, 10000);

        // Showing all reveals every row even while the sequence is still running.
        activity.findViewById(R.id.btn_all_view_times_table_activity).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(QUESTIONS[8]).getVisibility());
    }
}
