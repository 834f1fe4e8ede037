package com.ixsarex.ixsarex.fruitslotscombo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test: the README's start command. Under Robolectric it opens the app's launcher as the
 * home screen would, enters the player name given as -Dplayer, presses PLAY and opens the game
 * screen that the launcher asks for, then prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        final Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String player = System.getProperty("player", "player");
        System.out.println("Launcher " + launcher.getLocalClassName() + ": player name " + player + ", PLAY");
        ((EditText) launcher.findViewById(R.id.player_name)).setText(player);
        launcher.findViewById(R.id.play_button).performClick();
        final Intent[] next = new Intent[1];
        OnlineScoreTest.waitUntil(() -> (next[0] = shadowOf(launcher).getNextStartedActivity()) != null);

        PlayGame game = Robolectric.buildActivity(PlayGame.class, next[0]).setup().get();
        System.out.println("Game screen for " + next[0].getStringExtra("username") + ": credits "
                + PlayGameTest.text(game, R.id.creditsTw) + ", stake " + PlayGameTest.text(game, R.id.stakeTw)
                + ", high score " + PlayGameTest.text(game, R.id.high_score_tw));
        Dialog reward = ShadowDialog.getLatestDialog();
        if (reward != null && reward.isShowing()) {
            System.out.println("Daily reward offered: "
                    + ((TextView) reward.findViewById(R.id.left_tw_dialog)).getText() + " / "
                    + ((TextView) reward.findViewById(R.id.mid_tw_dialog)).getText() + " / "
                    + ((TextView) reward.findViewById(R.id.right_tw_dialog)).getText() + ", CLAIM REWARD");
        }
    }
}
