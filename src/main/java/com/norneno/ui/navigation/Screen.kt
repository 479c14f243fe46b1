/*
 * Sealed set of singleton navigation destinations, each with a fixed route string; detail screens
 * hold a placeholder route pattern and build concrete paths with createRoute.
 */
package com.norneno.ui.navigation

/**
 * App-Navigation Routes
 */
sealed class Screen(val route: String) {
    object News : Screen("news")
    object Calendar : Screen("calendar")
    object Places : Screen("places")
    object Contacts : Screen("contacts")
    object Info : Screen("info")
    object Impressum : Screen("impressum")
    object Datenschutz : Screen("datenschutz")
    object EventDetail : Screen("event_detail/{eventId}") {
        /**
         * Inserts the id as given, e.g. "42" yields "event_detail/42".
         */
        fun createRoute(eventId: String) = "event_detail/$eventId"
    }
    object PlaceDetail : Screen("place_detail/{placeId}") {
        fun createRoute(placeId: String) = "place_detail/$placeId"
    }
    object ContactDetail : Screen("contact_detail/{contactId}") {
        fun createRoute(contactId: String) = "contact_detail/$contactId"
    }
}
