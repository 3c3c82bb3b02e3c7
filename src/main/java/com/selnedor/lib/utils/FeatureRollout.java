package com.selnedor.lib.utils;

import java.util.Random;

/** Picks a random bucket so a feature is offered to a share of the starts. */
public class FeatureRollout {
    private static final Random random = new Random();

    /** A number from 1 to n. */
    public static int pick(int n) {
        return n <= 1 ? 1 : random.nextInt(n) + 1;
    }
}
