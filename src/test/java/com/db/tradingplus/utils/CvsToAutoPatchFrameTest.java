/*
 * Puts the transformer test's sample log on the system clipboard and opens the frame with the same
 * root. It expects the clipboard to hold the converted text right after construction, and disposes
 * of the window in finally.
 */
package com.db.tradingplus.utils;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;

import org.junit.Test;

/**
 * The window converts the CVS log found on the clipboard and copies the result back (needs a display).
 */
public class CvsToAutoPatchFrameTest {

    @Test(timeout = 30000)
    public void convertsClipboardLog() throws Exception {
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        clipboard.setContents(new StringSelection(CvsToAutoPatchTransformerTest.LOG), null);
        // The clipboard is read right after construction with no further calls, so the conversion
        // happens while the frame is built.
        CvsToAutoPatchFrame frame = new CvsToAutoPatchFrame(CvsToAutoPatchTransformerTest.ROOT);
        try {
            String result = (String) clipboard.getData(DataFlavor.stringFlavor);
            // Line separators are turned into \n so the comparison with RESULT holds on any
            // platform.
            assertEquals(CvsToAutoPatchTransformerTest.RESULT, result.replace(System.lineSeparator(), "\n"));
        } finally {
            frame.dispose();
        }
    }
}
