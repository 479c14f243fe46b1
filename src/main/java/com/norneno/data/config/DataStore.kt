package com.norneno.data.config

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The preferences that hold the selected region; one DataStore per file and process. */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
