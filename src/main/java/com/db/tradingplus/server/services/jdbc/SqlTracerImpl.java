/*
 * Fills a set with the text of each query child during configure, then answers by exact,
 * case-sensitive lookup; before configure runs, no query is traced.
 */
package com.db.tradingplus.server.services.jdbc;

import java.util.HashSet;
import java.util.Set;

import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;

/**
 * Traces the queries whose names the configuration lists, one &lt;query&gt;NAME&lt;/query&gt; each;
 * no others.
 */
public class SqlTracerImpl implements SqlTracer, Configurable {

    private final Set queries = new HashSet();

    /**
     * A second configure adds to the set; no name is ever removed.
     */
    public void configure(Configuration config) throws ConfigurationException {
        Configuration[] children = config.getChildren("query");
        for (int i = 0; i < children.length; i++) {
            queries.add(children[i].getValue());
        }
    }

    public boolean isSqlTracingEnabledForQuery(String queryName) {
        return queries.contains(queryName);
    }
}
