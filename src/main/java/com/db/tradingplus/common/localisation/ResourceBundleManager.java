package com.db.tradingplus.common.localisation;

import com.db.tradingplus.common.enum_.ProductType;
import com.db.tradingplus.common.util.Assert;

import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Manages the creation and retrieval of localisation resource bundles. If the
 * resource bundle contains a property, which has a subsequent replacement
 * value, the strings are formatted accordingly. For example, if the resource
 * bundle contains the following property:
 *
 * key : "simple.message.key1"
 * value : "Here is a message containing '{0}' strings in '{1}'"
 *
 * then calling getMessage(prodType, "simple.message.key1", aList) where aList
 * is a Object array containing the values "two" and "English", would produce
 * the following String:
 *
 * "Here is a message containing 'two' strings in 'English'"
 */
public final class ResourceBundleManager {

  /**
   * The bundle's base name.
   */
  public static String RESOURCE_BUNDLE_BASE_NAME = "resources";

  /**
   * Created eagerly when the class loads, so getInstance never returns null and needs no locking.
   */
  private static final ResourceBundleManager INSTANCE =
      new ResourceBundleManager();

  private String languageCode;
  /**
   * Starts empty, so a bundle loaded before setSystemLanguageCode is called asks for a Locale with
   * an empty language.
   */
  private String userLanguageCode = "";

  /**
   * Maps each ProductType to its ResourceBundle in the current language; a product appears only
   * after its first lookup.
   */
  private Hashtable bundleMap;

  /**
   * Guards the check-then-load in getValue; setLanguage and init change the bundles and the
   * language under the manager's own lock.
   */
  private Object initLockObject = new Object();

  private ResourceBundleManager() {
    bundleMap = new Hashtable();
  }

  private synchronized void init(ProductType prodType) {
    // Loads the product's bundle in the language last passed to setLanguage, or before any such
    // call in the one set through setSystemLanguageCode.
    setLanguage(prodType, languageCode != null ? languageCode : userLanguageCode);
  }

  /**
   * Obtain an instance of the singleton.
   *
   * @return the ResourceBundleManager  singleton.
   */
  public static ResourceBundleManager getInstance() {
    return (INSTANCE);
  }

  /**
   * Set the user's preferred language.
   * @param lc The language code for a standard local, e.g. en, fr
   */
  public static void setSystemLanguageCode(String lc) {
    INSTANCE.userLanguageCode = lc;
  }

  /**
   * Initializes the ResourceBundleManager
   * @param resourceBundleName  The file name of the resource bundles for the
   * current application (without the .properties extension)
   */
  public static void initialize(String resourceBundleName) {
    // Changes only names built afterwards; bundles already in bundleMap keep the old base name
    // until they are reloaded.
    RESOURCE_BUNDLE_BASE_NAME = resourceBundleName;
  }

  /**
   * Returns the value assoicated with the supplied key in the resource bundle.
   * If the resource bundle has been set to a different language, the value
   * returned will be the same as the one previously used for the key, but
   * translated into the new language.
   *
   * @param key      key to use when getting the value from the bundle.
   * @return         the value associated with the key in the bundle.
   * @throws MissingResourceException if no message is found or a resource
   *                                  bundle isn't available
   */
  public String getValue(ProductType prodType, String key) {

    // prevent simultaneous initialisation
    synchronized (initLockObject) {
      // Holding the lock stops two threads from both seeing the product missing and loading its
      // bundle twice.
      if (!bundleMap.containsKey(prodType)) {
        init(prodType);
      }
    }
    Assert.notNull("key", key);

    try {

      if (bundleMap.containsKey(prodType)) {
        return (((ResourceBundle) bundleMap.get(prodType)).getString(key));
      } else {
        throw new MissingResourceException(
            "Unable to find a ResourceBundle for Product: " + prodType.getName(),
            "", "");
      }
    } catch (MissingResourceException mrex) {

      // Rethrown with the class name and key added to the text, so the log shows which key was
      // missing.
      throw new MissingResourceException(mrex.getMessage()
          + ", className=" + mrex.getClassName() + ", "
          + "key='" + mrex.getKey() + "'",
          mrex.getClassName(), mrex.getKey());
    }
  }

  /**
   * The 'string warehouse' returns the value for the key with formatting
   * applied to the parameters.
   *
   * @param key        the key to use
   * @param parameters the parameters for the formatting.
   * @return           the plugged String
   */
  public String getMessage(ProductType prodType, String key, Object[] parameters) {

    Assert.notNull("key", key);
    Assert.notNull("parameters", parameters);

    // The value is parsed as a MessageFormat pattern, so a single quote in it starts quoted text;
    // a bare apostrophe has to be written as two.
    MessageFormat messageFormat = new MessageFormat(getValue(prodType, key));
    return (messageFormat.format(parameters));
  }

  /**
   * Sets the resource bundles to use the new language.
   *
   * @param inputLanguageCode   the language code to use.
   */
  public synchronized void setLanguage(ProductType prodType, String inputLanguageCode) {

    Assert.notNull("inputLanguageCode", inputLanguageCode);

    // Lowercased so that a code such as "EN" counts as the same language as "en" and does not
    // trigger a reload.
    String newLanguageCode = inputLanguageCode.toLowerCase();

    // On the first call languageCode is null, so this always runs, and with an empty map it only
    // records the language.
    if (!newLanguageCode.equals(languageCode)) {

      // Reload every bundle already loaded, in the new language
      String bundleName = null;
      // Every product already loaded is reloaded, so all bundles stay in one language; missing
      // translations fall back through the usual ResourceBundle lookup.
      Enumeration enumeration = bundleMap.keys();
      while (enumeration.hasMoreElements()) {
        ProductType loadedType = (ProductType) enumeration.nextElement();
        bundleName = getBundleName(loadedType);
        ResourceBundle newBundle = ResourceBundle.getBundle(bundleName,
            new Locale(newLanguageCode, ""));
        bundleMap.put(loadedType, newBundle);
      }

      // Remember the new language
      languageCode = newLanguageCode;
    } // end if

    // A product loaded just now in the loop above is not loaded a second time.
    if (!bundleMap.containsKey(prodType)) {
      // Call the version of getBundle which takes a Locale
      ResourceBundle newBundle = ResourceBundle.getBundle(getBundleName(prodType),
          new Locale(languageCode, ""));
      bundleMap.put(prodType, newBundle);
    }
  }

  /**
   * This function returns all the keys available in the bundle specified,
   * for the specific language.
   *
   * @param languageCode String the language code.
   * @return             String[] the keys matching the requested language.
   */
  public String[] getKeys(ProductType prodType, String languageCode) {

    Vector keyVector = new Vector();
    Enumeration keyEnumeration = getLocalBundle(prodType, languageCode).getKeys();

    while (keyEnumeration.hasMoreElements()) {
      keyVector.addElement(keyEnumeration.nextElement());
    } // end while

    String[] keys = new String[keyVector.size()];
    for (int i = 0; i < keyVector.size(); i++) {
      keys[i] = (String) keyVector.elementAt(i);
    } // end for

    return (keys);
  }

  /**
   * Returns true if the resource bundle contains the key specified.
   *
   * @param key  The key to check for in the resource bundle
   * @return True if the key is in the resource bundle. Otherwise, false.
   */
  public boolean containsKey(ProductType prodType, String key) {

    Assert.notNull("key", key);

    // A product not loaded yet is loaded first, as in getValue.
    if (!bundleMap.containsKey(prodType)) {
      init(prodType);
    }

    if (bundleMap.containsKey(prodType)) {
      // getKeys includes the keys of parent bundles, so a key found only in the default file still
      // counts as present.
      Enumeration keys = ( (ResourceBundle) bundleMap.get(prodType)).getKeys();
      while (keys.hasMoreElements()) {
        if (key.equals(keys.nextElement())) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * getBundle Helper method for retrieving a localed resource bundle
   * for the product specified.
   *
   * @param languageCode language code of the locale specific bundle
   * @return       the bundle that represents the locale specified.
   */
  public ResourceBundle getLocalBundle(ProductType prodType, String languageCode) {
    // Set up the resource bundle
    String bundleName = getBundleName(prodType);
    ResourceBundle bundle = null;

    // Loads the default bundle first, so an empty language code returns the base file.
    bundle = ResourceBundle.getBundle(getBundleName(prodType),
                                       new Locale("", ""));

    if (!languageCode.equals("")) {
     bundle = ResourceBundle.getBundle(bundleName, new Locale(languageCode, ""));
    }

    return (bundle);
  }


  private String getBundleName(ProductType prodType) {
    // For example, a product named "fx" with the base name "resources" gives the bundle
    // "fx_resources".
    return prodType.getName()+"_"+RESOURCE_BUNDLE_BASE_NAME;
  }
}
