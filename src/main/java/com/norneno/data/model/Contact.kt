/*
 * One contact; id, name and role are required, others default to null or empty.
 */
package com.norneno.data.model

data class Contact(
    val id: String,
    val name: String,
    val role: String?,
    val email: String? = null,
    val phone: String? = null,
    val website: String? = null,
    val tags: List<String> = emptyList(),
    val notes: String? = null
)
