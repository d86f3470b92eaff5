package com.evrarex.rpg;

/** An entry of the canvas's sprite list. */
public final class SpriteEntry {
}
