// Stand-in for Minecraft's com.mojang.logging.LogUtils (host class; not the real game).
package com.mojang.logging;

public class LogUtils {
}
