package com.game.engine;

// Holds nothing yet: ScriptBlock is not used.
final class ScriptFrame {
    public ScriptFrame(Actor actor) {
    }
}
