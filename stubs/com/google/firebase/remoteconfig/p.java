// Stand-in for Firebase Remote Config settings and their builder.
package com.google.firebase.remoteconfig;

public class p {
    final long minimumFetchInterval;

    p(long minimumFetchInterval) {
        this.minimumFetchInterval = minimumFetchInterval;
    }

    public static class b_2 {
        private long minimumFetchInterval = 12 * 60 * 60;

        public b_2 d(long seconds) {
            minimumFetchInterval = seconds;
            return this;
        }

        public p c() {
            return new p(minimumFetchInterval);
        }
    }
}
