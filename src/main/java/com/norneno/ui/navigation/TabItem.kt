package com.norneno.ui.navigation

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Tab-Navigation Item
 */
data class TabItem(
    val screen: Screen,
    val label: String,
    val icon: ImageVector
)
