/*
 * Checks how tab and screen layouts become the JavaScript arrays the browser client reads, and how
 * screens are found and deleted by screen id. Screen name-value pairs are ordered by their number
 * and joined into one quoted data string.
 */
package com.db.tradingplus.common.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

/**
 * Tab and screen layouts turned into the JavaScript the browser client reads.
 */
public class LayoutTest {

    private static DefaultScreenLayout screen(String id, String name) {
        // In the output, 10 shows as top, 20 as left, 300 and 200 as width and height, and 1, 2, 3
        // as X, Y, Z.
        DefaultScreenLayout screen = new DefaultScreenLayout("blotter", "FX", id, name, "rule", "1", 10, 20, 300, 200, 1, 2, 3);
        // The pairs are added out of order; the output lists col before sort, following their
        // numbers.
        screen.addNameValue(2, "sort", "desc");
        screen.addNameValue(1, "col", "a'b");
        return screen;
    }

    @Test
    public void layoutsBecomeJavaScript() {
        DefaultTabLayout main = new DefaultTabLayout(1L, "Main", Tab.ACTIVE, 0, new ScreenLayout[] {screen("s1", "Trades")});
        DefaultTabLayout empty = new DefaultTabLayout(2, "Empty", "1", 1);
        // Only the first tab comes out selected. The screen's tab is the id 1 of the tab holding
        // it, and the quote inside a'b is escaped with a backslash.
        assertEquals("var CFG_aTabObjects = [{sTabID:'1',nState:(0),nOrder:(0),sValue:'Main',bSelected:true},"
                + "{sTabID:'2',nState:(1),nOrder:(1),sValue:'Empty',bSelected:false}];"
                + "var CFG_aScreenObjects = [{sScreenName:'Trades',sScreenType:'blotter',nScreenState:(1),nScreenL:(20),"
                + "nScreenT:(10),nScreenW:(300),nScreenH:(200),nScreenX:(1),nScreenY:(2),nScreenZ:(3),sScreenTab:(1),"
                + "sScreenData:'col=a\\'b#sort=desc',sScreenJoin:'#'}];",
                LayoutUtil.convertLayoutToJSarray(new TabLayout[] {main, empty}));
        // With no layout, both arrays are still declared, empty.
        assertEquals("var CFG_aTabObjects = [];var CFG_aScreenObjects = [];", LayoutUtil.convertLayoutToJSarrayNoLayout());
    }

    @Test
    public void screenLayoutsAreFoundAndDeletedByScreenId() {
        DefaultTabLayout tab = new DefaultTabLayout(1L, "Main", "1", 0, new ScreenLayout[] {screen("s1", "Trades")});
        ScreenLayout added = screen("s2", "Orders");
        tab.addScreenLayout(added);
        assertSame(added, tab.getScreenLayout("s2"));
        // Delete returns the layout it removed.
        assertSame(added, tab.deleteScreenLayout("s2"));
        assertEquals("Trades", tab.deleteScreenLayout("s1").getName());
        // A null id finds nothing and returns null rather than throwing.
        assertNull(tab.getScreenLayout(null));
    }
}
