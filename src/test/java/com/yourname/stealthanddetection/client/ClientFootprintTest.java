/*
 * Drives a TestWorld tick by tick, walking the local player or mobs a fixed step each tick, and
 * checks the footprint particles the client engine holds and draws. The walk helper is used by
 * three of the tests and hands back the engine's particle list. Those tests keep reading that list
 * after more ticks, so they rely on it showing later changes. Tests that read exact counts or
 * positions turn FootprintAwarenessConfig off first, so server-sent marks cannot add particles.
 * The last test sends marks over the channel itself and checks which ones become particles.
 */
package com.yourname.stealthanddetection.client;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.blaze3d.vertex.BufferBuilder.Vertex;
import com.yourname.stealthanddetection.TestWorld;
import com.yourname.stealthanddetection.ai.FootprintTrailIndex.Mark;
import com.yourname.stealthanddetection.config.FootprintAwarenessConfig;
import com.yourname.stealthanddetection.config.FootprintConfig;
import com.yourname.stealthanddetection.network.S2CFootprintEvidence;
import com.yourname.stealthanddetection.network.StealthChannel;
import java.util.List;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Footprint particles on the client; server marks are switched off where they would mix in. */
class ClientFootprintTest {
    /**
     * Each tick moves every walker by (0, dz) before the world ticks once, so all walkers advance
     * together. With no walkers, the loop only ticks.
     */
    static List<Particle> walk(TestWorld w, int ticks, double dz, Entity... walkers) {
        for (int i = 0; i < ticks; i++) {
            for (Entity e : walkers) e.walk(0, dz);
            w.ticks(1);
        }
        return w.client.particleEngine().particles();
    }

    @Test
    void localPlayerLeavesAlternatingPrintsThatFadeAndExpire() {
        try (TestWorld w = new TestWorld()) {
            FootprintAwarenessConfig.ENABLED.set(false);
            FootprintConfig.LIFETIME_TICKS.set(40);
            // Seventeen steps of 0.1 give three prints. Their x alternates 0.28, 0.72, 0.28, one
            // on each side of x = 0.5.
            List<Particle> p = walk(w, 17, 0.1, w.player);
            // The x values are rounded to two decimals, so a value such as 0.2800001 still
            // compares equal to 0.28.
            assertEquals(List.of(0.28, 0.72, 0.28), p.stream().map(q -> Math.round(q.x() * 100) / 100.0).toList());
            // The first print is kept as an object, so it can still be looked for after its index
            // may have shifted.
            Particle first = p.get(0);
            w.player.m_20256_(Vec3.f_82478_);
            // With a 40-tick lifetime, 14 more ticks leave the oldest print at about 0.11 opacity
            // and the newest at 0.22.
            w.ticks(14);
            assertEquals(0.11, p.get(0).alpha(), 0.01);
            assertEquals(0.22, p.get(2).alpha(), 1e-6);
            // Eleven further ticks take the first print past its lifetime, and the engine drops it
            // from the list.
            w.ticks(11);
            assertFalse(p.contains(first));
            w.player.setCrouching(true);
            // The list is empty only because crouching adds no prints and these 40 ticks outlast
            // the remaining prints' 40-tick lifetime.
            assertTrue(walk(w, 40, 0.1, w.player).isEmpty());
        }
    }

    @Test
    void creaturePrintsSkipTheBlacklistAndAreHiddenBehindWalls() {
        try (TestWorld w = new TestWorld()) {
            w.wall(-3, 3, 1, 3, Blocks.STONE);
            Cow hidden = w.spawn(new Cow(w.level), 0.5, 5.5, 0);
            Cow open = w.spawn(new Cow(w.level), 7.5, 5.5, 0);
            // This cow is built with the slime entity type, so only the type differs from the
            // other two. No print may appear near its x of -8.5.
            Cow slime = w.spawn(new Cow(EntityType.of("minecraft:slime", 0.5F, 0.5F), w.level), -8.5, 5.5, 0);
            List<Particle> p = walk(w, 20, 0.1, hidden, open, slime);
            assertTrue(p.stream().anyMatch(q -> Math.abs(q.x() - 0.5) < 0.5));
            assertTrue(p.stream().anyMatch(q -> q.x() > 7));
            assertTrue(p.stream().noneMatch(q -> q.x() < -5));
            // The hidden cow's prints exist as particles (checked above), but after a rendered
            // frame none of their vertices are drawn, while the open cow's are.
            w.client.renderFrame(1);
            List<Vertex> drawn = w.client.particleEngine().buffer().vertices();
            assertTrue(drawn.stream().anyMatch(v -> v.x() > 6));
            assertTrue(drawn.stream().noneMatch(v -> Math.abs(v.x()) < 1));
        }
    }

    @Test
    void budgetHoldsAndOverlappingPrintsAreRefused() {
        try (TestWorld w = new TestWorld()) {
            FootprintAwarenessConfig.ENABLED.set(false);
            // With MAX_ACTIVE 32, the brief share is a quarter (8), leaving a primary limit of 24.
            // That is the count asserted below.
            FootprintConfig.MAX_ACTIVE.set(32);
            w.player.m_6034_(0.5, 64, -20.5);
            w.player.m_6858_(true);
            // 150 steps of 0.25 cover 37.5 blocks, from z -20.5 to z 17. Only the newest 24 prints
            // survive, all past z -13.
            List<Particle> p = walk(w, 150, 0.25, w.player);
            assertEquals(24, p.size());
            assertTrue(p.stream().allMatch(q -> q.z() > -13));
            w.player.m_6858_(false);
            // Stepping 0.05 forward and back forty times keeps the player around z 17. Only 2
            // prints appear past z 16.5 because prints that would overlap are refused.
            for (int i = 0; i < 40; i++) walk(w, 1, i % 2 == 0 ? 0.05 : -0.05, w.player);
            assertEquals(2, p.stream().filter(q -> q.z() > 16.5).count());
        }
    }

    /**
     * Builds a mark at height 64.015 with fixed values for all other fields; only x, z and the
     * player-trail flag vary.
     */
    static Mark mark(double x, double z, boolean playerTrail) {
        return new Mark(1, null, null, x, 64.015, z, 0, 0.6F, 1, 0, 0, playerTrail);
    }

    @Test
    void serverMarksBecomeParticlesWithinRange() {
        try (TestWorld w = new TestWorld()) {
            // With RANGE 8, the mark at z 8.7 is dropped while those at 8.3 and 6.5 stay. The kept
            // marks have both trail flags, so the flag does not decide this. They keep their
            // sending order.
            FootprintConfig.RANGE.set(8);
            StealthChannel.CHANNEL.send(PacketDistributor.PLAYER.with(() -> w.player),
                    new S2CFootprintEvidence(List.of(mark(0.5, 8.3, true), mark(3.5, 6.5, false), mark(0.5, 8.7, true))));
            assertEquals(List.of(8.3, 6.5), w.client.particleEngine().particles().stream().map(Particle::z).toList());
        }
    }
}
