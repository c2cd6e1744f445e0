// Stand-in of the server API for this project.
package org.bukkit.plugin;

import java.io.InputStream;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** plugin.yml: name, version, main, commands (aliases, usage, permission, description), permissions, depends. */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final String description;
    private final String apiVersion;
    private final List<String> authors;
    private final List<String> depend;
    private final List<String> softDepend;
    private final List<String> libraries;
    private final Map<String, Map<String, Object>> commands;
    private final Map<String, Map<String, Object>> permissions;

    public PluginDescriptionFile(InputStream stream) throws InvalidDescriptionException {
        this(load(new Yaml(new SafeConstructor(new LoaderOptions())).load(stream)));
    }

    public PluginDescriptionFile(Reader reader) throws InvalidDescriptionException {
        this(load(new Yaml(new SafeConstructor(new LoaderOptions())).load(reader)));
    }

    public PluginDescriptionFile(String name, String version, String mainClass) {
        this.name = name;
        this.version = version;
        this.main = mainClass;
        this.description = null;
        this.apiVersion = null;
        this.authors = List.of();
        this.depend = List.of();
        this.softDepend = List.of();
        this.libraries = List.of();
        this.commands = Map.of();
        this.permissions = Map.of();
    }

    private static Map<?, ?> load(Object o) throws InvalidDescriptionException {
        if (!(o instanceof Map)) throw new InvalidDescriptionException("plugin.yml is not a map");
        return (Map<?, ?>) o;
    }

    private PluginDescriptionFile(Map<?, ?> m) throws InvalidDescriptionException {
        Object n = m.get("name");
        if (n == null) throw new InvalidDescriptionException("name is not defined");
        name = n.toString();
        Object v = m.get("version");
        if (v == null) throw new InvalidDescriptionException("version is not defined");
        version = v.toString();
        Object mc = m.get("main");
        if (mc == null) throw new InvalidDescriptionException("main is not defined");
        main = mc.toString();
        description = m.get("description") == null ? null : m.get("description").toString();
        apiVersion = m.get("api-version") == null ? null : m.get("api-version").toString();
        List<String> a = new ArrayList<>(strings(m.get("authors")));
        if (m.get("author") != null) a.add(0, m.get("author").toString());
        authors = Collections.unmodifiableList(a);
        depend = strings(m.get("depend"));
        softDepend = strings(m.get("softdepend"));
        libraries = strings(m.get("libraries"));
        commands = sections(m.get("commands"));
        permissions = sections(m.get("permissions"));
    }

    private static List<String> strings(Object o) {
        List<String> out = new ArrayList<>();
        if (o instanceof List) for (Object x : (List<?>) o) out.add(String.valueOf(x));
        else if (o != null) out.add(o.toString());
        return Collections.unmodifiableList(out);
    }

    private static Map<String, Map<String, Object>> sections(Object o) {
        Map<String, Map<String, Object>> out = new LinkedHashMap<>();
        if (o instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                Map<String, Object> inner = new LinkedHashMap<>();
                if (e.getValue() instanceof Map)
                    for (Map.Entry<?, ?> i : ((Map<?, ?>) e.getValue()).entrySet()) inner.put(String.valueOf(i.getKey()), i.getValue());
                out.put(String.valueOf(e.getKey()), Collections.unmodifiableMap(inner));
            }
        }
        return Collections.unmodifiableMap(out);
    }

    public String getName() { return name; }
    public String getVersion() { return version; }
    public String getMain() { return main; }
    public String getDescription() { return description; }
    public String getAPIVersion() { return apiVersion; }
    public List<String> getAuthors() { return authors; }
    public List<String> getDepend() { return depend; }
    public List<String> getSoftDepend() { return softDepend; }
    public List<String> getLibraries() { return libraries; }
    public String getFullName() { return name + " v" + version; }
    /** Command name → its plugin.yml keys (aliases, usage, permission, description, ...). */
    public Map<String, Map<String, Object>> getCommands() { return commands; }
    /** Permission node → its plugin.yml keys (default, children, description). */
    public Map<String, Map<String, Object>> getPermissionDefinitions() { return permissions; }
}
