/*
 * Tests footprint evidence end to end and the two structures behind it. A walking player in a
 * TestWorld leaves server marks and matching client particles, and a pillager picks up and follows
 * that trail unless it shares the player's team. FootprintTrailIndex links each new mark to its
 * owner's previous one and prunes by age, current time and a per-owner count; NearestCandidates
 * keeps a bounded list of the nearest entries, ties in offer order.
 */
package com.yourname.stealthanddetection.ai;

import static org.junit.jupiter.api.Assertions.*;

import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.util.NearestCandidates;
import java.util.List;
import java.util.UUID;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.scores.Team;
import org.junit.jupiter.api.Test;

class FootprintEvidenceTest {
    // A walking player's marks reach its client; a team mate's pillager ignores them, another follows them.
    @Test
    void pillagerFollowsAStrangersTrailButNotATeamMates() {
        try (TestWorld w = new TestWorld()) {
            // The raised offset keeps client prints off the 64.015 height, so the particle check
            // below can match only particles placed at server mark height.
            FootprintConfig.SURFACE_OFFSET.set(0.03); // client-made prints sit above server marks (0.015)
            w.player.m_6034_(-3.5, 64, 6.5);
            // Sixty ticks east at 0.1 a tick cover about six blocks from x -3.5, which must leave
            // more than four marks.
            for (int i = 0; i < 60; i++) { w.player.walk(0.1, 0); w.ticks(1); }
            assertTrue(FootprintEvidenceTracker.count(w.level) > 4);
            assertTrue(w.client.particleEngine().particles().stream().anyMatch(p -> Math.abs(p.y() - 64.015) < 1e-6));
            // The player moves behind the pillager, which faces south towards the trail, so only
            // the marks can draw it.
            w.player.m_6034_(0.5, 64, -8.5);
            Team team = new Team("red");
            w.player.setTeam(team);
            Pillager pillager = w.spawn(new Pillager(w.level), 0.5, 0.5, 0);
            pillager.setTeam(team);
            // Thirty ticks on the same team leave no awareness at all; once the team is cleared,
            // 12 ticks suffice for the pillager to inspect and follow the marks while staying
            // below stage 2.
            w.ticks(30);
            assertTrue(StealthAwarenessTracker.get(pillager).isEmpty());
            pillager.setTeam(null);
            w.ticks(12);
            var state = StealthAwarenessTracker.get(pillager).orElseThrow();
            assertTrue(state.inspectingFootprints() && state.followingFootprints() && state.stage() < 2, "" + state);
            long first = state.footprintId();
            w.ticks(50);
            // Fifty ticks later the followed id has advanced by more than one, so it walked the
            // linked marks towards their eastern end.
            assertTrue(StealthAwarenessTracker.get(pillager).get().footprintId() > first + 1, "followed the linked marks");
            assertTrue(pillager.m_20185_() > 1 && pillager.m_20189_() > 5, "along the trail: " + pillager.m_20182_());
        }
    }

    static final UUID A = UUID.randomUUID(), B = UUID.randomUUID();

    static FootprintTrailIndex.Mark add(FootprintTrailIndex index, UUID owner, double x, double z, long now, long previous) {
        return index.add(owner, null, x, 64, z, 0, 0.6F, 1, now, previous, 100, 120);
    }

    @Test
    void trailMarksLinkOnlyToTheOwnersRecentCloseMark() {
        var index = new FootprintTrailIndex();
        var first = add(index, A, 0, 0, 0, 0);
        // The second mark is 3 blocks and 80 ticks after the first, exactly at both limits, so it
        // links; the failing cases exceed them: a different owner, 3.01 blocks, 81 ticks, and a
        // previous id the index never held.
        var second = add(index, A, 0, 3, 80, first.id());
        assertEquals(first.id(), second.previous());
        assertSame(second, index.next(first));
        assertEquals(0, add(index, B, 0, 4, 81, second.id()).previous(), "another owner");
        assertEquals(0, add(index, A, 0, 6.01, 82, second.id()).previous(), "over 3 blocks");
        assertEquals(0, add(index, A, 0, 4, 161, second.id()).previous(), "over 80 ticks old");
        assertEquals(0, add(index, A, 0, 4, 162, 999).previous(), "unknown");
    }

    @Test
    void trailMarksArePrunedByAgeCountTimeAndOwner() {
        var index = new FootprintTrailIndex();
        // Marks at times 0, 40, 80, 120 and 160 get ids 1 to 5; at time 160 the marks aged 120 and
        // 160 (ids 1 and 2) are dropped, leaving three.
        for (int i = 0; i < 5; i++) add(index, A, i, 0, i * 40L, 0);
        assertEquals(3, index.size(), "marks 120 ticks old are gone");
        assertNull(index.get(2));
        // Capping at two keeps the newest, ids 4 and 5; a time earlier than the last add empties
        // the index and forgets the owner.
        index.prune(170, 120, 2);
        assertEquals(2, index.size());
        assertNotNull(index.get(4));
        index.prune(169, 120, 100);
        assertEquals(0, index.size(), "time went backwards");
        assertFalse(index.hasOwner(A));
        // Ids carry on from 6, so owner A holds 6 to 45; only 32 are kept, so 6 to 13 are dropped
        // and B's single mark makes 33.
        for (int i = 0; i < 40; i++) add(index, A, i / 4.0, 0, 200, 0);
        add(index, B, 0, 0, 200, 0);
        assertEquals(33, index.size(), "32 per owner");
        assertNull(index.get(13));
        assertNotNull(index.get(14));
    }

    @Test
    void nearestCandidatesKeepTheNearestInOfferOrder() {
        var nearest = new NearestCandidates<String>(3);
        double[] distances = {9, 1, 4, 1, 0, 1};
        for (int i = 0; i < 6; i++) nearest.offer("far b c d near e".split(" ")[i], distances[i]);
        // Distances far 9, b 1, c 4, d 1, near 0, e 1: the three nearest are near, b and d, and e
        // loses its tie with b and d as it was offered last; capacity zero keeps nothing and a
        // negative one throws.
        assertEquals(List.of("near", "b", "d"), nearest.sorted());
        var none = new NearestCandidates<String>(0);
        none.offer("a", 0);
        assertEquals(List.of(), none.sorted());
        assertThrows(IllegalArgumentException.class, () -> new NearestCandidates<String>(-1));
    }
}
