/*
 * Stores each received link on the fragment as audioUrl, which DownloadStartAction then checks for
 * null.
 */
package io.valvaro.audiobooks

import io.reactivex.functions.Consumer

class SearchResultConsumer(private val owner: RecordActions) : Consumer<String> {

    override fun accept(link: String?) {
        owner.fragment.audioUrl = link
    }
}
