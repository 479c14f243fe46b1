/*
 * Holds one news entry; only its date may be missing.
 */
package com.norneno.data.model

import java.util.Date

data class NewsItem(
    val id: String,
    val title: String,
    val link: String,
    val date: Date?,
    val summary: String
)
