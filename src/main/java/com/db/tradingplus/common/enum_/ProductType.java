/*
 * Product types as a fixed set of Enum constants, each carrying a flag for whether it has commands
 * and a strategy object that decides access and terms and conditions. The public checks delegate
 * straight to that strategy, so behaviour differs per product without subclassing the type. Most
 * strategies test the activities granted to a user from TPlusActivity, while TPlusStrategy allows
 * everything and has no terms. Through readResolve, a deserialized instance is replaced by the
 * constant found under the same ordinal.
 */
package com.db.tradingplus.common.enum_;

import com.db.tradingplus.common.entity.TPlusUser;
import com.db.tradingplus.common.permission.Activity;
import com.db.tradingplus.common.permission.Permissioned;
import com.db.tradingplus.common.permission.TPlusActivity;
import com.db.tradingplus.common.system.Registry;

import java.io.Serializable;
import java.util.Vector;

public class ProductType extends com.db.tradingplus.common.util.enum_.Enum {

    private static final long serialVersionUID = 1L;

    /**
     * Declared before the constants so it is already non-null when their constructors pass it to
     * the base class; moving it down would pass null.
     */
    private static Vector values = new Vector();

    public static ProductType TPLUS = new ProductType("T", 0, new TPlusStrategy(), true);
    public static ProductType FX = new ProductType("FX", 1, new FxStrategy(), true);
    public static ProductType FI = new ProductType("FI", 2, new FiStrategy(), false);
    public static ProductType FXO = new ProductType("FXO", 3, new FxoStrategy(), true);
    public static ProductType DBMP = new ProductType("DBMP", 4, new DBMPStrategy(), true);
    public static ProductType MM = new ProductType("MM", 5, new MmStrategy(), false);
    /**
     * GTB and APITA each get their own TPlusStrategy instance, so they behave like TPLUS: access
     * and terms checks return true, and asking for terms throws.
     */
    public static ProductType GTB = new ProductType("GTB", 6, new TPlusStrategy(), true);
    public static ProductType APITA = new ProductType("APITA", 7, new TPlusStrategy(), true);

    /**
     * Builds a new array on each call, listed by ordinal from 0 to 7.
     */
    public static ProductType[] getProductTypes() {
        return new ProductType[] {
            TPLUS, FX, FI, FXO, DBMP, MM, GTB, APITA
        };
    }

    public static Vector getValues() {
        return values;
    }

    public static ProductType valueOf(String name) {
        return (ProductType)get(values, name);
    }

    public static ProductType valueOf(int ordinal) {
        return (ProductType)get(values, ordinal);
    }

    private ProductTypeStrategy strategy;
    /**
     * False for FI and MM, true for the other six constants.
     */
    private boolean hasCommands;

    private ProductType(String name, int ordinal, ProductTypeStrategy strategy, boolean hasCommands) {
        super(values, name, ordinal);
        this.strategy = strategy;
        this.hasCommands = hasCommands;
    }

    public boolean hasCommands() {
        return hasCommands;
    }

    public boolean checkAccessible(TPlusUser user) {
        return strategy.checkAccessible(user);
    }

    public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
        return strategy.checkTermsAndConditionsAccepted(user);
    }

    /**
     * Throws RuntimeException for TPLUS, GTB and APITA; for FX the result depends on a global
     * permission rather than on any user.
     */
    public TermsAndConditions getTermsAndConditions() {
        return strategy.getTermsAndConditions();
    }

    /**
     * Returns the constant found under this ordinal, so a deserialized copy is replaced and
     * identity comparisons against the constants keep working.
     */
    public Object readResolve() {
        return get(values, getOrdinal());
    }

    /**
     * Serializable because each ProductType holds an instance in its strategy field.
     */
    private interface ProductTypeStrategy extends Serializable {

        static final long serialVersionUID = 1;

        boolean checkAccessible(TPlusUser user);

        boolean checkTermsAndConditionsAccepted(TPlusUser user);

        TermsAndConditions getTermsAndConditions();
    }

    private static class TPlusStrategy implements ProductTypeStrategy {

        private static final long serialVersionUID = 1L;
        
        public boolean checkAccessible(TPlusUser user) {
            return true;
        }

        public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
            return true;
        }

        public TermsAndConditions getTermsAndConditions() {
            throw new RuntimeException("No Terms and Conditions for T+");
        }

    }

    /**
     * Access needs the activity granted both to the user and to the user's client; subclasses
     * supply only the terms handling.
     */
    private abstract static class AbstractStrategy implements ProductTypeStrategy {

        private static final long serialVersionUID = 1L;

        private Activity accessActivity;

        private AbstractStrategy(Activity accessActivity) {
            this.accessActivity = accessActivity;
        }

        public boolean checkAccessible(TPlusUser user) {
            return user.isGranted(accessActivity) && user.getClient().isGranted(accessActivity);
        }

    }

    private static class FxStrategy extends AbstractStrategy {

        private static final long serialVersionUID = 1L;

        private FxStrategy() {
            super(TPlusActivity.FX_ACCESS);
        }

        /**
         * Either terms activity counts, so a user holding only FXO_TERMS is treated as having
         * accepted the FX terms too.
         */
        public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
            return user.isGranted(TPlusActivity.FX_TERMS) || user.isGranted(TPlusActivity.FXO_TERMS);
        }

        public TermsAndConditions getTermsAndConditions() {
            // The global permissions service is looked up in the Registry on every call; the cast
            // assumes the registered object implements Permissioned, otherwise a
            // ClassCastException is thrown.
            Permissioned globalPermissions = (Permissioned)Registry.getInstance().lookup("GlobalPermissionsService");
            // When FXO is granted globally, the combined terms are returned, and accepting them
            // grants FX_TERMS and FXO_TERMS together.
            if (globalPermissions.isGranted(TPlusActivity.FXO))
                return TermsAndConditions.FX_AND_FXO;

            return TermsAndConditions.FX;
        }

    }

    private static class DBMPStrategy extends AbstractStrategy {

        private static final long serialVersionUID = -5151379952447735287L;

        private DBMPStrategy() {
            super(TPlusActivity.DBMP_ACCESS);
        }

        public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
            return user.isGranted(TPlusActivity.DBMP_TERMS);
        }

        public TermsAndConditions getTermsAndConditions() {
            return TermsAndConditions.DBMP;
        }

    }

    private static class FiStrategy extends AbstractStrategy {

        private static final long serialVersionUID = 1L;

        private FiStrategy() {
            super(TPlusActivity.FI_ACCESS);
        }

        public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
            return user.isGranted(TPlusActivity.FI_TERMS);
        }

        public TermsAndConditions getTermsAndConditions() {
            return TermsAndConditions.FI;
        }

    }

    private static class FxoStrategy extends AbstractStrategy {

        private static final long serialVersionUID = 1L;

        private FxoStrategy() {
            super(TPlusActivity.FXO_ACCESS);
        }

        /**
         * Only FXO_TERMS counts here, unlike FX, which also accepts FXO_TERMS.
         */
        public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
            return user.isGranted(TPlusActivity.FXO_TERMS);
        }

        public TermsAndConditions getTermsAndConditions() {
            return TermsAndConditions.FX_AND_FXO;
        }

    }

    private static class MmStrategy extends AbstractStrategy {

        private static final long serialVersionUID = 1L;

        private MmStrategy() {
            super(TPlusActivity.MM_ACCESS);
        }

        public boolean checkTermsAndConditionsAccepted(TPlusUser user) {
            return user.isGranted(TPlusActivity.MM_TERMS);
        }

        public TermsAndConditions getTermsAndConditions() {
            return TermsAndConditions.MM;
        }

    }

}
