/*
 * Shares one java.util.Random, seeded from the clock when the class loads, across static helpers
 * for ints, booleans, bytes, longs and arrays. GetSeed returns that seed, and a Random built with
 * the same seed yields the same sequence.
 */
package com.zalvidor.adc.utils;

import java.util.Random;

public class CmbRandom {
    private final static long seed = System.currentTimeMillis();
    private final static Random randomGenerator = new Random(seed);

     public static int GetInt() {
        return randomGenerator.nextInt();
    }
     public static int GetInt(int upperBoundExclusive) {
         return randomGenerator.nextInt(upperBoundExclusive);
     }

     public static boolean GetBool() {
        return !(GetInt(2) == 0);
     }

    public static byte GetByte() {
        // GetInt(256) gives 0..255, and the cast maps 128..255 to -128..-1.
        return (byte) GetInt(256);
    }

    public static long GetLong() {
        return randomGenerator.nextLong();
    }
    public static long GetLong(long upperBoundExclusive) {
        // Shifting with >>> 1 clears the sign bit, and Java's % takes the sign of the dividend, so
        // the result is already non-negative; a bound of 10, for example, gives 0..9, and a bound
        // of 0 throws ArithmeticException.
        long value = (randomGenerator.nextLong() >>> 1) % upperBoundExclusive;
        value = (value >= 0) ? value : -value;
        return value;
    }

    public static byte[] GetByteArray(int size) {
        byte[] retVal = new byte[size];
         for(int i=0; i< size; i++) {
             retVal[i] = GetByte();
         }
         return retVal;
    }

    public static int[] GetIntArray(int size) {
        int[] retVal = new int[size];
        for(int i=0; i< size; i++) {
            retVal[i] = GetInt();
        }
        return retVal;
    }

    public static long GetSeed() {
        return seed;
    }
}
