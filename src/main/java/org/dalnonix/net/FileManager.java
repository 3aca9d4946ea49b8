/*
 * Loads the plugin's YAML settings from plugins/DalnoNix/config.yml into the shared static
 * ConfigCfg. When that file does not exist yet, the bundled /config.yml resource is first copied
 * there.
 */
package org.dalnonix.net;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class FileManager {

    /**
     * Null until loadConfig has run; each successful call replaces it with a newly read
     * configuration.
     */
    public static Configuration ConfigCfg;

    public static void loadConfig() {
        File file = new File("plugins/DalnoNix/config.yml");
        try {
            if (!file.exists()) {
                // The result of mkdirs is ignored; if the folder cannot be made, the copy below
                // fails with an IOException instead.
                file.getParentFile().mkdirs();
                try (InputStream in = FileManager.class.getResourceAsStream("/config.yml")) {
                    Files.copy(in, file.toPath());
                }
            }
            ConfigCfg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(file);
        } catch (IOException e) {
            // Wraps I/O failures so that callers such as onEnable need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
