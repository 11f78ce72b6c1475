/*
 * Opens each of four study-list screens and checks one shared pattern: the adapter shows every row
 * of its seeded table, row 0 teaches a single table with a fixed language label, and row 1 covers
 * a range with the title and language passed in. Tapping row 1 must raise its progress from 0% to
 * 10%, set study_count of table id 2 to 1, and start an ACTION_VIEW intent for the given URL.
 */
package com.lorvovex.magictimestable;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Jobs 5 to 8: the four study lists, each reading its own column positions. */
public class StudyListsTest extends AppTestBase {
    @Test
    public void songList() {
        check(SongListActivity.class, R.id.rv_SongListView, "tb_songstudy_list", "Times table song 2-5",
                "https://www.youtube.com/results?search_query=times+table+song+2+to+5", "영어");
    }

    @Test
    public void storyList() {
        check(StoryListActivity.class, R.id.rv_StoryListView, "tb_storystudy_list", "Times table stories 2-9",
                "https://www.youtube.com/results?search_query=times+table+story+2+to+9", "영어");
    }

    @Test
    public void principleList() {
        check(PrincipleListActivity.class, R.id.rv_PrincipleListView, "tb_principlestudy_list", "Why 3 x 4 = 12",
                "https://www.youtube.com/results?search_query=understanding+multiplication+3+to+5", "영어");
    }

    @Test
    public void memoryGameList() {
        // This list passes language 0 for every row.
        check(GameMemoryTableStepActivity.class, R.id.rv_game_memory_table_recylerView, "tb_gamestudy_list",
                "2 ~ 5단 암기 게임", "https://www.youtube.com/results?search_query=times+table+memory+game+2+to+5", "한글");
    }

    /** Row 0 of every seeded list teaches one table; row 1 a range, the one tapped here. */
    private static void check(Class<? extends Activity> screen, int listId, String table, String title, String url,
                              String language) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        RecyclerView list = activity.findViewById(listId);
        // The expected count comes straight from the table, so the adapter must show every stored
        // row.
        assertEquals(intQuery("SELECT count(*) FROM " + table), list.getAdapter().getItemCount());
        View first = row(list, 0);
        // Row 0's level is a single digit followed by a fixed suffix; row 1's is checked below as
        // a digit range.
        assertTrue(text(first, R.id.txt_youtube_level).matches("\\d단"));
        assertEquals("한글", text(first, R.id.txt_youtube_study_lang));

        View second = row(list, 1);
        assertEquals(title, text(second, R.id.txt_youtube_title));
        assertEquals(language, text(second, R.id.txt_youtube_study_lang));
        assertEquals("0%", text(second, R.id.txt_youtube_study_progress));
        assertTrue(text(second, R.id.txt_youtube_level).matches("\\d ~ \\d단"));

        second.performClick();
        // The row is fetched again after the click because the list may have rebound its views;
        // one counted study shows as 10%.
        assertEquals("10%", text(row(list, 1), R.id.txt_youtube_study_progress));
        // List row 1 maps to table id 2, so ids start at 1 in list order.
        assertEquals(1, intQuery("SELECT study_count FROM " + table + " WHERE id = ?", 2));
        // The tap must leave a viewing intent whose data equals the expected URL exactly.
        Intent view = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getData().toString());
    }
}
