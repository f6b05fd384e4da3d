package io.valvaro.audiobooks

/**
 * Lists content like MainActivity; book clicks are ignored and records are listed without playback
 * (BookClickHandler, BookDetailFragment and RecordActions check for this activity).
 */
class ContentOverviewActivity : MainActivity()
