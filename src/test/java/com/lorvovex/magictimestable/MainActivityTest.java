/*
 * Builds the menu and the other screens with Robolectric and checks start-up, music, navigation
 * and quitting through shared preferences, started intents and dialogs. The install id is expected
 * to be written once under KEY. Speaker state lives in "speaker_on", and each screen's mediaPlayer
 * field is read directly or by reflection to see whether it follows that flag across pause and
 * resume. The menu, home and back buttons are checked by the class of the started intent and by
 * the screen finishing, and the back key must open a dialog whose negative button keeps the screen
 * and whose positive button finishes it.
 */
package com.lorvovex.magictimestable;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ImageButton;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 to 4: start, speaker toggle, menu navigation and quit on back. */
public class MainActivityTest extends AppTestBase {
    /**
     * Preference key the install id is read from; if it differs from the key the app writes, the
     * assertions below read null.
     */
    private static final String KEY = "magictimetable_unique_user_key_name";

    @Test
    public void startShowsMenuPlaysMusicAndStoresTheInstallIdOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.imgBtn_SongStudyList).isShown());
        assertTrue(activity.mediaPlayer.isPlaying());
        String id = settings().getString(KEY, null);
        // The id itself is the failure message, so a mismatch shows the stored value; the part
        // after the tilde must have five or six digits.
        assertTrue(id, id.matches("\\d{13}~\\d{5,6}"));
        long suffix = Long.parseLong(id.split("~")[1]);
        // The suffix must lie in 10000 to 209999, so both a five-digit value such as 10000 and a
        // six-digit one such as 209999 pass.
        assertTrue(suffix >= 10000 && suffix < 210000);

        // A second start must keep the id stored by the first.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(id, settings().getString(KEY, null));
    }

    @Test
    public void speakerButtonSwapsIconAndPlayingStateAndIsRemembered() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageButton speaker = activity.findViewById(R.id.imgBtn_SpeakerOn_Song_Main_Activity);
        // Robolectric's drawable shadow reports the resource id a drawable was created from, so
        // the icon is compared by resource rather than by pixels.
        assertEquals(R.drawable.speaker_on_icon, shadowOf(speaker.getDrawable()).getCreatedFromResId());

        speaker.performClick();
        assertFalse(activity.mediaPlayer.isPlaying());
        assertEquals(R.drawable.speaker_off_icon, shadowOf(speaker.getDrawable()).getCreatedFromResId());
        // The default true means this passes only when false has been stored.
        assertFalse(settings().getBoolean("speaker_on", true));

        // Screens built after muting read the stored flag and stay silent, the game menu included.
        MainActivity muted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(muted.mediaPlayer.isPlaying());
        GameStartActivity gameMenu = Robolectric.buildActivity(GameStartActivity.class).setup().get();
        assertFalse(gameMenu.mediaPlayer.isPlaying());

        // The click goes to the first activity's button, which is still alive, and must restore
        // both playback and the stored flag.
        speaker.performClick();
        assertTrue(activity.mediaPlayer.isPlaying());
        assertTrue(settings().getBoolean("speaker_on", false));
    }

    @Test
    public void musicPausesWhileAScreenIsHiddenAndPlaysOnWhenItReturns() throws Exception {
        Class<?>[] screens = {MainActivity.class, GameStartActivity.class, GameTimesTableStepActivity.class,
                TimesTableActivity.class};
        for (Class<?> screen : screens) {
            // getDeclaredField finds only a field declared in that exact class, and get works
            // without setAccessible only because this test shares the app's package, so each
            // listed screen needs a non-private mediaPlayer of its own.
            @SuppressWarnings("unchecked")
            ActivityController<Activity> controller = Robolectric.buildActivity((Class<Activity>) screen).setup();
            MediaPlayer music = (MediaPlayer) screen.getDeclaredField("mediaPlayer").get(controller.get());
            // Each screen must stop its music on pause and restart it on resume.
            controller.pause();
            assertFalse(screen.getSimpleName(), music.isPlaying());
            controller.resume();
            assertTrue(screen.getSimpleName(), music.isPlaying());
        }

        // With the speaker flag off, resume must not restart the music.
        settings().edit().putBoolean("speaker_on", false).commit();
        ActivityController<MainActivity> muted = Robolectric.buildActivity(MainActivity.class).setup();
        muted.pause().resume();
        assertFalse(muted.get().mediaPlayer.isPlaying());
    }

    @Test
    public void eachMenuButtonOpensItsScreenAndFinishesTheMenu() {
        // Parallel arrays: buttons[i] must open screens[i], so both need the same order and
        // length.
        int[] buttons = {R.id.imgBtn_SongStudyList, R.id.imgBtn_StoryStudyList, R.id.imgBtn_PrincipleStudyList,
                R.id.imgBtn_TimeTableList, R.id.imgBtn_GameStudyList, R.id.imgBtn_RankingList};
        Class<?>[] screens = {SongListActivity.class, StoryListActivity.class, PrincipleListActivity.class,
                TimesTableActivity.class, GameStartActivity.class, GameRankingBoard.class};
        for (int i = 0; i < buttons.length; i++) {
            // A fresh menu is built for each button because every click is expected to finish the
            // menu.
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            activity.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), nextStarted(activity).getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void eachScreensHomeAndBackButtonsGoWhereTheirCodeSays() {
        // Each row holds the screen class, the button id and the expected next screen, or null
        // where the button only finishes without starting anything.
        Object[][] cases = {
                {SongListActivity.class, R.id.imgBtn_Home_Song_Activity, MainActivity.class},
                {StoryListActivity.class, R.id.imgBtn_Home_Story, MainActivity.class},
                {PrincipleListActivity.class, R.id.imgBtn_Home_Principle, MainActivity.class},
                {TimesTableActivity.class, R.id.imgBtn_Home_TimesTable, MainActivity.class},
                {GameMemoryTableStepActivity.class, R.id.imgBtn_Home_Game_Memory, MainActivity.class},
                {GameMemoryTableStepActivity.class, R.id.imgBtn_Back_Game_Memory, GameStartActivity.class},
                {GameTimesTableStepActivity.class, R.id.imgBtn_Home_Game_TimesTable, MainActivity.class},
                {GameTimesTableStepActivity.class, R.id.imgBtn_Back_Game_TimesTable_Step, GameStartActivity.class},
                {GameTimesTableStudyActivity.class, R.id.imgBtn_Home_Game_Timestable_Study, MainActivity.class},
                {GameTimesTableStudyActivity.class, R.id.imgBtn_Back_Game_Timestable_Study, GameTimesTableStepActivity.class},
                {StudyStaticticsActivity.class, R.id.imgBtn_Home_State, MainActivity.class},
                {StudyStaticticsActivity.class, R.id.imgBtn_Back_Statictics, GameTimesTableStepActivity.class},
                {GameWorldCupStepActivity.class, R.id.imgBtn_Home_Game_WorldCup_Step, MainActivity.class},
                {GameWorldCupStepActivity.class, R.id.imgBtn_Back_Game_WorldCup_Step, GameStartActivity.class},
                {GameWorldCupScreenActivity.class, R.id.imgBtn_Home_Game_WorldCup_Screen, MainActivity.class},
                {GameWithFriendsStepActivity.class, R.id.imgBtn_Home_Game_With_Friends_Step, MainActivity.class},
                {GameWithFriendsStepActivity.class, R.id.imgBtn_Back_Game_With_Friends_Step, GameStartActivity.class},
                {GameRankingBoard.class, R.id.imgBtn_Home, MainActivity.class},
                {GameWithFriendsScreenActivity.class, R.id.imgBtn_Back_1_Game_With_Friends_Screen, null},
                {GameWithFriendsScreenActivity.class, R.id.imgBtn_Back_2_Game_With_Friends_Screen, null}};
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Class<Activity> screen = (Class<Activity>) c[0];
            // Every screen gets question_count 3, so screens that read this extra start with a
            // value.
            Intent intent = new Intent(context(), screen).putExtra("question_count", 3);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            activity.findViewById((Integer) c[1]).performClick();
            Intent started = nextStarted(activity);
            // The message names the class and the button's resource entry name, so a failing row
            // can be identified.
            String where = screen.getSimpleName() + " " + activity.getResources().getResourceEntryName((Integer) c[1]);
            if (c[2] == null) assertEquals(where, null, started);
            else assertEquals(where, ((Class<?>) c[2]).getName(), started.getComponent().getClassName());
            assertTrue(where, activity.isFinishing());
        }
    }

    @Test
    public void backAsksBeforeQuittingOnEveryScreenThatHandlesIt() {
        Class<?>[] screens = {MainActivity.class, SongListActivity.class, StoryListActivity.class,
                PrincipleListActivity.class, TimesTableActivity.class, GameStartActivity.class,
                GameMemoryTableStepActivity.class, GameTimesTableStepActivity.class, StudyStaticticsActivity.class,
                GameWorldCupStepActivity.class, GameWithFriendsStepActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = Robolectric.buildActivity((Class<Activity>) screen).setup().get();
            pressBack(activity);
            // Each listed screen must open a dialog on back; a null here names the screen that did
            // not.
            Dialog dialog = latestDialog();
            assertNotNull(screen.getSimpleName(), dialog);
            assertTrue(dialog.isShowing());
            ((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            // idle runs the work posted by the click, so the dialog's state is checked after it
            // settles.
            idle();
            assertFalse(dialog.isShowing());
            assertFalse(activity.isFinishing());

            // The second back goes through the positive button, which must finish the screen.
            pressBack(activity);
            ((android.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(activity.isFinishing());
        }
    }
}
