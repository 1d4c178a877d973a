package com.belnodex.paytech.money_transfer_rbl.utils;

import java.util.Random;

/**
 * The random transaction reference numbers the RBL service asks for with each request.
 */
public class RandomJenerator {

    private static final Random RANDOM = new Random();

    /** A random number from min to max, both included. */
    public static int nextIntInRange(int min, int max) {
        return min + RANDOM.nextInt(max - min + 1);
    }
}
