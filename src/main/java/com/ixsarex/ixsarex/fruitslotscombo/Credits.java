package com.ixsarex.ixsarex.fruitslotscombo;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's balance and stake, kept in SharedPreferences, and the winnings of the last round.
 */
public class Credits {

    static final int STARTING_CREDITS = 1000;
    /** The stakes that setStake() steps through, lowest first. */
    static final int[] STAKES = {10, 20, 50, 100, 200, 500};

    private SharedPreferences preferences;
    private int credits;
    private int stake;
    private int winnings;

    public void startSP(Context context){
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setInitialCreditsAndStake(){
        credits = preferences.getInt("credits", STARTING_CREDITS);
        stake = preferences.getInt("stake", STAKES[0]);
    }

    public void saveCreditsAndStake(){
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("credits", credits);
        editor.putInt("stake", stake);
        editor.apply();
    }

    public int getCredits(){
        return credits;
    }

    public int getStake(){
        return stake;
    }

    public int getWinnings(){
        return winnings;
    }

    /** Adds the amount to the balance. */
    public void setCredits(int amount){
        credits = credits + amount;
    }

    /** Moves to the next stake of the ladder, after the highest back to the lowest. */
    public void setStake(){
        for (int ladderStake : STAKES){
            if (ladderStake > stake){
                stake = ladderStake;
                return;
            }
        }
        stake = STAKES[0];
    }

    public void setStake(int stake){
        this.stake = stake;
    }

    public void startGame(){
        credits = credits - stake;
    }

    /** Pays score × stake / 100 for the round that has ended. */
    public void updateCredits(int score){
        winnings = score * stake / 100;
        credits = credits + winnings;
    }
}
