/*
 * Decides whether a player may play, and records or clears their consent by UUID through
 * AcceptedPlayerStorage. It reads the chat rule lines from RuleGateSettings. canPlay lets the
 * rulegate.bypass permission stand in for stored consent.
 */
package me.ralvovel.rulegate.managers;

import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.storage.AcceptedPlayerStorage;

import net.kyori.adventure.text.Component;

import org.bukkit.entity.Player;

/**
 * Plugin logic around permissions, persistent consent, reset, and resending rules.
 */
public final class RuleGateManager {

    private final RuleGateSettings settings;
    private final AcceptedPlayerStorage storage;

    public RuleGateManager(RuleGateSettings settings, AcceptedPlayerStorage storage) {
        this.settings = settings;
        this.storage = storage;
    }

    public boolean canPlay(Player player) {
        // Players with the bypass permission can play without accepting.
        return player.hasPermission("rulegate.bypass") || storage.hasAccepted(player.getUniqueId());
    }

    /**
     * Returns false without writing when the UUID is already stored, so a repeated accept skips a
     * file save. True means this call recorded the consent.
     */
    public boolean accept(Player player) {
        if (storage.hasAccepted(player.getUniqueId())) return false;
        storage.accept(player.getUniqueId());
        return true;
    }

    /**
     * True only if an acceptance was actually removed.
     */
    public boolean reset(Player player) {
        return storage.reset(player.getUniqueId());
    }

    public void sendRules(Player player) {
        for (Component rule : settings.chatRules()) player.sendMessage(rule);
    }
}
