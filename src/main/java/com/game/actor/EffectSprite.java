package com.game.actor;

import com.game.engine.Actor;

/**
 * An animation that loops in place: a type-3 row of the NPC table, whose animation file has an
 * image of the same name.
 */
public final class EffectSprite extends Actor {
    public EffectSprite(int id) {
        this.kind = id;
        this.type = Npc.getType(id);
        this.load(Npc.getAnimationPath(id), null);
    }
}
