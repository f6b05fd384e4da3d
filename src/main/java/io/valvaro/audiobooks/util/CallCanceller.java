/*
 * Cancels each OkHttp call whose request tag equals the given tag, first among the dispatcher's
 * queued calls and then among its running ones.
 */
package io.valvaro.audiobooks.util;

import okhttp3.OkHttpClient;
import okhttp3.Call;

public class CallCanceller {

    public static void cancelByTag(final OkHttpClient client, final String tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            final Object object = call.request().tag();
            // Untagged requests are skipped; the tag is compared with equals, so a String tag
            // matches by value.
            if (object != null && object.equals(tag)) {
                call.cancel();
            }
        }
        for (Call call : client.dispatcher().runningCalls()) {
            final Object object = call.request().tag();
            if (object != null && object.equals(tag)) {
                call.cancel();
            }
        }
    }
}
