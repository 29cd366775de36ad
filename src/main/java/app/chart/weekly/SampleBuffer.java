/*
 * Grows an int array by doubling from 64 slots; add and snapshot share the instance lock, so each
 * snapshot copies a consistent count of samples.
 */
package app.chart.weekly;

import java.util.Arrays;

/** The measured signal: added to on the UI thread, copied for the drawing thread. */
public class SampleBuffer {
    private int[] samples = new int[64];
    private int size;

    public synchronized void add(int sample) {
        if (size == samples.length) samples = Arrays.copyOf(samples, size * 2);
        samples[size++] = sample;
    }

    public synchronized int[] snapshot() {
        return Arrays.copyOf(samples, size);
    }
}
