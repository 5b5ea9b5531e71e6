/*
 * Captures the property setter's log in memory, then builds the registry from a test configuration
 * that sets two system properties. It checks that both properties hold their real values and that
 * the log shows the user in clear but the password only as asterisks.
 */
package com.db.tradingplus.common.services.propertysetter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.SimpleLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

import com.db.tradingplus.server.system.RegistryImpl;

/**
 * The property setter as the registry starts it: system properties set, hidden values masked in the log.
 */
public class PropertySetterTest {

    @Test
    public void setsPropertiesAtStartAndHidesHiddenValues() throws Exception {
        StringWriter log = new StringWriter();
        // The appender is attached before the registry is built, because the properties are set
        // and logged during construction.
        WriterAppender appender = new WriterAppender(new SimpleLayout(), log);
        Logger.getLogger(PropertySetter.class).addAppender(appender);
        try {
            System.setProperty(RegistryImpl.CONFIG_PROPERTY, "com/db/tradingplus/common/services/propertysetter/registry.xml");
            new RegistryImpl();
        } finally {
            // The appender is removed in finally so that later tests do not keep writing into this
            // writer.
            Logger.getLogger(PropertySetter.class).removeAppender(appender);
        }

        assertEquals("trader", System.getProperty("test.propertysetter.user"));
        assertEquals("s3cret", System.getProperty("test.propertysetter.password"));
        assertTrue(log.toString(), log.toString().contains("\"test.propertysetter.user\" system property to \"trader\""));
        assertTrue(log.toString(), log.toString().contains("\"test.propertysetter.password\" system property to \"********\""));
        // Besides the masked line, the real password must appear nowhere in the captured log; each
        // assertion shows the whole log on failure.
        assertFalse(log.toString(), log.toString().contains("s3cret"));
    }
}
