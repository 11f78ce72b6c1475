/*
 * Plays a three-question match between the top and bottom panels, which show the same question and
 * the same options in matching slots. A wrong tap changes that team's background and plays the
 * false sound. The first right tap scores, and a later right tap on the same question only brings
 * a toast. The final dialog names the winner and the score, and its positive button restarts from
 * zero. Closing during the countdown must leave the released player unused.
 */
package com.lorvovex.magictimestable;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the two-team match. */
public class GameWithFriendsScreenActivityTest extends AppTestBase {
    /**
     * TOP[i] and BOTTOM[i] are the same slot on the two panels, so the index found on top is valid
     * for bottom.
     */
    private static final int[] TOP = {R.id.btn_answer_1_top, R.id.btn_answer_2_top, R.id.btn_answer_3_top, R.id.btn_answer_4_top};
    private static final int[] BOTTOM = {R.id.btn_answer_1_bottom, R.id.btn_answer_2_bottom, R.id.btn_answer_3_bottom,
            R.id.btn_answer_4_bottom};

    private GameWithFriendsScreenActivity activity;

    @Test
    public void firstRightTapScoresForItsTeamAndTheFinalDialogNamesTheWinner() {
        Intent intent = new Intent(context(), GameWithFriendsScreenActivity.class).putExtra("question_count", 3);
        activity = Robolectric.buildActivity(GameWithFriendsScreenActivity.class, intent).setup().get();
        // Runs past the opening countdown so that the first question is shown.
        idleFor(5100);
        assertEquals(text(R.id.txt_question_top), text(R.id.txt_question_bottom));
        for (int i = 0; i < 4; i++) assertEquals(text(TOP[i]), text(BOTTOM[i]));

        // A wrong tap on top changes only the top panel's background.
        activity.findViewById(TOP[slot(false)]).performClick();
        assertEquals(R.drawable.false_background_icon,
                shadowOf(activity.findViewById(R.id.linearLayout_top_background_with_friends_screen).getBackground()).getCreatedFromResId());
        assertTrue(shadowOf(activity.mSoundPool).wasResourcePlayed(R.raw.false_sound));

        int right = slot(true);
        activity.findViewById(BOTTOM[right]).performClick();
        assertEquals("1", text(R.id.txt_answer_count_bottom));
        // Bottom already took this question, so top's right tap gets the not-yet toast and top
        // stays at 0.
        activity.findViewById(TOP[right]).performClick();
        assertEquals("아직 문제 출제전입니다.", latestToast());
        assertEquals("0", text(R.id.txt_answer_count_top));

        for (int question = 2; question <= 3; question++) {
            idle();
            // The next question appears after a wait of about 4 s, and top takes both of them,
            // which makes the score 2 to 1.
            idleFor(4100);
            activity.findViewById(TOP[slot(true)]).performClick();
        }
        AlertDialog end = (AlertDialog) latestDialog();
        assertTrue(dialogMessage(end), dialogMessage(end).contains("청팀 승리"));
        // The first team listed holds 2, matching the top panel's count.
        assertTrue(dialogMessage(end), dialogMessage(end).contains("청팀 (2) : 백팀 (1)"));

        end.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the restart; both counts are then 0 until a new countdown ends.
        idle();
        assertEquals("0", text(R.id.txt_answer_count_top));
        assertEquals("0", text(R.id.txt_answer_count_bottom));
        idleFor(5100);
        assertTrue(text(R.id.txt_question_top).matches("[2-9] X [1-9] ="));
    }

    @Test
    public void closingTheScreenDuringTheCountdownStopsIt() {
        Intent intent = new Intent(context(), GameWithFriendsScreenActivity.class).putExtra("question_count", 3);
        ActivityController<GameWithFriendsScreenActivity> closed =
                Robolectric.buildActivity(GameWithFriendsScreenActivity.class, intent).setup();
        // Later use of this released player throws, so idleFor fails if the countdown outlives the
        // destroyed screen.
        failsWhenReleased(closed.get().mediaPlayer);
        closed.pause().stop().destroy();
        idleFor(5100);
    }

    /** The slot holding the product of the question shown, or one that does not. */
    private int slot(boolean right) {
        String question = text(R.id.txt_question_top);
        assertTrue(question, question.matches("[2-9] X [1-9] ="));
        // The digits at indexes 0 and 4 of "a X b =" are the two factors; slot returns the first
        // top slot whose text equals, or differs from, their product.
        String product = Integer.toString((question.charAt(0) - '0') * (question.charAt(4) - '0'));
        for (int i = 0; i < 4; i++) {
            if (text(TOP[i]).equals(product) == right) return i;
        }
        throw new AssertionError("no slot for " + question);
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
