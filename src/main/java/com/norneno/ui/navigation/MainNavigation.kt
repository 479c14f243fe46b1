/*
 * Builds the main shell: a Scaffold whose bottom NavigationBar switches between five tab routes,
 * around a NavHost that maps every route to its screen. Those routes include the legal pages and
 * three detail routes. The four view models are created here. Their tabs get them directly, and
 * the detail routes read their collected ui states and look up the item by the id in the route
 * arguments. The Info tab's clear-cache callback empties the LocalCacheStore and then notifies
 * each view model in turn.
 */
package com.norneno.ui.navigation

import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Contacts
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.norneno.data.cache.LocalCacheStore
import com.norneno.data.config.ConfigService
import com.norneno.ui.calendar.CalendarScreen
import com.norneno.ui.calendar.CalendarViewModel
import com.norneno.ui.calendar.EventDetailScreen
import com.norneno.ui.contacts.ContactDetailScreen
import com.norneno.ui.contacts.ContactsScreen
import com.norneno.ui.contacts.ContactsViewModel
import com.norneno.ui.info.DatenschutzScreen
import com.norneno.ui.info.ImpressumScreen
import com.norneno.ui.info.InfoScreen
import com.norneno.ui.news.NewsScreen
import com.norneno.ui.news.NewsViewModel
import com.norneno.ui.places.PlaceDetailScreen
import com.norneno.ui.places.PlacesScreen
import com.norneno.ui.places.PlacesViewModel

/**
 * The order of this list is the order of the items in the bottom bar. Each entry pairs a route
 * with its label and icon.
 */
private val tabs = listOf(
    TabItem(Screen.News, "News", Icons.Default.Newspaper),
    TabItem(Screen.Calendar, "Termine", Icons.Default.CalendarMonth),
    TabItem(Screen.Places, "Orte", Icons.Default.Place),
    TabItem(Screen.Contacts, "Kontakte", Icons.Default.Contacts),
    TabItem(Screen.Info, "Info", Icons.Default.Info)
)

/**
 * The main screen: the tabs in a bottom bar over a NavHost of every [Screen]. The view models are
 * built here by hand, once per activity, and shared by the tabs and their detail screens.
 */
@Composable
fun MainNavigation(configService: ConfigService, cacheStore: LocalCacheStore) {
    // The view models get the application context, which lives as long as the process, not the
    // activity's context.
    val context = LocalContext.current.applicationContext
    // viewModel runs this factory only when the owner's store has no NewsViewModel yet. Later
    // compositions get the same instance.
    val newsViewModel = viewModel { NewsViewModel(context, configService, cacheStore) }
    val calendarViewModel = viewModel { CalendarViewModel(context, configService, cacheStore) }
    val placesViewModel = viewModel { PlacesViewModel(context, configService, cacheStore) }
    val contactsViewModel = viewModel { ContactsViewModel(context, configService, cacheStore) }
    // Collected here so the detail routes below can find an event, place or contact by id without
    // their own view model.
    val calendarState by calendarViewModel.uiState.collectAsState()
    val placesState by placesViewModel.uiState.collectAsState()
    val contactsState by contactsViewModel.uiState.collectAsState()

    val navController = rememberNavController()
    // Observed so the bar recomposes and highlights the tab whose route matches the current
    // destination. On a detail or legal route, no tab is highlighted.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Shared by every detail and legal page. It pops the top entry and returns to the page that
    // opened it.
    val onBack: () -> Unit = { navController.popBackStack() }

    Scaffold(
        bottomBar = {
            NavigationBar {
                tabs.forEach { tab ->
                    NavigationBarItem(
                        selected = backStackEntry?.destination?.route == tab.screen.route,
                        onClick = {
                            navController.navigate(tab.screen.route) {
                                // Pops everything above News but keeps News, so tab switches don't
                                // pile up. For example, News → Orte → Kontakte leaves only News
                                // and Kontakte on the stack.
                                popUpTo(Screen.News.route)
                                // Tapping the tab that is already on top reuses its entry instead
                                // of pushing a second copy.
                                launchSingleTop = true
                            }
                        },
                        icon = { Icon(tab.icon, contentDescription = null) },
                        label = { Text(tab.label) }
                    )
                }
            }
        }
    ) { padding ->
        NavHost(
            navController,
            startDestination = Screen.News.route,
            modifier = Modifier.padding(bottom = padding.calculateBottomPadding())
        ) {
            // News gets no NavController: its rows open links, not detail routes.
            composable(Screen.News.route) { NewsScreen(newsViewModel) }
            composable(Screen.Calendar.route) { CalendarScreen(calendarViewModel, navController) }
            composable(Screen.Places.route) { PlacesScreen(placesViewModel, navController) }
            composable(Screen.Contacts.route) { ContactsScreen(contactsViewModel, navController) }
            composable(Screen.Info.route) {
                // This trailing lambda is onClearCache. InfoScreen launches it in its own scope
                // only after the user confirms.
                InfoScreen(navController) {
                    // The store is emptied before any view model hears of it, so each
                    // onCacheCleared call sees the cache already cleared.
                    cacheStore.clearAll()
                    newsViewModel.onCacheCleared()
                    calendarViewModel.onCacheCleared()
                    placesViewModel.onCacheCleared()
                    contactsViewModel.onCacheCleared()
                }
            }
            composable(Screen.Impressum.route) { ImpressumScreen(onBack) }
            composable(Screen.Datenschutz.route) { DatenschutzScreen(onBack) }
            // eventId comes from the route arguments. If no event in the collected state has that
            // id, the route draws nothing.
            composable(Screen.EventDetail.route) { entry ->
                val id = entry.arguments?.getString("eventId")
                // The detail gets all loaded places so it can link the event's place. Tapping that
                // place pushes the place detail route built from its id.
                calendarState.events.find { it.id == id }?.let { event ->
                    EventDetailScreen(event, onBack, placesState.places) { place ->
                        navController.navigate(Screen.PlaceDetail.createRoute(place.id))
                    }
                }
            }
            composable(Screen.PlaceDetail.route) { entry ->
                val id = entry.arguments?.getString("placeId")
                // Same lookup against the places state: an unknown or missing id leaves the page
                // empty.
                placesState.places.find { it.id == id }?.let { PlaceDetailScreen(it, onBack) }
            }
            composable(Screen.ContactDetail.route) { entry ->
                val id = entry.arguments?.getString("contactId")
                // Same lookup against the contacts state, keyed by contactId.
                contactsState.contacts.find { it.id == id }?.let { ContactDetailScreen(it, onBack) }
            }
        }
    }
}
