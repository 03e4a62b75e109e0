// Stand-in for ExtractorMediaSource, which ExoPlayer removed before the served 2.14.2; built on
// ProgressiveMediaSource.Factory.
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

/** Media sources for progressive files (mp4, mp3, ...) read through a DataSource. */
public final class ExtractorMediaSource {
    private ExtractorMediaSource() { }

    public static final class Factory {
        private final ProgressiveMediaSource.Factory factory;

        public Factory(DataSource.Factory dataSourceFactory) {
            factory = new ProgressiveMediaSource.Factory(dataSourceFactory);
        }

        public MediaSource createMediaSource(Uri uri) {
            return factory.createMediaSource(uri);
        }
    }
}
