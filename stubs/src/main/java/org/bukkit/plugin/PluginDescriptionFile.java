// Stand-in for Bukkit's PluginDescriptionFile: a plug-in's name, version and main class, read from its plugin.yml
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile {

    private final Map<String, Object> description;

    public PluginDescriptionFile(InputStream stream) {
        this.description = new Yaml().load(stream);
    }

    public String getName() {
        return String.valueOf(description.get("name"));
    }

    public String getVersion() {
        return String.valueOf(description.get("version"));
    }

    public String getMain() {
        return String.valueOf(description.get("main"));
    }
}
