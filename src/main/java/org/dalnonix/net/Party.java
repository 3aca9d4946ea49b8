/*
 * On enable, loads the config before it registers the party command and the listener, both of
 * which are handed this plugin.
 */
package org.dalnonix.net;

import net.md_5.bungee.api.plugin.Plugin;

public class Party extends Plugin {

    @Override
    public void onEnable() {
        FileManager.loadConfig();
        getProxy().getPluginManager().registerCommand(this, new cmd("party", this));
        getProxy().getPluginManager().registerListener(this, new listener(this));
    }
}
