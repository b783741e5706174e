/*
 * Checks SettingsRepository over a database from DatabaseDriverFactory. It covers typed values
 * stored per key and a list of favourite station ids with add, remove and toggle. The round-trip
 * test opens a second repository to show that the values live in the shared database file rather
 * than in the instance.
 */
package com.privevia.radioflow

import com.privevia.radioflow.database.Database
import com.privevia.radioflow.database.DatabaseDriverFactory
import com.privevia.radioflow.database.SettingsRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val settings = SettingsRepository(Database(DatabaseDriverFactory()).database)

    @Test fun valuesRoundTripAndDeleteOrUndecodableGiveNull() {
        settings.set("volume", 75)
        settings.set("ids", listOf("a", "b"))
        assertEquals(75, settings.get<Int>("volume"))
        assertEquals(listOf("a", "b"), settings.get<List<String>>("ids"))
        settings.set("volume", 80)
        assertEquals(80, settings.get<Int>("volume"))
        settings.delete("volume")
        assertNull(settings.get<Int>("volume"))
        settings.set("name", "text")
        // A stored value that cannot be read as the requested type gives null instead of throwing:
        // here "text" stored under name is read as Int.
        assertNull(settings.get<Int>("name"))
        // a second repository on the same file reads what the first wrote
        assertEquals(listOf("a", "b"), SettingsRepository(Database(DatabaseDriverFactory()).database).get<List<String>>("ids"))
    }

    @Test fun favouriteIdsKeepFirstSeenOrderAndToggleReturnsTheNewState() {
        // The duplicate "a" is dropped, and the order follows first appearance.
        settings.setFavoriteStationIds(listOf("a", "b", "a"))
        assertEquals(listOf("a", "b"), settings.getFavoriteStationIds())
        assertTrue(settings.toggleFavoriteStation("c"))
        // Toggle returns the state after the call: c was absent so it gives true, and a was
        // present so it gives false. Removal keeps the order of the remaining ids.
        assertFalse(settings.toggleFavoriteStation("a"))
        assertEquals(listOf("b", "c"), settings.getFavoriteStationIds())
        settings.addFavoriteStation("b")
        // Adding an id that is already there and removing one that is absent both leave the list
        // unchanged.
        settings.removeFavoriteStation("x")
        assertEquals(listOf("b", "c"), settings.getFavoriteStationIds())
        assertTrue(settings.isFavoriteStation("c"))
    }
}
