/*
 * Time ranges for the calendar filter, each with a German label.
 */
package com.norneno.ui.calendar

enum class TimeFilter(val label: String) {
    TODAY("Heute"),
    WEEK("Woche"),
    MONTH("Monat"),
    ALL("Alle")
}
