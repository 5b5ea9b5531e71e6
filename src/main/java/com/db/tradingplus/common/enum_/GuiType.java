/*
 * Fixed set of GUI types on the project's Enum base: each constant passes the shared values
 * vector, a display name and an ordinal to the base class, and is looked up again by name or
 * ordinal. On deserialization, readResolve swaps a read instance for the one found by its ordinal.
 */
package com.db.tradingplus.common.enum_;

import java.io.ObjectStreamException;
import java.util.Vector;

/**
 * Enumeration of the GUI types.
 */
public class GuiType extends com.db.tradingplus.common.util.enum_.Enum {

    private static final long serialVersionUID = 1L;
    /**
     * This must stay declared above the constants, because static initializers run in text order;
     * moving it below would hand null to every constructor.
     */
    private static Vector values = new Vector();

    public static GuiType UNKNOWN = new GuiType("UNKNOWN", 1);
    public static GuiType JS_CLIENT = new GuiType("JS CLIENT", 2);
    public static GuiType RICH_CLIENT = new GuiType("RICH CLIENT", 3);
    public static GuiType B2B_CLIENT = new GuiType("B2B CLIENT", 4);
    public static GuiType WLC_SERVER = new GuiType("WLC SERVER", 5);

    private GuiType(String name, int ordinal) {
        super(values, name, ordinal);
    }

    public static Vector getValues() {
        return values;
    }

    public static GuiType valueOf(String name) {
        return (GuiType)get(values, name);
    }

    public static GuiType valueOf(int ordinal) {
        return (GuiType)get(values, ordinal);
    }

    private Object readResolve() throws ObjectStreamException{
        return get(values, getOrdinal());
    }
}
