/*
 * Starts the local ranking server, posts three entries to it and stores two local games. It then
 * opens the board and checks the header scores, the rank, name, score and right count of each row,
 * and the mark on this install's row. With no server listening, the request fails and the list
 * stays empty while the local scores still show.
 */
package com.lorvovex.magictimestable;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Job 17: the ranking board. */
public class GameRankingBoardTest extends AppTestBase {
    /**
     * Stored as this install's unique key and also posted for one entry, so that entry's row is
     * the one expected to carry the self mark.
     */
    private static final String SELF = "1765000000000~12345";

    @Test
    public void showsBothScoresAndTheServerRankingWithThisInstallMarked() throws Exception {
        startRanking();
        // The posting order (5200, 4100, 6400) differs from the expected row order below, so the
        // list is shown ordered by score from high to low.
        post("other~1", "하나", 5200, 18);
        post(SELF, "민지", 4100, 15);
        post("other~2", "bo", 6400, 20);
        storeScores();

        GameRankingBoard activity = Robolectric.buildActivity(GameRankingBoard.class).setup().get();
        View screen = activity.getWindow().getDecorView();
        assertEquals("4100", text(screen, R.id.txt_Myscore));
        // The best score is the higher of the two stored games, 3000 and 4100, and the app writes
        // it with a trailing space.
        assertEquals("4100 ", text(screen, R.id.txt_Best_Myscore));
        RecyclerView list = activity.findViewById(R.id.rv_RankingListView);
        assertEquals(3, list.getAdapter().getItemCount());
        String[] names = {"bo", "하나", "민지"};
        String self = context().getString(R.string.label_self_mark);
        for (int i = 0; i < 3; i++) {
            View row = row(list, i);
            assertEquals((i + 1) + ".", text(row, R.id.txt_ranking_no));
            assertEquals(names[i], text(row, R.id.txt_user_name));
            // Only the third row (score 4100, key SELF) shows the self-mark string; every other
            // row shows a single space.
            assertEquals(i == 2 ? self : " ", text(row, R.id.txt_user_self_mark));
        }
        assertEquals("6400", text(row(list, 0), R.id.txt_user_score));
        // The right count is shown as right over total, here 15 of 20.
        assertEquals("15/20", text(row(list, 2), R.id.txt_user_true_count));
    }

    @Test
    public void withNoServerTheListStaysEmpty() throws Exception {
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket leaves nothing listening on it,
        // so the app's request through that proxy port is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", Integer.toString(closedPort));
        // AsyncTasks run inline, so the failed request has finished before the assertions. The
        // proxy port is put back by stopRanking after the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        storeScores();

        GameRankingBoard activity = Robolectric.buildActivity(GameRankingBoard.class).setup().get();
        idle();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv_RankingListView)).getAdapter().getItemCount());
        assertEquals("4100", text(activity.getWindow().getDecorView(), R.id.txt_Myscore));
        assertEquals("4100 ", text(activity.getWindow().getDecorView(), R.id.txt_Best_Myscore));
    }

    /** Two stored games (the best is 4100) and the latest score, as the challenge leaves them. */
    private static void storeScores() {
        // commit writes synchronously, so the activity reads these values when it is set up.
        settings().edit().putString("magictimetable_unique_user_key_name", SELF).putString("latest_my_score", "4100").commit();
        DataBaseController db = new DataBaseController(context()).getmDBControler();
        db.insertGameResult("2026-12-16", 3000, 700, 12, 8);
        db.insertGameResult("2026-12-17", 4100, 500, 15, 5);
    }

    private void post(String key, String name, int score, int right) throws Exception {
        String port = System.getProperty("http.proxyPort");
        // Posts straight to the server's submit path and bypasses the proxy with NO_PROXY.
        URL url = new URL("http://127.0.0.1:" + port + "/ranking_board/proc_EveryMath_RankingData.php");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
        connection.setDoOutput(true);
        // Only the name is URL-encoded, because it can hold non-ASCII text. The other fields are
        // digits or the key.
        String form = "user_unique_key_name=" + key + "&user_name=" + java.net.URLEncoder.encode(name, "UTF-8")
                + "&user_grade=0&user_score=" + score + "&how_long_time=300&true_count=" + right
                + "&total_count=20&run_date=2026-12-17";
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // A 200 response confirms the entry was accepted before the board is opened.
        assertEquals(200, connection.getResponseCode());
    }
}
