/*
 * Drives the player listener through the test server: players join at set spots, kill(victim,
 * killer) fires a death, and each test checks stored player data, memory counts by type or
 * placeholder values. The argument order follows from the revenge test, where kill(sam, alex)
 * gives Alex a kill and Sam a death.
 */
package com.elredex.memory;

import com.elredex.memory.model.MemoryType;
import com.elredex.memory.model.PlayerData;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayerListenerTest extends PluginTestBase {

    @Test
    void aFirstJoinStoresThePlayerAndALaterJoinOnlyUpdatesIt() throws Exception {
        Player alex = join("Alex", 0, 0);
        PlayerData first = plugin.getPlayerRepository().findByUuid(alex.getUniqueId());
        // Waits a few milliseconds so the second join's last-seen time can be strictly later than
        // the first.
        Thread.sleep(5);
        server.join(alex);
        PlayerData again = plugin.getPlayerRepository().findByUuid(alex.getUniqueId());

        assertEquals(first.getFirstJoin(), again.getFirstJoin());
        assertTrue(again.getLastSeen().after(first.getLastSeen()));
        assertEquals(1, count(alex, MemoryType.FIRST_JOIN));
        assertEquals("0", placeholder(alex, "age_days"));
    }

    @Test
    void killingYourKillerIsRevenge() {
        Player alex = join("Alex", 0, 0);
        Player sam = join("Sam", 5, 0);
        server.kill(sam, alex);
        assertEquals("1", placeholder(alex, "kills"));
        assertEquals("1", placeholder(sam, "deaths"));

        // Sam now kills Alex, who had killed Sam, so only Sam gets a revenge memory.
        server.kill(alex, sam);
        assertEquals(1, count(sam, MemoryType.REVENGE_KILL));
        assertEquals(0, count(alex, MemoryType.REVENGE_KILL));
    }

    @Test
    void fiveKillsWithinTheWindowAreAStreak() {
        Player alex = join("Alex", 0, 0);
        Player sam = join("Sam", 5, 0);
        for (int i = 0; i < 5; i++) {
            server.kill(sam, alex);
        }

        assertEquals(1, count(alex, MemoryType.STREAK_5));
    }

    @Test
    void killingYourTradingPartnerSoonAfterATradeIsABetrayal() {
        Player alex = join("Alex", 0, 0);
        Player sam = join("Sam", 5, 0);
        Player kim = join("Kim", 0, 5);
        plugin.getInferenceEngine().recordTrade(alex, sam);
        // Kim never traded with Alex, so this kill is not a betrayal.
        server.kill(kim, alex);
        assertEquals(0, count(kim, MemoryType.BETRAYED_BY));

        server.kill(sam, alex);

        assertEquals("1", placeholder(alex, "betrayals"));
        assertEquals(1, count(sam, MemoryType.BETRAYED_BY));
    }

    @Test
    void killingAMonsterBesideAPlayerInDangerIsARescueIfTheyLive() {
        Player alex = join("Alex", 0, 0);
        Player sam = join("Sam", 5, 0);
        Player kim = join("Kim", 0, 5);
        // 4 health points are two hearts, the unit the rescue threshold is set in.
        sam.setHealth(4);
        kim.setHealth(4);
        // Sam at (5, 0) and Kim at (0, 5) both stand about 4.1 blocks from the zombies at (1, 1).
        server.kill(new Monster(EntityType.ZOMBIE, new Location(world, 1, 64, 1)), alex);
        server.kill(new Monster(EntityType.ZOMBIE, new Location(world, 1, 64, 1)), alex);
        // Kim dies before the survival time runs out, so only Sam counts as rescued, and the two
        // zombie kills give Alex one rescue.
        server.kill(kim, null);
        // Configured seconds times 20 ticks a second runs every task scheduled within that time.
        server.getScheduler().advance(plugin.getConfigManager().getRescueSurvivalSeconds() * 20L);

        assertEquals("1", placeholder(alex, "rescues"));
        assertEquals(1, count(sam, MemoryType.RESCUED_BY));
        assertEquals(0, count(kim, MemoryType.RESCUED_BY));
    }

    @Test
    void eachBossKillIsRemembered() {
        Player alex = join("Alex", 0, 0);
        for (EntityType boss : new EntityType[] {EntityType.ENDER_DRAGON, EntityType.WITHER, EntityType.WARDEN}) {
            server.kill(new Entity(boss, new Location(world, 10, 64, 10)), alex);
        }

        // All three bosses count toward boss_kills, while the dragon and the warden each leave one
        // memory of their own type.
        assertEquals("3", placeholder(alex, "boss_kills"));
        assertEquals(1, count(alex, MemoryType.DRAGON_KILL));
        assertEquals(1, count(alex, MemoryType.WARDEN_KILL));
    }
}
