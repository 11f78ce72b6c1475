/*
 * Clicks each game-menu button on a fresh menu screen and checks that the activity started matches
 * the one at the same index in the parallel screens array.
 */
package com.lorvovex.magictimestable;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/** Job 10: the game menu. */
public class GameStartActivityTest extends AppTestBase {
    @Test
    public void eachGameButtonOpensItsScreen() {
        int[] buttons = {R.id.btn_start_memory_timestable_game_start, R.id.btn_start_step_timestable_game_start,
                R.id.btn_start_everyday_timestable_game_start, R.id.btn_start_withfriends_timestable_game_start,
                R.id.imgBtn_Home_Game_Start};
        Class<?>[] screens = {GameMemoryTableStepActivity.class, GameTimesTableStepActivity.class,
                GameWorldCupStepActivity.class, GameWithFriendsStepActivity.class, MainActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // A new activity per button, so each nextStarted call reads only the intent from that
            // one click.
            GameStartActivity activity = Robolectric.buildActivity(GameStartActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
        }
    }
}
