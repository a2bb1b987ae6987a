package net.nend.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Uses the ad SDK part as a library caller would, printing what comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class NendExample {

    @Test
    public void run() throws Exception {
    }
}
