/*
 * Terms-and-conditions sets, each an Enum constant holding the activities that record acceptance.
 * accept grants all of them to a user, and the ProductType strategies pick which set to return and
 * check those same activities to decide whether a user has accepted.
 */
package com.db.tradingplus.common.enum_;

import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.ActivityAccessException;
import com.db.tradingplus.common.permission.TPlusActivity;

import java.util.Vector;

public class TermsAndConditions extends com.db.tradingplus.common.util.enum_.Enum {

    private static final long serialVersionUID = 1L;

    private static Vector values = new Vector();

    public static TermsAndConditions FX = new TermsAndConditions("FX", 1, new Activity[] {
        TPlusActivity.FX_TERMS
    });
    /**
     * Registered under the name FXO rather than FX_AND_FXO; accepting it grants both the FX and
     * the FXO terms activities.
     */
    public static TermsAndConditions FX_AND_FXO = new TermsAndConditions("FXO", 2, new Activity[] {
        TPlusActivity.FX_TERMS,
        TPlusActivity.FXO_TERMS
    });
    public static TermsAndConditions FI = new TermsAndConditions("FI", 3, new Activity[] {
        TPlusActivity.FI_TERMS
    });
    public static TermsAndConditions DBMP = new TermsAndConditions("DBMP", 4, new Activity[] {
        TPlusActivity.DBMP_TERMS
    });
    public static TermsAndConditions MM = new TermsAndConditions("MM", 5, new Activity[] {
        TPlusActivity.MM_TERMS
    });

    /**
     * Returns three of the five constants, FX, FX_AND_FXO and FI, in a new array on each call.
     */
    public static TermsAndConditions[] getTermsAndConditions() {
        return new TermsAndConditions[] {
            FX, FX_AND_FXO, FI
        };
    }

    public static Vector getValues() {
        return values;
    }

    public static TermsAndConditions valueOf(String name) {
        return (TermsAndConditions)get(values, name);
    }

    public static TermsAndConditions valueOf(int ordinal) {
        return (TermsAndConditions)get(values, ordinal);
    }

    private Activity[] acceptActivities;

    private TermsAndConditions(String name, int ordinal, Activity[] acceptActivities) {
        super(values, name, ordinal);
        this.acceptActivities = acceptActivities;
    }

    /**
     * Grants the activities in array order with no rollback, so if a grant throws
     * ActivityAccessException the earlier grants remain.
     */
    public void accept(TPlusUser user) throws ActivityAccessException {
        for (int i = 0; i < acceptActivities.length; i++) {
            user.grant(acceptActivities[i]);
        }
    }

    public Object readResolve() {
        return get(values, getOrdinal());
    }
}
