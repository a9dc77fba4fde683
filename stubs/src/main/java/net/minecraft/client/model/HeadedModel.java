// Stand-in for Minecraft's net.minecraft.client.model.HeadedModel (host class; not the real game).
package net.minecraft.client.model;

public class HeadedModel {
}
