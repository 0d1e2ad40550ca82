/*
 * Runs when the plugin is enabled: it makes sure a config file exists, then builds one settings
 * object, one acceptance store and two managers. It passes those same instances to the player
 * listener and to the three command executors. All of them share the settings object, and reload
 * replaces that object's fields in place, so every holder sees reloaded values.
 */
package me.ralvovel.rulegate;

import me.ralvovel.rulegate.commands.RuleGateCommand;
import me.ralvovel.rulegate.commands.RulesAcceptCommand;
import me.ralvovel.rulegate.commands.RulesCommand;
import me.ralvovel.rulegate.config.RuleGateSettings;
import me.ralvovel.rulegate.listeners.PlayerGateListener;
import me.ralvovel.rulegate.managers.RuleBookManager;
import me.ralvovel.rulegate.managers.RuleGateManager;
import me.ralvovel.rulegate.storage.AcceptedPlayerStorage;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

public final class RuleGate extends JavaPlugin {

    private RuleGateSettings settings;
    private AcceptedPlayerStorage storage;
    private RuleGateManager manager;
    private RuleBookManager bookManager;

    @Override
    public void onEnable() {
        // This must run before RuleGateSettings is built, because its constructor reloads and
        // reads the config straight away.
        saveDefaultConfig();

        settings = new RuleGateSettings(this);
        storage = new AcceptedPlayerStorage(this);
        // Built in this order because each constructor takes objects created on the lines above
        // it.
        manager = new RuleGateManager(settings, storage);
        bookManager = new RuleBookManager(this, settings);

        getServer().getPluginManager().registerEvents(new PlayerGateListener(this, settings, manager, bookManager), this);

        // getCommand returns null for a command not declared in plugin.yml, and the check skips
        // wiring that command instead of failing the enable.
        PluginCommand rules = getCommand("rules");
        if (rules != null) {
            rules.setExecutor(new RulesCommand(settings, bookManager));
        }

        PluginCommand acceptRules = getCommand("rulesaccept");
        if (acceptRules != null) {
            acceptRules.setExecutor(new RulesAcceptCommand(settings, manager, bookManager));
        }

        PluginCommand admin = getCommand("rulegate");
        if (admin != null) {
            admin.setExecutor(new RuleGateCommand(this, settings, manager, bookManager));
        }
    }
}
