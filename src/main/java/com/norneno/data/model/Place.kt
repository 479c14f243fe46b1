package com.norneno.data.model

/**
 * A place from the region's places JSON, read by Gson. aliases and roomAliases are further names
 * under which event locations name the place or its room; address and website may be missing.
 */
data class Place(
    val id: String,
    val name: String,
    val city: String,
    val room: String? = null,
    val aliases: List<String>? = null,
    val roomAliases: List<String>? = null,
    val address: String? = null,
    val website: String? = null
)
