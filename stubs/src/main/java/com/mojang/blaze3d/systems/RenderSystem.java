// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem (host class; not the real game).
package com.mojang.blaze3d.systems;

public class RenderSystem {
}
