package com.norneno.ui.calendar

import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Midnight in the default time zone; groupedEvents uses this as its day key.
 */
fun startOfDay(date: Date): Date {
    val cal = Calendar.getInstance().apply {
        time = date; set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }
    return cal.time
}

fun isSameDay(a: Date, b: Date): Boolean {
    val ca = Calendar.getInstance().apply { time = a }
    val cb = Calendar.getInstance().apply { time = b }
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
           ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

/**
 * Both dates move to the Monday of their German week, so a Sunday matches the Monday six days
 * earlier but not the following Monday.
 */
fun isSameWeek(a: Date, b: Date): Boolean {
    // Auf den ersten Tag der Woche setzen, damit Wochen über den Jahreswechsel korrekt verglichen werden
    val ca = Calendar.getInstance(Locale.GERMANY).apply { time = a; set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
    val cb = Calendar.getInstance(Locale.GERMANY).apply { time = b; set(Calendar.DAY_OF_WEEK, firstDayOfWeek) }
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
           ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
}

fun isSameMonth(a: Date, b: Date): Boolean {
    val ca = Calendar.getInstance().apply { time = a }
    val cb = Calendar.getInstance().apply { time = b }
    return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
           ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH)
}
