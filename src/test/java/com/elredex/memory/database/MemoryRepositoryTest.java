/*
 * Checks MemoryRepository on its own against a database file in a temporary folder, with no
 * server: category lookup, the minutes-back window for recent memories, and finding a discovered
 * structure by its name. Every saved memory belongs to one random player id, sits at (0, 64, 0) in
 * "world" and is dated a given number of minutes ago.
 */
package com.elredex.memory.database;

import com.elredex.memory.model.Memory;
import com.elredex.memory.model.MemoryType;

import java.io.File;
import java.sql.Timestamp;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MemoryRepositoryTest {

    @TempDir
    File folder;
    MemoryRepository repository;
    final UUID alex = UUID.randomUUID();

    @BeforeEach
    void openDatabase() {
        repository = new MemoryRepository(new Database(new File(folder, "memories.db")));
    }

    void save(MemoryType type, int minutesAgo, String metadata) {
        // minutesAgo * 60 is worked out as an int and then widened by 1000L; 20 minutes gives
        // 1,200,000 ms before now.
        Timestamp time = new Timestamp(System.currentTimeMillis() - minutesAgo * 60 * 1000L);
        repository.save(new Memory(0, alex, type, time, "world", 0, 64, 0, null, null, metadata));
    }

    List<MemoryType> types(List<Memory> memories) {
        return memories.stream().map(Memory::getType).toList();
    }

    @Test
    void aCategoryHoldsOnlyItsTypes() {
        save(MemoryType.FIRST_JOIN, 0, null);
        save(MemoryType.BETRAYAL, 0, null);
        save(MemoryType.DRAGON_KILL, 0, null);

        assertEquals(List.of(MemoryType.DRAGON_KILL), types(repository.findByPlayerAndCategory(alex, "combat")));
        assertEquals(List.of(MemoryType.BETRAYAL), types(repository.findByPlayerAndCategory(alex, "negative")));
        assertEquals(List.of(MemoryType.FIRST_JOIN), types(repository.findByPlayerAndCategory(alex, "progression")));
        // An unknown category gives an empty list, not an error.
        assertEquals(List.of(), repository.findByPlayerAndCategory(alex, "unknown"));
    }

    @Test
    void recentMemoriesAreThoseWithinTheMinutesBack() {
        save(MemoryType.PLAYER_KILL, 20, null);
        save(MemoryType.PLAYER_KILL, 1, null);
        save(MemoryType.PLAYER_DEATH, 1, null);

        // With 10 minutes back only the 1-minute kill counts; 30 also takes the 20-minute one, and
        // the death never counts because it is another type.
        assertEquals(1, repository.findRecentByType(alex, MemoryType.PLAYER_KILL, 10).size());
        assertEquals(2, repository.findRecentByType(alex, MemoryType.PLAYER_KILL, 30).size());
    }

    @Test
    void aDiscoveredStructureIsKnownByItsName() {
        save(MemoryType.DISCOVERED_RARE_STRUCTURE, 0, "{\"structure\":\"ANCIENT_CITY\"}");

        // Found by name for its own player only; another player id finds nothing.
        assertTrue(repository.hasDiscoveredStructure(alex, "ANCIENT_CITY"));
        assertFalse(repository.hasDiscoveredStructure(alex, "STRONGHOLD"));
        assertFalse(repository.hasDiscoveredStructure(UUID.randomUUID(), "ANCIENT_CITY"));
    }
}
