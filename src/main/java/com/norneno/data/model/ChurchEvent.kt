/*
 * Holds one church event; endDate, location text, place and description may be absent.
 */
package com.norneno.data.model

import java.util.Date

data class ChurchEvent(
    val id: String,
    val title: String,
    val startDate: Date,
    val endDate: Date?,
    val locationRaw: String?,
    val place: String?,
    val description: String?,
    val tags: Set<String>
)
