package io.valvaro.audiobooks.util;

import e.D;
import e.f_2;

public class CallCanceller {

    public static void cancelByTag(final D client, final String tag) {
        for (f_2 call : client.h().b()) {
            final Object object = call.p().g();
            if (object != null && object.equals(tag)) {
                call.cancel();
            }
        }
        for (f_2 call : client.h().c()) {
            final Object object = call.p().g();
            if (object != null && object.equals(tag)) {
                call.cancel();
            }
        }
    }
}
