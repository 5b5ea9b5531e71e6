/*
 * Each record adds to a {count, total, max} triple keyed "category: label". stopTimer records into
 * its receiver, and also into the calling thread's profiler when one is bound and is a different
 * object. stopThreadProfiling unbinds the thread's profiler first, then records its whole lifetime
 * into the receiver under the given category and label. format lists the triples in key order,
 * then the stored reports, of which at most 20 are kept, oldest dropped first.
 */
package com.db.tradingplus.server.services.profiler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Records elapsed times per category and label. The shared instance collects everything; a
 * thread profiler, started with startThreadProfiling(), also collects the times its thread records
 * until stopThreadProfiling(); a slow one can be kept with storeProfiler() and shows in format().
 */
public class Profiler {

    private static final Profiler instance = new Profiler();
    private static final ThreadLocal threadProfiler = new ThreadLocal();
    private static final int MAX_STORED = 20;

    private final Date startTimestamp = new Date();
    /** "category: label" -> long[] {count, total, max} */
    private final Map timings = new TreeMap();
    private final List stored = new ArrayList();

    public static Profiler getInstance() {
        return instance;
    }

    public Date startTimer() {
        return new Date();
    }

    public void stopTimer(String label, Date start) {
        stopTimer("General", label, start);
    }

    public void stopTimer(String category, String label, Date start) {
        // Milliseconds since start: a start at 1000 read at 1250 records 250.
        long elapsed = System.currentTimeMillis() - start.getTime();
        record(category + ": " + label, elapsed);
        Profiler profiler = (Profiler) threadProfiler.get();
        // The identity check stops double counting when stopTimer is called on the thread's own
        // profiler.
        if (profiler != null && profiler != this) {
            profiler.record(category + ": " + label, elapsed);
        }
    }

    public Profiler startThreadProfiling() {
        Profiler profiler = new Profiler();
        threadProfiler.set(profiler);
        return profiler;
    }

    public void stopThreadProfiling(String category, String label, Profiler profiler) {
        // Cleared first, so the lifetime recorded below goes only to the receiver, not into the
        // profiler being stopped.
        threadProfiler.set(null);
        stopTimer(category, label, profiler.getStartTimestamp());
    }

    public Date getStartTimestamp() {
        return startTimestamp;
    }

    public synchronized void storeProfiler(Profiler profiler, String description) {
        stored.add(description + "\n" + profiler.format());
        // With 20 stored, the 21st report removes index 0, the oldest.
        if (stored.size() > MAX_STORED) {
            stored.remove(0);
        }
    }

    private synchronized void record(String key, long elapsed) {
        long[] timing = (long[]) timings.get(key);
        if (timing == null) {
            timing = new long[3];
            timings.put(key, timing);
        }
        timing[0]++;
        timing[1] += elapsed;
        timing[2] = Math.max(timing[2], elapsed);
    }

    public synchronized String format() {
        StringBuffer sb = new StringBuffer("PROFILER since ").append(startTimestamp).append('\n');
        for (Iterator it = timings.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            long[] timing = (long[]) entry.getValue();
            sb.append(entry.getKey()).append(": count=").append(timing[0]).append(", total=").append(timing[1])
                    .append("ms, avg=").append(timing[1] / timing[0]).append("ms, max=").append(timing[2]).append("ms\n");
        }
        for (Iterator it = stored.iterator(); it.hasNext();) {
            sb.append(it.next());
        }
        return sb.toString();
    }
}
