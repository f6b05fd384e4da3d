package io.valvaro.audiobooks;

import com.google.android.exoplayer2.source.MediaSource;

public final class MediaSourceProvider implements com.google.common.base.Supplier<MediaSource> {

    private final com.google.android.exoplayer2.source.ProgressiveMediaSource source;

    public MediaSourceProvider(com.google.android.exoplayer2.source.ProgressiveMediaSource source) {
        this.source = source;
    }

    @Override
    public final MediaSource get() {
        // Returns the same source on every call, after passing it to PlayerService.logSource.
        PlayerService.logSource(source);
        return source;
    }
}
