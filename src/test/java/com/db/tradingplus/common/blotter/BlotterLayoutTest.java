/*
 * Checks the column width rules. A column built with 'V' widens to a larger value and reports
 * true, a smaller value leaves it as it is, a column built with 'F' keeps its width, and reset
 * goes back to the width given at construction.
 */
package com.db.tradingplus.common.blotter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BlotterLayoutTest {

    @Test
    public void variableColumnsGrowToTheirWidestValue() {
        BlotterColumnImpl amount = new BlotterColumnImpl("amount", 0, 8, 'V', 'R', "col.amount");
        BlotterColumnImpl side = new BlotterColumnImpl("side", 1, 4, 'F', 'L', "col.side");
        BlotterLayout layout = new BlotterLayoutImpl("trades", new BlotterColumn[] {amount, side});
        // Goes through the layout's array, so the layout holds the very column objects it was
        // given.
        assertTrue(layout.getBlotterColumns()[0].updateColumnWidth(12));
        assertFalse(amount.updateColumnWidth(10));
        assertFalse(side.updateColumnWidth(12));
        assertEquals(12, amount.getColumnWidth());
        assertEquals(4, side.getColumnWidth());
        amount.resetColumnWidthToOriginalWidth();
        assertEquals(8, amount.getColumnWidth());
    }
}
