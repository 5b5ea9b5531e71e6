package com.db.tradingplus.common.command;

import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.localisation.ResourceBundleManager;
import com.db.tradingplus.common.util.Utilities;

import java.util.MissingResourceException;

/**
 * Unchecked exception whose message is looked up by a localisation key and parameters.
 */
public class BusinessNormalException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it. The three constructors differ only in how the
     * parameters are packed.
     */
    private static final long serialVersionUID = 1;
    private ProductType productType;
    private String localisationKey;
    private Object[] localisationParams;

    /**
     * Constructor for when localised string has no parameters.
     *
     * @param productType     the product type
     * @param localisationKey key to look up localised message in
     */
    public BusinessNormalException(ProductType productType, String localisationKey) {
        // getLocalisationParams still returns null here; the empty array is substituted only while
        // formatting.
        this(productType, localisationKey, null);
    }

    /**
     * Constructor for when localised string has a maximum of 1 parameter.
     *
     * @param productType       the product type
     * @param localisationKey   key to look up localised message in
     * @param localisationParam parameter */
    public BusinessNormalException(ProductType productType, String localisationKey, Object localisationParam) {
        // A null argument still becomes a one-element array holding null, not an empty one.
        this(productType, localisationKey, new Object[]{localisationParam});
    }

    /**
     * Constructor for when localised string has more than 1 parameter.
     *
     * @param productType        the product type
     * @param localisationKey    key to look up localised message in
     * @param localisationParams parameters */
    public BusinessNormalException(ProductType productType, String localisationKey, Object[] localisationParams) {
        // The message is formatted before the fields are assigned, so formatMessage must stay
        // static and take everything as arguments.
        super(formatMessage(productType, localisationKey, localisationParams));
        this.localisationKey = localisationKey;
        this.localisationParams = localisationParams;
        this.productType = productType;
    }

    public ProductType getProductType() {
        return productType;
    }

    public String getLocalisationKey() {
        return localisationKey;
    }

    public Object[] getLocalisationParams() {
        return localisationParams;
    }

    /**
     * Re-resolves the message on every call instead of returning the text built in the
     * constructor.
     */
    public String getMessage() {
        return formatMessage(productType, localisationKey, localisationParams);
    }

    /**
     * Only MissingResourceException is caught; any other lookup failure escapes from the
     * constructor.
     */
    private static String formatMessage(ProductType productType, String localisationKey, Object[] localisationParams) {
        try {
            return ResourceBundleManager.getInstance().getMessage(productType, localisationKey, localisationParams!=null ? localisationParams : new Object[0]);
        } catch (MissingResourceException e) {
            // failed to find key
            // Fall back to presenting the key and parameters instead
            return localisationKey + Utilities.arrayToString(localisationParams);
        }
    }
}
