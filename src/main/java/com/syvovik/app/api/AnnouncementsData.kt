/*
 * Wraps the notifications reply as a list of announcement rows, empty by default.
 */
package com.syvovik.app.api

data class AnnouncementsData(val items: List<AnnouncementRow> = emptyList())
