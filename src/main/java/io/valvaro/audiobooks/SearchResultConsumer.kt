package io.valvaro.audiobooks

import c.b.d.d_2

class SearchResultConsumer(private val owner: RecordActions) : d_2<String> {

    /**
     * The value may be null, which makes DownloadStartAction only refresh the list.
     */
    override fun accept(string: String?) {
        owner.fragment.audioUrl = string
    }
}
