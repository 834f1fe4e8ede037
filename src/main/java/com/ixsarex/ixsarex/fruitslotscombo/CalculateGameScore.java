package com.ixsarex.ixsarex.fruitslotscombo;

/**
 * Points for a line of three of one fruit.
 */
public class CalculateGameScore {

    /** Returns 0 for "no connection" or any name that is not a fruit. */
    public int getScore(String combination){
        switch (combination){
            case "cherry": return 40;
            case "lemon": return 60;
            case "plum": return 80;
            case "watermelon": return 100;
            default: return 0;
        }
    }
}
