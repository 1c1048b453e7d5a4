package wdf.util;

import java.io.Serializable;

import wdf.core.framework.FCConfiguration;

/**
 * Title:        FCWrapperObject
 * Description:  Wrapping an object to be read as a byte array <=
 *               MinWriteSize configuration
 * Usage:        Object wrapped = FCWrapperObject.wrapThis(bytes);
 *
 */
public class FCWrapperObject implements Serializable {
    protected Object theObject = null;

    // Configuration Values..MinWriteSize
    protected byte[] barray = null;

    /**
     * FCWrapperObject default constructor
     */
    public FCWrapperObject() {
        // The padding buffer is a full MinWriteSize bytes because no payload is held, and
        // theObject stays null.
        barray =
                new byte[wdf.util.FCUtilities.toInt(
                        wdf.core.framework.FCConfiguration
                                .getConfiguration()
                        .getConfig("MinWriteSize"))];
    }

    /**
     * FCWrapperObject byte array specific constructor
     *
     * @param o byte[] specific constructor
     *          byte[] length must not be greater than MinWriteSize
     */
    public FCWrapperObject(byte[] o) {
        // Padding tops the payload up to MinWriteSize bytes. For example, a MinWriteSize of 512
        // and a 100-byte array give 412 padding bytes. A payload longer than MinWriteSize makes
        // the size negative, and array creation throws NegativeArraySizeException.
        barray = new byte[wdf.util.FCUtilities.toInt(
                wdf.core.framework.FCConfiguration
                .getConfiguration().getConfig("MinWriteSize")) - o.length];

        theObject = o;
    }

    /**
     * FCWrapperObject constructor
     *
     * @param o Object constructor
     */
    public FCWrapperObject(Object o) {
        // No padding is allocated here, so barray stays null.
        theObject = o;
    }

    /**
     * Returning a wrapping object
     *
     * @return Object wrapping object
     */
    public Object getObject() {
        return theObject;
    }

    /**
     * Setting a wrapping object
     *
     * @param o Object setting a wrapping object
     */
    public void setObject(Object o) {
        theObject = o;
    }

    /**
     * Static method wraping a object as the wrapping
     * object if the length of the object is less than MinWriteSize
     *
     * @param b Object wrapped object
     * @return Object wrapped object
     */
    public static Object wrapThis(byte[] b) {
        // A null input yields a wrapper with full padding and no object.
        if (b == null) {
            return new FCWrapperObject();
        } else if (b.length >=
                wdf.util.FCUtilities.toInt(FCConfiguration
                        .getConfiguration().getContextParam("MinWriteSize"))) {
            // Arrays of at least MinWriteSize bytes come back unwrapped, so callers may receive
            // either a byte[] or an FCWrapperObject.
            return b;
        } else {
            return new FCWrapperObject(b);
        }
    }
}
