package com.db.tradingplus.common.services.clientstatusreporter;

import com.db.tradingplus.common.command.ServerCommandException;
import com.db.tradingplus.common.command.log.PublishUserLogCommand;
import com.db.tradingplus.common.comms.message.AppletLog;
import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.logging.Log;
import com.db.tradingplus.common.logging.LogFactory;
import com.db.tradingplus.common.services.commandexecutor.CommandExecutor;
import com.db.tradingplus.common.system.Registry;
import com.db.tradingplus.comms.DeprecatedMessageSubscriber;
import com.db.tradingplus.comms.MessageReceiver;
import com.db.tradingplus.server.logging.Log4JLogFactory;
import com.db.tradingplus.server.services.profiler.Profiler;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.avalon.framework.activity.Startable;
import org.apache.avalon.framework.configuration.Configurable;
import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.ConfigurationException;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;

/**
 * Keeps the latest maxLogEntriesCount formatted log lines in memory and returns them, with memory
 * and profiler figures, in reply to a "getLog" user message.
 */
public class ClientStatusReporterImpl implements ClientStatusReporter, Configurable, Startable, MessageReceiver {

    public static final Log log = LogFactory.getLog(ClientStatusReporterImpl.class);
    
    private int maxLogEntriesCount;
    private LogWriter logWriter = new LogWriter();

    public void configure(Configuration configuration) throws ConfigurationException {
        // route log messages into the local buffer through a pattern-formatted appender
        
        String logMessagePattern = configuration.getChild("logMessagePattern").getValue(); 
        // This is the capacity of the ring buffer. A value of 0 or less makes the first write
        // fail, because there is no entry to remove.
        this.maxLogEntriesCount = configuration.getChild("maxLogEntriesCount").getValueAsInteger();
        WriterAppender writerAppender = new WriterAppender();
        PatternLayout patternLayout = new PatternLayout();
        patternLayout.setConversionPattern(logMessagePattern);
        writerAppender.setLayout(patternLayout);
        writerAppender.setWriter(logWriter);
        // Immediate flush makes every log event reach LogWriter.write right away, so the buffer is
        // current when a report is requested.
        writerAppender.setImmediateFlush(true);
        writerAppender.activateOptions();
        LogFactory logFactory = LogFactory.getLogFactory();

        // Unlike ApiLoggerImpl, this cast is unchecked, so a non-log4j factory throws
        // ClassCastException.
        Log4JLogFactory log4JLogFactory = (Log4JLogFactory) logFactory;
        // adding appender to the list
        log4JLogFactory.addAppender(writerAppender);
        // adding appender to loggers
        Logger log4j = Logger.getLogger("quoteslog");
        log4j.addAppender(writerAppender);

        log4j = Logger.getLogger("com.db");
        log4j.addAppender(writerAppender);

        log4j = Logger.getLogger("ratesapi.fx");
        log4j.addAppender(writerAppender);
        
    }

    public void start() throws Exception {
        DeprecatedMessageSubscriber subscriber =
                (DeprecatedMessageSubscriber) Registry.getInstance().lookup("DeprecatedMessageSubscriber");
        // register user message receiver
        subscriber.subscribeForUserMessages(this);
    }

    public void stop() throws Exception {
        // unregister user message receiver
        DeprecatedMessageSubscriber subscriber =
                (DeprecatedMessageSubscriber) Registry.getInstance().lookup("DeprecatedMessageSubscriber");
        subscriber.unsubscribeFromUserMessages(this);
    }

    public void receive(String messageType, java.io.Serializable message) {
        // The match ignores case. Other message types are ignored, and a "getLog" message must
        // carry an AppletLog.
        if (messageType.equalsIgnoreCase("getLog")) {
            AppletLog appletLog = (AppletLog) message;
            // The report is written into the incoming message, which is then published back.
            appletLog.setLogMessage(this.prepareClientStatusReport());
            try {
                PublishUserLogCommand publishUserLogCommand = new PublishUserLogCommand();
                publishUserLogCommand.setAppletLog(appletLog);
                CommandExecutor commandExecutor = (CommandExecutor) Registry.getInstance().lookup("CommandExecutor");
                commandExecutor.execute(ProductType.TPLUS, publishUserLogCommand);
            } catch (com.db.tradingplus.common.command.ServerCommandException sce) {
                log.warn("Tplus Error: Unable to send user log " + sce.getMessage());
            }
        }
    }

    /**
     * Builds a report of memory usage, profiler data and the buffered log messages.
     * @return the report text
     */
    public String prepareClientStatusReport() {
        StringBuffer sb = new StringBuffer();
        sb.append("REPORT\n\n");
        // memory stats
        sb.append("\nMemory usage: free=").append(Runtime.getRuntime().freeMemory()).
                append(", Max=").append(Runtime.getRuntime().maxMemory());
        // performance data
        sb.append('\n').append(Profiler.getInstance().format());
        // log messages
        sb.append("\nLOG\n\n").append(this.logWriter.report());
        return sb.toString();
    }

    /**
     * Writer keeping the most recent log entries, at most maxLogEntriesCount of them.
     */
    private class LogWriter extends Writer {

        /**
         * Counts every write ever made and is never reset, so once it reaches the maximum, each
         * later write evicts the oldest entry.
         */
        private int logEntriesCount = 0;
        
        private LinkedList logEntriesList = new LinkedList();

        /**
         * Each call is stored as one entry. With immediate flush, one call normally carries one
         * formatted event. For example, with a maximum of 3, a fourth write removes the first one.
         * Synchronized with report, which may run on another thread.
         */
        public synchronized void write(char[] cbuf, int off, int len) throws IOException {
            // copy the given characters
            StringBuffer res = new StringBuffer();
            res.append(cbuf, off, len);
            // remove oldest element if needed
            if (logEntriesCount >= maxLogEntriesCount) {
                logEntriesList.removeFirst();
            }
            // add new log entry
            logEntriesList.addLast(res.toString());
            logEntriesCount++;
        }

        public synchronized String report() {
            StringBuffer res = new StringBuffer();
            Iterator i = logEntriesList.iterator();
            while (i.hasNext()) {
                // Entries are joined with no separator, so line breaks must come from the pattern.
                res.append((String) i.next());
            }
            return res.toString();
        }

        public void flush() {
            // do nothing
        }

        public void close() throws IOException {
            // do nothing
        }

    }
}
