/*
 * Plays the one-table study game by reading the question text and clicking the button that holds,
 * or lacks, the product. It checks the gauge, the progress counters, the sounds, the pass dialog,
 * the toast after the round and the timeout dialog after a restart. It also checks that each
 * question offers five different values including the product. Closing the screen must stop both
 * its opening countdown and its Timer-thread clock.
 */
package com.lorvovex.magictimestable;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the study game of one table. */
public class GameTimesTableStudyActivityTest extends AppTestBase {
    /**
     * The five answer buttons; answer and the distinct-value check scan them in this order.
     */
    private static final int[] BUTTONS = {R.id.btn_1_game_timestable_study, R.id.btn_2_game_timestable_study,
            R.id.btn_3_game_timestable_study, R.id.btn_4_game_timestable_study, R.id.btn_5_game_timestable_study};

    private GameTimesTableStudyActivity activity;

    @Test
    public void rightAnswersPassTheRoundAndTimeRunningOutFailsIt() throws Exception {
        Intent intent = new Intent(context(), GameTimesTableStudyActivity.class).putExtra("TimesTable_Level", 4);
        activity = Robolectric.buildActivity(GameTimesTableStudyActivity.class, intent).setup().get();
        // Runs the main looper past the opening countdown so that a question is shown.
        idleFor(3100);
        int factor = factor();
        answer(true);
        // The gauge starts at 30%, and each right answer adds ten, giving 40%. This is confirmed
        // by the restart showing 30%.
        assertEquals("40%", gauge());
        assertEquals(1, intQuery("SELECT true_count FROM tb_timestable_progress WHERE from_number = 4 AND to_number = ?", factor));

        factor = factor();
        // Read before answering, so the check is relative to whatever the asset holds for this
        // fact.
        int falseBefore = intQuery("SELECT false_count FROM tb_timestable_progress WHERE from_number = 4 AND to_number = ?", factor);
        answer(false);
        // A wrong answer takes ten off: 40% becomes 30%.
        assertEquals("30%", gauge());
        assertEquals(falseBefore + 1, intQuery("SELECT false_count FROM tb_timestable_progress WHERE from_number = 4 AND to_number = ?", factor));
        // mSoundPool is read as a field of the activity, and its shadow records which raw
        // resources were played.
        ShadowSoundPool sounds = shadowOf(activity.mSoundPool);
        assertTrue(sounds.wasResourcePlayed(R.raw.false_sound));
        assertTrue(sounds.wasResourcePlayed(R.raw.true_sound));

        // Kept so the pass dialog can be shown to be a new dialog rather than the start one.
        Dialog start = latestDialog();
        for (int i = 0; i < 6; i++) answer(true);
        // Six more right answers take 30% to 90%, which brings up the pass dialog.
        assertEquals("90%", gauge());
        AlertDialog pass = (AlertDialog) latestDialog();
        assertNotSame(start, pass);
        assertTrue(dialogMessage(pass), dialogMessage(pass).contains("성공적"));
        // Once the round has ended, an answer button only shows a toast.
        activity.findViewById(BUTTONS[0]).performClick();
        assertEquals("게임이 종료되었습니다.", latestToast());

        // Restart, then let the 10 s timer run out.
        pass.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the restart, which sets the gauge back to 30%.
        idle();
        assertEquals("30%", gauge());
        idleFor(3100);
        // The 10 s timer runs on a real Timer thread, so this polls the looper in real time until
        // a new showing dialog reports the 30% reached.
        waitUntil(() -> latestDialog() != pass && latestDialog().isShowing()
                && dialogMessage(latestDialog()).contains("30%"), 30000);
    }

    @Test
    public void everyQuestionShowsFiveDifferentValues() throws Exception {
        Intent intent = new Intent(context(), GameTimesTableStudyActivity.class).putExtra("TimesTable_Level", 7);
        activity = Robolectric.buildActivity(GameTimesTableStudyActivity.class, intent).setup().get();
        // showNextQuestion is private, so it is called through reflection.
        Method nextQuestion = GameTimesTableStudyActivity.class.getDeclaredMethod("showNextQuestion");
        nextQuestion.setAccessible(true);
        // A clash left by the nudges is rare, so many questions are drawn.
        for (int i = 0; i < 5000; i++) {
            nextQuestion.invoke(activity);
            Set<String> values = new HashSet<>();
            for (int id : BUTTONS) values.add(((Button) activity.findViewById(id)).getText().toString());
            assertEquals(values.toString(), 5, values.size());
            // The five distinct values must include the product; factor(7) reads the question as a
            // 7 table.
            assertTrue(values.contains(Integer.toString(7 * factor(7))));
        }
    }

    @Test
    public void closingTheScreenStopsItsCountdownAndItsClock() throws Exception {
        Intent intent = new Intent(context(), GameTimesTableStudyActivity.class).putExtra("TimesTable_Level", 4);
        ActivityController<GameTimesTableStudyActivity> closed =
                Robolectric.buildActivity(GameTimesTableStudyActivity.class, intent).setup();
        // Any later use of this released player now throws, so the idle below fails if the
        // countdown outlives the destroyed screen.
        failsWhenReleased(closed.get().mediaPlayer);
        closed.pause().stop().destroy();
        idleFor(3100);

        Set<Thread> before = timerThreads();
        ActivityController<GameTimesTableStudyActivity> playing =
                Robolectric.buildActivity(GameTimesTableStudyActivity.class, intent).setup();
        // The Timer threads that appear during setup, minus those that existed before it, are this
        // screen's clock.
        Set<Thread> clock = timerThreads();
        clock.removeAll(before);
        // Runs past the countdown so that the clock is running when the screen closes.
        idleFor(3100);
        playing.pause().stop().destroy();
        // Every clock thread must end within 2 s of destroy.
        waitUntil(() -> clock.stream().noneMatch(Thread::isAlive), 2000);
    }

    private int factor() {
        return factor(4);
    }

    private int factor(int table) {
        String question = text(activity.getWindow().getDecorView(), R.id.txt_question_game_timestable_study);
        // The pattern fixes a single-digit table and factor, so index 4 of a text such as "4 X 7
        // =" is the factor digit.
        assertTrue(question, question.matches(table + " X [1-9] ="));
        return question.charAt(4) - '0';
    }

    private void answer(boolean right) {
        // The product uses table 4, so answer fits only the level-4 games above.
        String product = Integer.toString(4 * factor());
        for (int id : BUTTONS) {
            Button button = activity.findViewById(id);
            // For a wrong answer, the first button whose text differs from the product is clicked.
            if (button.getText().toString().equals(product) == right) {
                button.performClick();
                // Runs the work that the click posts before the caller checks the results.
                idle();
                return;
            }
        }
        throw new AssertionError("no button for " + product);
    }

    private String gauge() {
        return text(activity.getWindow().getDecorView(), R.id.txt_progress_percent_game_timestable_study);
    }
}
