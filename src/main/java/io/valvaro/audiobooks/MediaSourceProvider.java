package io.valvaro.audiobooks;

import b.e.b.a.l.e_2;

public final class MediaSourceProvider implements e_2.a_2 {

    private final b.e.b.a.l.i source;

    public MediaSourceProvider(b.e.b.a.l.i source) {
        this.source = source;
    }

    @Override
    public final e_2 a() {
        // Returns the same source on every call, after passing it to PlayerService.access$3000.
        PlayerService.access$3000(source);
        return source;
    }
}
