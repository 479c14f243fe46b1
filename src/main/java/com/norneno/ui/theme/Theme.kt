/*
 * Defines a dark and a light palette and exposes them in two ways: NorneNoTheme gives its content
 * the matching Material 3 color scheme, and appBackground returns a diagonal gradient brush built
 * from the matching top and bottom colors.
 */
package com.norneno.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

/**
 * Each top color also serves as its scheme's background, so changing one moves both the gradient
 * start and MaterialTheme's background.
 */
private val DarkTopColor = Color(0xFF101929)
private val DarkBottomColor = Color(0xFF2E240F)
private val LightTopColor = Color(0xFFE0EDFA)
private val LightBottomColor = Color(0xFFF9F2E0)

private val DarkColors = darkColorScheme(
    primary = Color(0xFFD4AA40),
    secondary = Color(0xFF8AAFCF),
    background = DarkTopColor,
    surface = Color(0xFF1A2535)
)

private val LightColors = lightColorScheme(
    primary = Color(0xFF8A6B1A),
    secondary = Color(0xFF4A7A9B),
    background = LightTopColor,
    surface = Color.White
)

@Composable
fun appBackground(): Brush {
    // This picks its palette from the system setting directly. It agrees with NorneNoTheme
    // only because both read isSystemInDarkTheme.
    val isDarkTheme = isSystemInDarkTheme()
    return if (isDarkTheme) {
        // Ending at Offset.Infinite stretches the gradient from the top-left to the bottom-right
        // corner of whatever area it fills.
        Brush.linearGradient(
            colors = listOf(DarkTopColor, DarkBottomColor),
            start = Offset.Zero,
            end = Offset.Infinite
        )
    } else {
        Brush.linearGradient(
            colors = listOf(LightTopColor, LightBottomColor),
            start = Offset.Zero,
            end = Offset.Infinite
        )
    }
}

@Composable
fun NorneNoTheme(content: @Composable () -> Unit) {
    val isDarkTheme = isSystemInDarkTheme()
    // Only the color scheme is set here, so typography and shapes stay at the Material 3 defaults.
    MaterialTheme(
        colorScheme = if (isDarkTheme) DarkColors else LightColors,
        content = content
    )
}
