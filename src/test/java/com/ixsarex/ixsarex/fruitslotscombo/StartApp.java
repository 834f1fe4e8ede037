package com.ixsarex.ixsarex.fruitslotscombo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String player = System.getProperty("player", "player");
        System.out.println("Launcher " + launcher.getLocalClassName() + ": player name " + player + ", PLAY");
        Intent next = OnlineScoreTest.play(launcher, player);

        PlayGame game = Robolectric.buildActivity(PlayGame.class, next).setup().get();
        System.out.println("Game screen for " + next.getStringExtra("username") + ": credits "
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
