/*
 * Stand-in for Qiniu's Configuration (com.qiniu.android.storage): timeouts in seconds and the
 * block size between progress reports. The stand-in always sends a file in one request, so the
 * resumable-upload threshold is accepted and not used.
 */
package com.qiniu.android.storage;

public final class Configuration {
    final int chunkSize;
    final int connectTimeout;
    final int responseTimeout;

    private Configuration(Builder b) {
        chunkSize = b.chunkSize;
        connectTimeout = b.connectTimeout;
        responseTimeout = b.responseTimeout;
    }

    public static class Builder {
        private int chunkSize = 2 * 1024 * 1024;
        private int connectTimeout = 10;
        private int responseTimeout = 60;

        public Builder chunkSize(int size) {
            chunkSize = size;
            return this;
        }

        public Builder putThreshhold(int size) {
            return this;
        }

        public Builder connectTimeout(int seconds) {
            connectTimeout = seconds;
            return this;
        }

        public Builder responseTimeout(int seconds) {
            responseTimeout = seconds;
            return this;
        }

        public Configuration build() {
            return new Configuration(this);
        }
    }
}
