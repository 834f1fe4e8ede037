/*
 * Tests the game screen through its views, the way a player would use it. Helpers press buttons by
 * their text and drop chosen sets into sectors by writing PlayGame's currentFruitArray before the
 * click. Results are read from text views, the default SharedPreferences, and Robolectric's dialog
 * and toast shadows. Every helper that clicks idles the main looper afterwards, so that work the
 * screen posts has run before the next assertion. OnlineScoreTest reuses the static fixtures and
 * helpers.
 */
package com.ixsarex.ixsarex.fruitslotscombo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayGameTest {

    /** Dropped three times into a sector: rows of cherry, lemon and plum, 40 + 60 + 80 = 180. */
    static final String[][] ROWS = {{"cherry", "lemon", "plum"}, {"cherry", "lemon", "plum"}, {"cherry", "lemon", "plum"}};
    /** Three sets that make no line. */
    static final String[][] NO_LINE = {{"cherry", "lemon", "plum"}, {"lemon", "cherry", "watermelon"}, {"watermelon", "plum", "lemon"}};
    /**
     * Sectors in the order that playRound fills them and that the score test accumulates its
     * totals.
     */
    static final int[] SECTORS = {R.id.bigLL1, R.id.bigLL2, R.id.bigLL3, R.id.bigLL4};
    static final long HOUR = 3600000;
    /** A high score that no balance here reaches, so that resetting the board writes nothing online. */
    static final int ABOVE_ANY_BALANCE = 1000000;

    static SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Opens the game screen; no daily reward is due unless the test stored a reward time itself. */
    static PlayGame open(String username) {
        // Only a missing reward time is filled in, so a time that a test stored before calling
        // open still decides whether the reward dialog appears.
        if (!preferences().contains("DailyRewardTime")) {
            preferences().edit().putLong("DailyRewardTime", System.currentTimeMillis()).commit();
        }
        PlayGame game = Robolectric.buildActivity(PlayGame.class, new Intent().putExtra("username", username)).setup().get();
        idle();
        return game;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the button with that word, as the player would. */
    static void press(PlayGame game, String word) {
        // findViewsWithText matches every view whose text contains the word, ignoring case, so
        // non-button views can match too; only Buttons are clicked.
        ArrayList<View> found = new ArrayList<>();
        game.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        idle();
    }

    static String text(PlayGame game, int id) {
        return ((TextView) game.findViewById(id)).getText().toString();
    }

    static void drop(PlayGame game, int sector, String... fruits) {
        // Writing the waiting set before the click replaces the random draw, so the test decides
        // which fruits land in the sector.
        game.currentFruitArray = fruits;
        game.findViewById(sector).performClick();
        idle();
    }

    /** Starts a round (or goes on with the one started) and fills the four sectors with the given sets. */
    static void playRound(PlayGame game, String[][]... sectorSets) {
        // A second START in a running round does not charge again, as the start test checks, so
        // this helper also works in the middle of a round.
        press(game, "START");
        for (int s = 0; s < 4; s++) {
            for (String[] set : sectorSets[s]) {
                drop(game, SECTORS[s], set);
            }
        }
    }

    static AlertDialog newDialog(Dialog before) {
        Dialog latest = ShadowDialog.getLatestDialog();
        // A dialog counts as new only if it differs from the one recorded before the action and is
        // still showing. Otherwise the result is null, which tests use to assert that no dialog
        // appeared.
        return latest != before && latest != null && latest.isShowing() ? (AlertDialog) latest : null;
    }

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void gameScreenOpensWithSavedValuesFontsAndTheAd() {
        preferences().edit().putInt("credits", 750).putInt("stake", 50).putInt("score", 2000).commit();
        PlayGame game = open("ana");
        assertEquals("750", text(game, R.id.creditsTw));
        assertEquals("50", text(game, R.id.stakeTw));
        assertEquals("2000", text(game, R.id.high_score_tw));
        Typeface numbers = ((TextView) game.findViewById(R.id.creditsTw)).getTypeface();
        Typeface words = ((TextView) game.findViewById(R.id.textView1)).getTypeface();
        assertNotNull(numbers);
        // The number counters use a custom typeface that differs both from the default and from
        // the one on the word labels.
        assertNotSame(Typeface.DEFAULT, numbers);
        assertNotSame(numbers, words);
        assertNotNull(game.ad);
        assertSame(AdManager.getAd(), game.ad);
    }

    @Test
    public void freshInstallStartsWithTheStartingBalanceAndKeepsChangesAcrossRestarts() {
        PlayGame game = open("ana");
        assertEquals("1000", text(game, R.id.creditsTw));
        assertEquals("10", text(game, R.id.stakeTw));
        // STAKE moves the stake from 10 to 20 and START charges it: 1000 − 20 = 980. A second
        // screen must then read both values back from preferences.
        press(game, "STAKE");
        press(game, "START");
        PlayGame again = open("ana");
        assertEquals("980", text(again, R.id.creditsTw));
        assertEquals("20", text(again, R.id.stakeTw));
    }

    @Test
    public void firstLaunchOffersTheDayOneRewardAndClaimCreditsIt() {
        Dialog before = ShadowDialog.getLatestDialog();
        // The screen is built without open, so no reward time is stored and the first-launch
        // dialog appears.
        PlayGame game = Robolectric.buildActivity(PlayGame.class, new Intent().putExtra("username", "ana")).setup().get();
        idle();
        AlertDialog dialog = newDialog(before);
        assertNotNull(dialog);
        TextView left = dialog.findViewById(R.id.left_tw_dialog);
        // On day one the highlighted left field offers 1000 and the middle field shows the 2000 of
        // the next day. Claiming credits 1000 + 1000 = 2000 and sets the streak to 1.
        assertEquals("1000", left.getText().toString());
        assertEquals("reward", left.getTag());
        assertEquals("2000", ((TextView) dialog.findViewById(R.id.mid_tw_dialog)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("2000", text(game, R.id.creditsTw));
        assertEquals(2000, preferences().getInt("credits", 0));
        assertEquals(1, preferences().getInt("ConsecutiveDailyReward", 0));
    }

    /** Opens the game with the last reward the given hours ago at the given streak. */
    private AlertDialog rewardDialog(long hoursAgo, int streak) {
        long time = System.currentTimeMillis() - hoursAgo * HOUR;
        preferences().edit().putLong("DailyRewardTime", time).putInt("ConsecutiveDailyReward", streak).commit();
        Dialog before = ShadowDialog.getLatestDialog();
        open("ana");
        AlertDialog dialog = newDialog(before);
        if (dialog == null) {
            // When no dialog appears, the stored reward time must stay untouched, so the next
            // opening still measures from it.
            assertEquals(time, preferences().getLong("DailyRewardTime", 0));
        }
        return dialog;
    }

    private static String highlighted(AlertDialog dialog) {
        // The offer of the day is whichever field carries the "reward" tag; on day 4 that is no
        // longer the left field.
        return ((TextView) dialog.getWindow().getDecorView().findViewWithTag("reward")).getText().toString();
    }

    @Test
    public void dailyRewardFollowsTheStreakRules() {
        assertNull(rewardDialog(23, 3));
        // Thirty hours after day 3 the streak goes on to day 4, offered 4000, with day 3's 3000
        // shown on its left.
        AlertDialog day4 = rewardDialog(30, 3);
        assertEquals("4000", highlighted(day4));
        assertEquals("3000", ((TextView) day4.findViewById(R.id.left_tw_dialog)).getText().toString());
        assertEquals(4, preferences().getInt("ConsecutiveDailyReward", 0));
        // After day 6 comes 7000, and after day 7 the streak starts again at 1000.
        assertEquals("7000", highlighted(rewardDialog(30, 6)));
        assertEquals("1000", highlighted(rewardDialog(30, 7)));
        // More than 48 hours breaks the streak: the offer is back to 1000 and the stored streak is
        // 1.
        assertEquals("1000", highlighted(rewardDialog(50, 5)));
        assertEquals(1, preferences().getInt("ConsecutiveDailyReward", 0));

        PlayGame game = open("ana");
        // These checks pin the boundaries: exactly 24 h or exactly 48 h gives 0, and one
        // millisecond more gives 24 or 48.
        assertEquals(0, game.have24hoursPassed(0L, 24 * HOUR));
        assertEquals(24, game.have24hoursPassed(0L, 24 * HOUR + 1));
        assertEquals(0, game.have24hoursPassed(0L, 48 * HOUR));
        assertEquals(48, game.have24hoursPassed(0L, 48 * HOUR + 1));
    }

    @Test
    public void stakeStepsThroughTheLadderOnlyOutsideARound() {
        PlayGame game = open("ana");
        String seen = "";
        // Six presses walk the whole ladder from 10 and wrap back to the lowest stake, as
        // Credits.setStake does.
        for (int i = 0; i < 6; i++) {
            press(game, "STAKE");
            seen += text(game, R.id.stakeTw) + " ";
        }
        assertEquals("20 50 100 200 500 10 ", seen);
        press(game, "START");
        // STAKE is ignored during a round and works again once the four sectors are filled, moving
        // from 10 to 20.
        press(game, "STAKE");
        assertEquals("10", text(game, R.id.stakeTw));
        playRound(game, NO_LINE, NO_LINE, NO_LINE, NO_LINE);
        press(game, "STAKE");
        assertEquals("20", text(game, R.id.stakeTw));
    }

    @Test
    public void startingARoundChargesTheStakeOnceAndDrawsThreeFruits() {
        PlayGame game = open("ana");
        press(game, "START");
        // Only one stake is charged, 1000 − 10 = 990, and it is already saved in preferences.
        press(game, "START");
        assertEquals("990", text(game, R.id.creditsTw));
        assertEquals(990, preferences().getInt("credits", 0));
        LinearLayout strip = game.findViewById(R.id.newFruits);
        assertEquals(3, strip.getChildCount());
        for (int i = 0; i < 3; i++) {
            assertNotNull(((ImageView) strip.getChildAt(i)).getDrawable());
        }
    }

    @Test
    public void aSmallBalanceLowersTheStakeAndAZeroBalanceIsRefused() {
        preferences().edit().putInt("credits", 30).putInt("stake", 50).commit();
        PlayGame game = open("ana");
        // With 30 credits and a stake of 50, START lowers the stake to the whole balance of 30 and
        // charges it, leaving 0.
        press(game, "START");
        assertEquals("0", text(game, R.id.creditsTw));
        assertEquals("30", text(game, R.id.stakeTw));

        // A new screen reads the saved balance of 0 and refuses to start: it shows a toast, draws
        // no fruits and leaves the balance unchanged.
        PlayGame broke = open("ana");
        press(broke, "START");
        assertEquals("Sorry, game over. You can get extra points from Your next daily reward.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) broke.findViewById(R.id.newFruits)).getChildCount());
        assertEquals("0", text(broke, R.id.creditsTw));
    }

    @Test
    public void changingFruitsIsFreeThenChargedThenRefusedInEveryRound() {
        // A high score out of reach keeps the board reset after the round from writing to the
        // Parse server, which this test does not need.
        preferences().edit().putInt("score", ABOVE_ANY_BALANCE).commit();
        PlayGame game = open("ana");
        press(game, "CHANGE");
        press(game, "CHANGE");
        assertEquals("outside a round", 0, ((LinearLayout) game.findViewById(R.id.newFruits)).getChildCount());
        press(game, "START");
        press(game, "CHANGE");
        assertEquals("charged once, for the start", "990", text(game, R.id.creditsTw));
        playRound(game, NO_LINE, NO_LINE, NO_LINE, NO_LINE);
        press(game, "CHANGE");
        assertEquals("after the round", 990, preferences().getInt("credits", 0));
        // Clicking a sector after a finished round resets the board, so that START can begin a new
        // round.
        game.findViewById(R.id.bigLL1).performClick();

        press(game, "START");
        press(game, "CHANGE");
        // In the second round START charges 990 − 10 = 980, the first change is free, the second
        // costs 10 (970), and the third is refused with a toast and no charge.
        assertEquals("980", text(game, R.id.creditsTw));
        press(game, "CHANGE");
        assertEquals("970", text(game, R.id.creditsTw));
        press(game, "CHANGE");
        assertEquals("You can change fruits only twice per round", ShadowToast.getTextOfLatestToast());
        assertEquals("970", text(game, R.id.creditsTw));
    }

    @Test
    public void droppingASetFillsTheNextColumnDrawsANewSetAndScoresAFullSector() {
        PlayGame game = open("ana");
        press(game, "START");
        LinearLayout sector = game.findViewById(R.id.bigLL2);
        String[] set = {"plum", "cherry", "lemon"};
        // A set fills the next empty column top to bottom, stored as block2[position][column]:
        // plum lands at [0][0] and lemon at [2][0], while column 1 stays empty.
        drop(game, R.id.bigLL2, set);
        assertEquals(3, ((LinearLayout) sector.getChildAt(0)).getChildCount());
        assertEquals(0, ((LinearLayout) sector.getChildAt(1)).getChildCount());
        assertEquals("plum", game.block2[0][0]);
        assertEquals("lemon", game.block2[2][0]);
        assertNull(game.block2[0][1]);
        // Dropping a set draws a fresh set for the strip rather than keeping the array just
        // placed.
        assertNotSame(set, game.currentFruitArray);
        assertEquals(3, ((LinearLayout) game.findViewById(R.id.newFruits)).getChildCount());

        for (String[] row : ROWS) {
            drop(game, R.id.bigLL1, row);
        }
        assertEquals("180", text(game, R.id.scoreTw));
        // A fourth set dropped into a full sector is not placed: column 2 and the score stay as
        // they were.
        drop(game, R.id.bigLL1, "watermelon", "watermelon", "watermelon");
        assertEquals("cherry", game.block1[0][2]);
        assertEquals(3, ((LinearLayout) ((LinearLayout) game.findViewById(R.id.bigLL1)).getChildAt(2)).getChildCount());
        assertEquals("180", text(game, R.id.scoreTw));
    }

    @Test
    public void sectorsScoreRowsDiagonalsTheNineOfAKindBonusAndTheMultiplier() {
        PlayGame game = open("ana");
        press(game, "START");
        String[][] diagonalOfPlums = {{"plum", "lemon", "cherry"}, {"lemon", "plum", "watermelon"}, {"watermelon", "cherry", "plum"}};
        String[][] otherDiagonalOfWatermelons = {{"cherry", "lemon", "watermelon"}, {"lemon", "watermelon", "cherry"}, {"watermelon", "plum", "lemon"}};
        String[] watermelons = {"watermelon", "watermelon", "watermelon"};
        String[][] nineWatermelons = {watermelons, watermelons, watermelons};
        // The totals are cumulative. The plum diagonal gives 80 and the watermelon diagonal 100
        // more, then the nine-watermelon sector and the ROWS sector add 1140 and 800, well above
        // their plain line points.
        String[] expected = {"80", "180", "1320", "2120"};
        String[][][] sectors = {diagonalOfPlums, otherDiagonalOfWatermelons, nineWatermelons, ROWS};
        for (int s = 0; s < 4; s++) {
            for (String[] set : sectors[s]) {
                drop(game, SECTORS[s], set);
            }
            assertEquals(expected[s], text(game, R.id.scoreTw));
        }
    }

    /** Replaces the waiting set in the strip, as getNewFruits shows it, with the given fruits. */
    private static void showWaiting(PlayGame game, String... fruits) {
        LinearLayout strip = game.findViewById(R.id.newFruits);
        for (int i = 0; i < 3; i++) {
            ImageView image = (ImageView) strip.getChildAt(i);
            image.setImageResource(game.getResources().getIdentifier(fruits[i], "drawable", game.getPackageName()));
        }
        // Blinks are cleared before each check, so each call shows only what the new waiting set
        // causes.
        game.stopAllBlinks();
        game.checkForBlink();
    }

    private static boolean blinks(PlayGame game, int sector, int set, int position) {
        LinearLayout section = (LinearLayout) ((LinearLayout) game.findViewById(sector)).getChildAt(set);
        return section.getChildAt(position).getAnimation() != null;
    }

    @Test
    public void placedFruitsBlinkWhereTheWaitingSetExtendsALine() {
        PlayGame game = open("ana");
        press(game, "START");
        drop(game, R.id.bigLL1, "cherry", "lemon", "plum");
        // Against the placed column cherry, lemon, plum, the waiting cherry at position 0 extends
        // the top row. The waiting plum at position 1 lines up diagonally with the placed plum at
        // position 2, while the lemon matches nothing.
        showWaiting(game, "cherry", "plum", "watermelon");
        assertTrue(blinks(game, R.id.bigLL1, 0, 0));
        assertFalse(blinks(game, R.id.bigLL1, 0, 1));
        assertTrue("the diagonal from position 2", blinks(game, R.id.bigLL1, 0, 2));

        // The placed cherry at position 0 and the waiting cherry at position 1 start the other
        // diagonal, and the plum at position 2 no longer matches anything.
        showWaiting(game, "lemon", "cherry", "watermelon");
        assertTrue("the diagonal from position 0", blinks(game, R.id.bigLL1, 0, 0));
        assertFalse(blinks(game, R.id.bigLL1, 0, 2));

        drop(game, R.id.bigLL1, "cherry", "cherry", "lemon");
        // Cherries fill the top row across both columns and the waiting set, and the diagonal runs
        // cherry, cherry, cherry, so the middle of column 1 blinks; the lemon in column 0 matches
        // nothing.
        showWaiting(game, "cherry", "lemon", "cherry");
        assertTrue(blinks(game, R.id.bigLL1, 0, 0));
        assertTrue(blinks(game, R.id.bigLL1, 1, 0));
        assertTrue("position 2 of the diagonal", blinks(game, R.id.bigLL1, 1, 1));
        assertFalse(blinks(game, R.id.bigLL1, 0, 1));

        drop(game, R.id.bigLL1, "plum", "plum", "plum");
        showWaiting(game, "cherry", "lemon", "plum");
        // Once all three columns are full, nothing blinks, whatever set is waiting.
        assertFalse("a full sector", blinks(game, R.id.bigLL1, 0, 0));
    }

    @Test
    public void aBigWinOpensTheWinDialogWhoseButtonsWork() {
        preferences().edit().putInt("score", ABOVE_ANY_BALANCE).commit();
        PlayGame game = open("ana");
        Dialog before = ShadowDialog.getLatestDialog();
        playRound(game, ROWS, ROWS, ROWS, ROWS);
        // Four ROWS sectors at stake 10 win 144, which the saved balance holds after the start
        // charge: 990 + 144 = 1134.
        assertEquals(990 + 144, preferences().getInt("credits", 0));
        AlertDialog dialog = newDialog(before);
        assertEquals("144", ((TextView) dialog.findViewById(R.id.tw_num_points)).getText().toString());
        click(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // The positive button pays the winnings a second time.
        assertEquals(990 + 144 + 144, preferences().getInt("credits", 0));

        game.findViewById(R.id.bigLL1).performClick();
        playRound(game, ROWS, ROWS, ROWS, ROWS);
        dialog = newDialog(dialog);
        click(dialog, DialogInterface.BUTTON_NEUTRAL);
        assertFalse(dialog.isShowing());
        // After a board reset, the second round costs 10 and wins 144 again, and the neutral
        // button closes the dialog without paying a second time: 1278 − 10 + 144.
        assertEquals(1278 - 10 + 144, preferences().getInt("credits", 0));
    }

    @Test
    public void aSmallWinShowsAToastAndNoDialog() {
        PlayGame game = open("ana");
        Dialog before = ShadowDialog.getLatestDialog();
        // One ROWS sector at stake 10 wins 180 × 10 / 100 = 18, so the balance is 990 + 18 = 1008,
        // and a win of this size gets a toast rather than the dialog.
        playRound(game, ROWS, NO_LINE, NO_LINE, NO_LINE);
        assertEquals("180", text(game, R.id.scoreTw));
        assertEquals("You have won 18 credits!", ShadowToast.getTextOfLatestToast());
        assertNull(newDialog(before));
        assertEquals(1008, preferences().getInt("credits", 0));
    }
}
