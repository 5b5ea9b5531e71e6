/*
 * Starts a registry from a test configuration and checks the configurator it builds: a default
 * value, a write made through one alias and read through another, and a missing key with and
 * without a fallback.
 */
package com.db.tradingplus.common.services.apiconfigurator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.server.system.RegistryImpl;

/**
 * The configurator as the registry builds it: defaults and alias chains from its configuration.
 */
public class ApiConfiguratorImplTest {

    @Test
    public void defaultsReadAndWrittenThroughAliases() throws Exception {
        // The registry reads its configuration from the resource named by this property, so it
        // must be set before RegistryImpl is created.
        System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/services/apiconfigurator/registry.xml");
        new RegistryImpl();
        ApiConfigurator configurator = (ApiConfigurator) Registry.getInstance().lookup("ApiConfigurator");

        assertEquals("localhost", configurator.getProperty("address"));
        configurator.setProperty("server", "fxhost");
        // A value written as "server" is read back as "host", so the two keys share one alias
        // chain.
        assertEquals("fxhost", configurator.getProperty("host"));
        // With a fallback a missing key yields the fallback; without one, the next call throws.
        assertEquals("none", configurator.getProperty("port", "none"));
        try {
            configurator.getProperty("port");
            fail();
        } catch (RuntimeException e) {
            assertEquals("Missing expected property: port", e.getMessage());
        }
    }
}
