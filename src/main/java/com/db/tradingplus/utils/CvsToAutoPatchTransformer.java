/*
 * Reduces CVS commit output to lines of the form path revision, with paths made relative to a
 * given repository root. transform reads line by line, remembering the last file path line and
 * pairing it with the next revision line. main applies this in place to one file and keeps the
 * input as a .bak backup.
 */
package com.db.tradingplus.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CvsToAutoPatchTransformer {
    /**
     * Captures the text between new revision: and ; previous revision:, for example 1.5 from new
     * revision: 1.5; previous revision: 1.4.
     */
    private static final Pattern CHANGED_REVISION = Pattern.compile("new revision: (.+); previous revision:");
    private static final Pattern INITIAL_REVISION = Pattern.compile("initial revision: (.+)\\s*");
    private final Pattern filePathPattern;

    public CvsToAutoPatchTransformer(String cvsRootDirectory) {
        if(cvsRootDirectory == null || cvsRootDirectory.length() == 0)
            throw new IllegalArgumentException("Bad cvs root directory=" + cvsRootDirectory);

        // The root is quoted literally and followed by a slash. The lazy group ends at the first
        // ,v followed by whitespace and <--, so with root /r the line /r/src/A.java,v  <--  A.java
        // yields src/A.java.
        filePathPattern = Pattern.compile("\\Q" + cvsRootDirectory + "/\\E(.+?),v\\s+<--\\s+");
    }

    public static void main(String[] args) {

        if(!argumentsAreValid(args)){
            System.err.println("Wrong args: " + Arrays.asList(args));
            System.err.println("Usage:");
            System.err.println("> java -Dcvs.root.dir=/path/to/cvsroot CvsToAutoPatchTransformer path/to/patch.instructions");
            System.exit(1);
        }

        File original = new File(args[0]);

        if(!original.exists()){
            System.err.println(original.getPath() + " does not exist");
            System.exit(1);
        }
        
        // Any earlier backup is removed so the rename can succeed. After the rename the input
        // lives only in the .bak file, which is read while a fresh file is written under the
        // original name.
        File backup = new File(original.getPath() + ".bak");
        if(backup.exists())
            backup.delete();

        if(!original.renameTo(backup)){
            System.err.println("Can not save " + original.getPath() + " to " + backup.getPath());
            System.exit(1);
        }

        try {
            if(!original.createNewFile()){
                System.err.println("Can not create new file in place of " + original.getPath());
                System.exit(1);
            }
        } catch (IOException e) {
            System.err.println("Can not create new file in place of " + original.getPath() + ": " + e.getMessage());
            System.exit(1);
        }                           
                
        BufferedReader src = null;
        PrintWriter dst = null;
        try{
            src = new BufferedReader(new FileReader(backup));
            dst = new PrintWriter(new FileWriter(original));

            CvsToAutoPatchTransformer transformer = new CvsToAutoPatchTransformer(System.getProperty("cvs.root.dir"));
            transformer.transform(src, dst);

            // PrintWriter swallows write errors, so checking for an error after close is how a
            // failed write gets noticed.
            dst.close();
            if(dst.checkError())
                throw new IOException("can not write " + original.getPath());
            src.close();

        } catch (IOException e) {
            System.err.println("Input/output error transforming " + original.getPath() + ": " + e.getMessage());

            if(dst != null)
                dst.close();

            if(src != null)
                try {
                    src.close();
                } catch (IOException x) {
                    System.err.println("Error closing " + backup.getPath() + ": " + x.getMessage());
                }

            System.exit(1);
        }
    }

    /**
     * The path test runs first, so a line matching both patterns counts as a path. A revision with
     * no pending path is ignored, and a second path before any revision replaces the first.
     * Clearing the path after output stops later revisions from being paired with it.
     */
    public void transform(BufferedReader src, PrintWriter dst) throws IOException {
        String filePath = null;
        for(String line; (line = src.readLine()) != null;){

            if(containsFilePath(line)){
                filePath = getFilePath(line);
            } else if(filePath != null && containsRevision(line)){
                dst.println(filePath + " " + getRevision(line));
                filePath = null;
            }
        }
    }

    /**
     * The changed-revision form is tried before the initial one. A line with neither throws, so
     * callers check containsRevision first, as transform does.
     */
    public String getRevision(String line) {
        Matcher matcher = CHANGED_REVISION.matcher(line);
        if(matcher.find())
            return matcher.group(1);

        matcher = INITIAL_REVISION.matcher(line);
        if(matcher.find())
            return matcher.group(1);

        throw new IllegalStateException("can not find file revision in line=" + line);
    }

    public boolean containsRevision(String line) {
        return CHANGED_REVISION.matcher(line).find() || INITIAL_REVISION.matcher(line).find();
    }

    public String getFilePath(String line) {
        Matcher matcher = filePathPattern.matcher(line);
        if(matcher.find())
            return matcher.group(1);
        
        throw new IllegalStateException("can not find file path in line=" + line);
    }

    public boolean containsFilePath(String line) {
        return filePathPattern.matcher(line).find();
    }

    /**
     * Requires exactly one argument and a non-empty cvs.root.dir property, which also keeps the
     * transformer constructor from throwing.
     */
    public static boolean argumentsAreValid(String[] args) {
        String cvsrootdir = System.getProperty("cvs.root.dir");
        return args.length == 1 && cvsrootdir != null && cvsrootdir.length() > 0;
    }
}
