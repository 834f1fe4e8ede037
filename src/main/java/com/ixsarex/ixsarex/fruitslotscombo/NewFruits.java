package com.ixsarex.ixsarex.fruitslotscombo;

import java.util.Random;

/**
 * Draws the sets of three fruits. Each name is also the name of the fruit's drawable.
 */
public class NewFruits {

    static final String[] FRUITS = {"cherry", "lemon", "plum", "watermelon"};
    private static final Random random = new Random();

    public String[] fruitsArray(){
        String[] fruits = new String[3];
        for (int i = 0; i < 3; i++){
            fruits[i] = FRUITS[random.nextInt(FRUITS.length)];
        }
        return fruits;
    }
}
