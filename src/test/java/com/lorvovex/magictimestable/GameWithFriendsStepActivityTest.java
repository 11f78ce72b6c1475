/*
 * Checks that a spinner choice on the setup screen sets the question count passed to the match
 * screen.
 */
package com.lorvovex.magictimestable;

import android.content.Intent;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Job 18: the with-friends setup. */
public class GameWithFriendsStepActivityTest extends AppTestBase {
    @Test
    public void spinnerPositionChoosesTheQuestionCount() {
        GameWithFriendsStepActivity activity = Robolectric.buildActivity(GameWithFriendsStepActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner_Game_With_Friends)).setSelection(2);
        // Lets the spinner's selection listener run before Start is clicked, so position 2 has
        // become 11 questions in the extra.
        idle();
        activity.findViewById(R.id.btn_Start_Game_With_Friends).performClick();
        Intent started = nextStarted(activity);
        assertEquals(GameWithFriendsScreenActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(11, started.getIntExtra("question_count", 0));
    }
}
