package com.zalvidor.adc.stubs;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The tests' one wait for what the stand-ins and managers do on their own threads.
 */
public final class Waits {
    public static final long TIMEOUT_MS = 30_000;

    private Waits() {
    }

    /** Polls the condition until it holds; fails after TIMEOUT_MS, naming what it waited for. */
    public static void WaitUntil(BooleanSupplier condition, String what) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(TIMEOUT_MS);
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }
}
