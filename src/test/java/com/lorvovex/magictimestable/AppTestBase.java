package com.lorvovex.magictimestable;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import ranking.RankingServer;

import static org.robolectric.Shadows.shadowOf;

/** What every test shares: the host's media set-up, the database reset and a few lookups. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    @Before
    public void hostSetUp() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    private HttpServer rankingServer;
    private final String proxyPort = System.getProperty("http.proxyPort");

    /**
     * Starts the ranking stand-in of stubs/ on a free loopback port and points the app's hosts
     * at it (surefire's argLine names the proxy host). AsyncTasks then run inline.
     */
    void startRanking() throws IOException {
        rankingServer = RankingServer.start(0);
        System.setProperty("http.proxyPort", Integer.toString(rankingServer.getAddress().getPort()));
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The stand-in's answer, asked directly. */
    String rankingJson() throws IOException {
        URL url = new URL("http://127.0.0.1:" + rankingServer.getAddress().getPort()
                + "/ranking_board/getTimesTableRankingAll.php");
        try (InputStream in = url.openConnection(Proxy.NO_PROXY).getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @After
    public void stopRanking() {
        if (rankingServer != null) rankingServer.stop(0);
        if (proxyPort != null) System.setProperty("http.proxyPort", proxyPort);
    }

    @After
    public void closeDatabase() {
        // DataBaseController keeps its connection in static fields, which outlive one test.
        new DataBaseController(context()).closeDataBase();
    }

    /** Uses of this player after its release throw, as on a device; by default Robolectric's stay silent. */
    static void failsWhenReleased(MediaPlayer player) {
        shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
    }

    /** The live threads of java.util.Timer. */
    static Set<Thread> timerThreads() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        return timers;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences settings() {
        return context().getSharedPreferences("MagicTimeTable_Setting", Context.MODE_PRIVATE);
    }

    static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Timer threads post to the main looper: idle it until the condition holds, within a bound. */
    static void waitUntil(BooleanSupplier condition, long maxMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + maxMillis;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("not reached within " + maxMillis + " ms");
            Thread.sleep(20);
        }
    }

    static String dialogMessage(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The database as the app opens it: copied from the asset on first use. */
    static SQLiteDatabase database() {
        new DataBaseController(context()).getmDBControler();
        return DataBaseController.mDB;
    }

    static int intQuery(String sql, Object... args) {
        String[] values = new String[args.length];
        for (int i = 0; i < args.length; i++) values[i] = String.valueOf(args[i]);
        try (Cursor cursor = database().rawQuery(sql, values)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    /** Lays the list out again, as the next frame would, and returns its row at this position. */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.getChildAt(position);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
