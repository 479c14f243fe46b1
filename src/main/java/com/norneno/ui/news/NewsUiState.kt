package com.norneno.ui.news

import com.norneno.data.model.NewsItem
import java.util.Date

/**
 * Starts empty, idle and without error. regionName is the tab title until the view model sets
 * another.
 */
data class NewsUiState(
    val items: List<NewsItem> = emptyList(),
    val isLoading: Boolean = false,
    val error: String? = null,
    val lastUpdated: Date? = null,
    val regionName: String = "NorneNo"
)
