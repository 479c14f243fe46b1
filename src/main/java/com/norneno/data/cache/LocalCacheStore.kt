/*
 * Keeps byte payloads as one file per key in app-private storage, storing the fetch time as the
 * file's modification time; load reads it back and isExpired checks it against a TTL.
 */
package com.norneno.data.cache

import android.content.Context
import java.io.File
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocalCacheStore(context: Context) {
    data class CacheEntry(val data: ByteArray, val fetchedAt: Date)

    private val cacheDir: File = File(context.filesDir, "CommunityAppCache").apply {
        if (!exists()) mkdirs()
    }

    suspend fun load(key: String): CacheEntry? = withContext(Dispatchers.IO) {
        val file = fileFor(key)
        if (!file.exists()) return@withContext null
        CacheEntry(file.readBytes(), Date(file.lastModified()))
    }

    suspend fun save(data: ByteArray, key: String, fetchedAt: Date = Date()): Boolean =
        withContext(Dispatchers.IO) {
            val file = fileFor(key)
            file.writeBytes(data)
            // The result reports only whether the timestamp was set; a failed write throws
            // instead.
            file.setLastModified(fetchedAt.time)
        }

    fun isExpired(fetchedAt: Date, ttlMillis: Long): Boolean {
        // An entry exactly ttlMillis old still counts as fresh.
        return System.currentTimeMillis() - fetchedAt.time > ttlMillis
    }

    suspend fun clearAll(): Boolean = withContext(Dispatchers.IO) {
        val files = cacheDir.listFiles { f -> f.extension == "cache" } ?: return@withContext false
        var allDeleted = true
        files.forEach { if (!it.delete()) allDeleted = false }
        allDeleted
    }

    private fun fileFor(key: String): File {
        // Characters outside letters, digits, underscore and hyphen become underscores, so "a/b"
        // and "a?b" share the file a_b.cache.
        val safe = key.replace(Regex("[^A-Za-z0-9_-]"), "_")
        return File(cacheDir, "$safe.cache")
    }
}
