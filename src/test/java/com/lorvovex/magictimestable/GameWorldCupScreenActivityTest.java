/*
 * Plays the twenty-question game by typing digits on the keypad. It checks the counters, the
 * score, the progress, the result dialog and the toast after the end. The end button stores the
 * record and the latest score, returns to the step screen and posts to the local ranking server.
 * The back button stores a started game, a faster game earns a higher time score, and closing the
 * screen stops the countdown and the Timer-thread clock.
 */
package com.lorvovex.magictimestable;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 16, the local part: twenty typed answers, the result dialog and what it stores. */
public class GameWorldCupScreenActivityTest extends AppTestBase {
    /**
     * DIGITS[d] is the button for digit d, which lets type index by character value.
     */
    private static final int[] DIGITS = {R.id.btn_0_game_world_cup_screen, R.id.btn_1_game_world_cup_screen,
            R.id.btn_2_game_world_cup_screen, R.id.btn_3_game_world_cup_screen, R.id.btn_4_game_world_cup_screen,
            R.id.btn_5_game_world_cup_screen, R.id.btn_6_game_world_cup_screen, R.id.btn_7_game_world_cup_screen,
            R.id.btn_8_game_world_cup_screen, R.id.btn_9_game_world_cup_screen};

    private GameWorldCupScreenActivity activity;

    @Test
    public void twentyAnswersEndInTheResultDialogWhoseEndButtonStoresAndPostsTheGame() throws Exception {
        // The server receives the post made by the end button. The settings provide the key and
        // name that the post carries.
        startRanking();
        settings().edit().putString("magictimetable_unique_user_key_name", "1765000000000~12345")
                .putString("timestable_user_name", "민지").commit();
        activity = Robolectric.buildActivity(GameWorldCupScreenActivity.class).setup().get();
        idleFor(5100);
        click(R.id.btn_enter_game_world_cup_screen);
        // Enter with nothing typed only brings a toast and does not count as an answer.
        assertEquals("정답을 입력해주세요.", latestToast());

        for (int i = 0; i < 20; i++) {
            int product = product();
            // Every fourth answer (i = 0, 4, 8, 12, 16) is one too high, giving 15 right and 5
            // wrong.
            String typed = Integer.toString(i % 4 == 0 ? product + 1 : product);
            // The extra 7 is typed and then deleted, which checks that delete removes only the
            // last digit.
            type(typed + "7");
            click(R.id.btn_delete_game_world_cup_screen);
            assertEquals(typed, text(R.id.txt_answer_game_world_cup_screen));
            click(R.id.btn_enter_game_world_cup_screen);
        }
        assertEquals("15", text(R.id.txt_true_count_game_world_cup_screen));
        assertEquals("5", text(R.id.txt_false_count_game_world_cup_screen));
        assertEquals("3000", text(R.id.txt_score_game_world_cup_screen));
        assertEquals("100%", text(R.id.txt_total_progress_game_world_cup_screen));

        AlertDialog result = (AlertDialog) latestDialog();
        // The dialog's total is parsed rather than fixed, since it is checked only against the
        // stored record, the setting and the post.
        Matcher total = Pattern.compile("총 점수 : (\\d+) 점").matcher(dialogMessage(result));
        assertTrue(dialogMessage(result), total.find());
        // A digit pressed after the game ends only brings a toast.
        click(DIGITS[1]);
        assertEquals("게임이 끝이 났습니다.", latestToast());

        // The negative button is the one that ends the game, storing and posting it.
        result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        int score = Integer.parseInt(total.group(1));
        assertEquals(1, intQuery("SELECT count(*) FROM tb_game_record WHERE score = ? AND true_count = 15 "
                + "AND false_count = 5", score));
        assertEquals(total.group(1), settings().getString("latest_my_score", null));
        assertEquals(GameWorldCupStepActivity.class.getName(), nextStarted(activity).getComponent().getClassName());

        // This is the only post to the server, so it is the first entry in its list.
        JSONObject posted = new JSONArray(rankingJson()).getJSONObject(0);
        assertEquals("1765000000000~12345", posted.getString("user_unique_key_name"));
        assertEquals("민지", posted.getString("user_name"));
        assertEquals(total.group(1), posted.getString("total_score"));
        assertEquals("15", posted.getString("true_count"));
        assertEquals("20", posted.getString("total_count"));
    }

    @Test
    public void backButtonOfAStartedGameStoresItLocally() throws Exception {
        activity = Robolectric.buildActivity(GameWorldCupScreenActivity.class).setup().get();
        idleFor(5100);
        type(Integer.toString(product()));
        click(R.id.btn_enter_game_world_cup_screen);
        // Waits until the game's clock has left 0, so that a started game is on record when back
        // is pressed.
        waitUntil(() -> !text(R.id.txt_timer_count_game_world_cup_screen).trim().equals("0"), 5000);

        click(R.id.imgBtn_Back_Game_WorldCup_Screen);
        // One right answer and no wrong one give a score of at least 200.
        assertEquals(1, intQuery("SELECT count(*) FROM tb_game_record WHERE true_count = 1 AND false_count = 0 AND score >= 200"));
        assertEquals(GameWorldCupStepActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void aFasterGameGetsTheHigherTimeScore() throws Exception {
        int fast = timeScoreOfAGameLasting(200);
        int slow = timeScoreOfAGameLasting(2000);
        // The same twenty right answers are played both times, so only the delay before the last
        // one differs.
        assertTrue(fast + " " + slow, fast > slow);
    }

    /** Plays twenty right answers, the last after the given wait, and returns the time score. */
    private int timeScoreOfAGameLasting(long millis) throws Exception {
        activity = Robolectric.buildActivity(GameWorldCupScreenActivity.class).setup().get();
        idleFor(5100);
        for (int i = 0; i < 20; i++) {
            // A real sleep, because the test relies on the game timing the play in real time
            // rather than looper time.
            if (i == 19) Thread.sleep(millis);
            type(Integer.toString(product()));
            click(R.id.btn_enter_game_world_cup_screen);
        }
        Matcher time = Pattern.compile("시간 점수 : (\\d+) 점").matcher(dialogMessage(latestDialog()));
        assertTrue(dialogMessage(latestDialog()), time.find());
        return Integer.parseInt(time.group(1));
    }

    @Test
    public void closingTheScreenStopsItsCountdownAndItsClock() throws Exception {
        ActivityController<GameWorldCupScreenActivity> closed = Robolectric.buildActivity(GameWorldCupScreenActivity.class).setup();
        // Later use of the released player throws, so the idle below fails if the countdown
        // outlives the screen.
        failsWhenReleased(closed.get().mediaPlayer);
        closed.pause().stop().destroy();
        idleFor(5100);

        Set<Thread> before = timerThreads();
        ActivityController<GameWorldCupScreenActivity> playing = Robolectric.buildActivity(GameWorldCupScreenActivity.class).setup();
        activity = playing.get();
        // Timer threads that appear during setup, minus those that existed before it, are this
        // game's clock.
        Set<Thread> clock = timerThreads();
        clock.removeAll(before);
        idleFor(5100);
        // The home button is pressed while the clock runs, then the screen is destroyed; every
        // clock thread must end within 2 s.
        click(R.id.imgBtn_Home_Game_WorldCup_Screen);
        playing.pause().stop().destroy();
        waitUntil(() -> clock.stream().noneMatch(Thread::isAlive), 2000);
    }

    private int product() {
        String question = text(R.id.txt_question_game_world_cup_screen);
        assertTrue(question, question.matches("[2-9] X [1-9] ="));
        // The pattern fixes single-digit factors at indexes 0 and 4 of the question text.
        return (question.charAt(0) - '0') * (question.charAt(4) - '0');
    }

    private void type(String number) {
        // Each character minus '0' gives its digit, which selects that button in DIGITS.
        for (char digit : number.toCharArray()) click(DIGITS[digit - '0']);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    private String text(int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
