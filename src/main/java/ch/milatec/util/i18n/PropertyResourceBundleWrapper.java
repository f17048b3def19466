package ch.milatec.util.i18n;

import java.util.Enumeration;
import java.util.ResourceBundle;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * This is a wrapper for a ResourceBundle. Keys without a translation are
 * returned with the given prefix and postfix around them.
 */
public class PropertyResourceBundleWrapper extends ResourceBundle {

    private Log log = LogFactory.getLog(getClass());

    private ResourceBundle propertyResourceBundle = null;
    private String keyPrefix = "";
    private String keyPostfix = "";
    
    public PropertyResourceBundleWrapper(String baseName, String keyPrefix, String keyPostfix) {
        // Uses the default locale and throws MissingResourceException if no bundle exists for
        // baseName.
        propertyResourceBundle = ResourceBundle.getBundle(baseName);
        this.keyPrefix = keyPrefix;
        this.keyPostfix = keyPostfix;
    }

    /**
     * Required implementation.
     * 
     */
    public Enumeration getKeys() {
        // Only keys of the wrapped bundle are listed, not the keys that fall back to the decorated
        // form.
        return propertyResourceBundle.getKeys();
    }

    /**
     * Required implementation.
     * 
     */
    protected Object handleGetObject(String key) {
    	// Fallback for a missing or non-string entry, e.g. prefix "!" and postfix "!" turn "title"
    	// into "!title!". The failure is only logged.
    	String value = keyPrefix + key + keyPostfix;
        try {
        	value = propertyResourceBundle.getString(key);
        }
        catch (Exception e) {
            log.warn("language key not found: " + key);
        }
        return value;
    }

} // class PropertyResourceBundleWrapper
