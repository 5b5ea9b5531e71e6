/*
 * Copies name/value pairs from the component's configuration into JVM system properties. configure
 * reads every "property" child into two maps keyed by name. start then writes each pair with
 * System.getProperties().setProperty, so configure must run first. Values flagged hidden are
 * masked in the log, but the real value is still set.
 */
package com.db.tradingplus.common.services.propertysetter;

import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

public class PropertySetter implements Configurable, Startable {

    private static Log log = LogFactory.getLog(PropertySetter.class);

    /**
     * Both maps share the same keys; a name repeated in the configuration keeps only its last
     * value and hidden flag.
     */
    private Map valuesByName;
    private Map hiddenByName;

    public void configure(Configuration conf) throws ConfigurationException {
        valuesByName = new HashMap();
        hiddenByName = new HashMap();
        Configuration[] propertyList = conf.getChildren("property");
        for (int i = 0; i < propertyList.length; i++) {
            Configuration property = propertyList[i];
            String name = property.getAttribute("name");
            String value = property.getAttribute("value");
            boolean hidden = property.getAttributeAsBoolean("hidden");
            valuesByName.put(name, value);
            hiddenByName.put(name, hidden);
        }
    }

    public void start() {
        // HashMap iteration has no set order, so properties are applied in an unspecified order.
        Iterator i = valuesByName.keySet().iterator();
        while (i.hasNext()) {
            String name = (String) i.next();
            String value = (String) valuesByName.get(name);
            boolean hidden = ((Boolean) hiddenByName.get(name)).booleanValue();
            String loggedValue = (hidden) ? "********" : value;
            log.info("setting \"" + name + "\" system property to \"" + loggedValue + "\"");
            System.getProperties().setProperty(name, value);
        }
    }

    public void stop() {
    }

}
