/*
 * Drives the launcher and the game screen against a running Parse server. A health check before
 * each test makes it fail early when the server is down. waitUntil turns the main looper so that
 * callbacks of background Parse calls are delivered, and play reuses that wait to catch the
 * activity the launcher starts. Each test makes its player name unique with System.nanoTime, so
 * rows left by earlier runs never match its queries.
 */
package com.ixsarex.ixsarex.fruitslotscombo;

import static com.ixsarex.ixsarex.fruitslotscombo.PlayGameTest.NO_LINE;
import static com.ixsarex.ixsarex.fruitslotscombo.PlayGameTest.ROWS;
import static com.ixsarex.ixsarex.fruitslotscombo.PlayGameTest.open;
import static com.ixsarex.ixsarex.fruitslotscombo.PlayGameTest.playRound;
import static com.ixsarex.ixsarex.fruitslotscombo.PlayGameTest.preferences;
import static com.ixsarex.ixsarex.fruitslotscombo.PlayGameTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** Tests that need the local Parse server (bash scripts/parse-server.sh start). */
@RunWith(RobolectricTestRunner.class)
public class OnlineScoreTest {

    @Before
    public void serverIsUp() throws Exception {
        // The 2 s connect timeout keeps a stopped server from hanging the run, and any answer
        // other than 200 fails with a message naming the expected server.
        HttpURLConnection health = (HttpURLConnection) new URL("http://127.0.0.1:1337/parse/health").openConnection();
        health.setConnectTimeout(2000);
        assertEquals("the Parse server on 127.0.0.1:1337", 200, health.getResponseCode());
    }

    /** Turns the main looper until the condition holds, for at most 20 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Idling runs the callbacks that background Parse calls post to the main thread;
            // without it the condition could never become true.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Types the name into the launcher, presses PLAY and returns the intent that it starts. */
    static Intent play(final Activity launcher, String name) throws Exception {
        ((EditText) launcher.findViewById(R.id.player_name)).setText(name);
        launcher.findViewById(R.id.play_button).performClick();
        // The one-element array lets the lambda store the intent it finds, because captured locals
        // must be effectively final.
        final Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);
        return next[0];
    }

    private static List<ParseObject> rows(String playerName) throws Exception {
        return ParseQuery.getQuery("GameScore").whereEqualTo("playerName", playerName).find();
    }

    @Test
    public void startCreatesThePlayersRowOnceAndOpensTheGame() throws Exception {
        String name = "player" + System.nanoTime();
        // The second pass finds the row made by the first, so the check for exactly one row shows
        // that StartGame creates it only once.
        for (int time = 0; time < 2; time++) {
            Intent next = play(Robolectric.buildActivity(StartGame.class).setup().get(), name);
            assertEquals(PlayGame.class.getName(), next.getComponent().getClassName());
            assertEquals(name, next.getStringExtra("username"));
            List<ParseObject> rows = rows(name);
            assertEquals(1, rows.size());
            assertEquals(0, rows.get(0).getInt("score"));
        }
    }

    @Test
    public void nextClickAfterARoundResetsTheBoardAndKeepsAHigherBalanceAsHighScore() throws Exception {
        final String name = "player" + System.nanoTime();
        // Going through the launcher creates the player's row online, so the later wait has a row
        // to read.
        play(Robolectric.buildActivity(StartGame.class).setup().get(), name);
        PlayGame game = open(name);
        playRound(game, ROWS, ROWS, ROWS, ROWS);
        game.findViewById(R.id.bigLL3).performClick();
        assertEquals(0, ((LinearLayout) ((LinearLayout) game.findViewById(R.id.bigLL3)).getChildAt(0)).getChildCount());
        assertEquals("0", text(game, R.id.scoreTw));
        // 1000 − 10 stake + 144 winnings = 1134. That is above the stored high score, so it
        // becomes the new high score both in preferences and, after a background save, online.
        assertEquals("1134", text(game, R.id.creditsTw));
        assertEquals("1134", text(game, R.id.high_score_tw));
        assertEquals(1134, preferences().getInt("score", 0));
        waitUntil(() -> rows(name).get(0).getInt("score") == 1134);

        // A losing round at stake 10 leaves 1134 − 10 = 1124, which is below 1134, so the high
        // score stays as it was.
        playRound(game, NO_LINE, NO_LINE, NO_LINE, NO_LINE);
        game.findViewById(R.id.bigLL3).performClick();
        assertEquals("1124", text(game, R.id.creditsTw));
        assertEquals("1134", text(game, R.id.high_score_tw));
        assertEquals(1134, preferences().getInt("score", 0));
    }
}
