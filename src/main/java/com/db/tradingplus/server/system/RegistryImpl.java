package com.db.tradingplus.server.system;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;

import com.db.tradingplus.common.system.Registry;

/**
 * Default {@link Registry}: creates the components listed in an XML file, in file order. The file
 * is named by the system property {@link #CONFIG_PROPERTY} (a file path or a classpath resource),
 * {@link #DEFAULT_CONFIG} by default:
 * <pre>
 * &lt;registry&gt;
 *   &lt;component name="SqlTracer" class="..."&gt; ...the component's configuration... &lt;/component&gt;
 * &lt;/registry&gt;
 * </pre>
 * Each component is bound under its name, then configured (Configurable) with its element and
 * started (Startable) before the next one is created.
 */
public class RegistryImpl extends Registry {

    public static final String CONFIG_PROPERTY = "server.registry.config";
    public static final String DEFAULT_CONFIG = "registry.xml";

    /**
     * Maps names, aliases included, to objects. A later bind under the same name replaces the
     * earlier entry.
     */
    private final Map objects = new HashMap();
    /**
     * Keyed by identity, so two equal but distinct components each keep their own name. An alias
     * adds nothing here, so getId still returns the name given at bind.
     */
    private final Map ids = new IdentityHashMap();

    public RegistryImpl() throws Exception {
        // Components look the registry up while they are configured.
        instance = this;
        try {
            build();
        } catch (Exception e) {
            // Registry.getInstance tries again on its next call.
            instance = null;
            throw e;
        }
    }

    private void build() throws Exception {
        String name = System.getProperty(CONFIG_PROPERTY, DEFAULT_CONFIG);
        Configuration config;
        // An existing file path takes precedence over a classpath resource with the same name.
        if (new File(name).exists()) {
            config = new DefaultConfigurationBuilder().buildFromFile(name);
        } else {
            InputStream in = getClass().getClassLoader().getResourceAsStream(name);
            if (in == null) {
                throw new IllegalArgumentException("Registry configuration " + name + " not found");
            }
            try {
                config = new DefaultConfigurationBuilder().build(in);
            } finally {
                in.close();
            }
        }
        Configuration[] components = config.getChildren("component");
        // Each component is bound before it is configured, so it can look up itself and the
        // components above it, but not those below. An exception from any step ends the build, and
        // the constructor then clears the instance.
        for (int i = 0; i < components.length; i++) {
            Object component = Class.forName(components[i].getAttribute("class")).newInstance();
            bind(components[i].getAttribute("name"), component);
            if (component instanceof Configurable) {
                ((Configurable) component).configure(components[i]);
            }
            if (component instanceof Startable) {
                ((Startable) component).start();
            }
        }
    }

    private synchronized void bind(String name, Object object) {
        objects.put(name, object);
        ids.put(object, name);
    }

    public synchronized Object lookup(String name) {
        return objects.get(name);
    }

    public synchronized String getId(Object object) {
        return (String) ids.get(object);
    }

    /**
     * Returns each bound object once, whatever aliases it has.
     */
    public synchronized Object[] getAll() {
        return ids.keySet().toArray();
    }

    /**
     * If name is unbound, the alias is bound to null.
     */
    public synchronized void alias(String name, String alias) {
        objects.put(alias, objects.get(name));
    }
}
