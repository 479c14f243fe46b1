/*
 * Application class annotated for Hilt, rooting the app's dependency-injection container.
 */
package com.norneno

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class NorneNoApp : Application()
