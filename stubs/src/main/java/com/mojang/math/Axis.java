// Stand-in for Minecraft's com.mojang.math.Axis (host class; not the real game).
package com.mojang.math;

public class Axis {
}
