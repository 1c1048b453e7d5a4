/*
 * Resolves class names to Class objects and creates instances of them, checking an override map
 * filled by setup before loading anything. Names ending in _ServiceImpl are loaded through an
 * FCRealTimeClassLoader, which is rebuilt once any class file it loaded changes on disk. All state
 * is static: constructing a broker creates the override map and registers itself as current, and
 * only after that are overrides consulted.
 */
package wdf.core.factory;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;

import wdf.core.framework.FCConfiguration;
import wdf.util.FCErrors;
import wdf.util.FCException;

public class FCClassBroker {

    /**
     * Shared by every call; replaced in findClass whenever it reports itself invalid.
     */
    protected static ClassLoader controlClassLoader = null;
    static Logger logger = Logger.getLogger(FCClassBroker.class);
    /**
     * Keys are the requested class names and values the Class objects loaded for them in setup.
     */
    protected static HashMap overrides = null;
    protected static FCClassBroker curClassBroker = null;

    /**
     * Each new broker replaces the map, so entries added through an earlier setup call are
     * dropped.
     */
    public FCClassBroker() {
        overrides = new HashMap();
        curClassBroker = this;
    }

    public static Class findClass(String name) throws ClassNotFoundException {
        Class c = null;
        // A bare name such as "User_ServiceImpl" becomes
        // "wdf.service.implementation.User_ServiceImpl"; a dotted name is left unchanged.
        if ((name.endsWith("_ServiceImpl")) && (name.indexOf(".") < 0)) {
            name = "wdf.service.implementation." + name;
        }
        // overrides is only created by the constructor, which also sets curClassBroker, so this
        // check keeps the lookup off a null map.
        if (curClassBroker != null) {
            c = (Class) overrides.get(name);
        }
        if (name.endsWith("_ServiceImpl")) {
            if (c == null) {
                // A new loader is built when none exists yet or when a class file it loaded has
                // changed; its directory is the "web-inf.path" context parameter followed by the
                // configured server-implementation directory.
                if ((controlClassLoader == null) || (!((wdf.core.factory.FCRealTimeClassLoader) controlClassLoader).isValid())) {
                    controlClassLoader = new wdf.core.factory.FCRealTimeClassLoader(
                            FCClassBroker.class.getClassLoader(),
                            wdf.core.framework.FCConfiguration.getConfiguration().getContextParam("web-inf.path")
                            + wdf.core.framework.FCConfiguration.getConfiguration().getConfig("classloader.serverimpl.directory"));
                }
                c = Class.forName(name, true, controlClassLoader);
            }
        } else if (c == null) {
            // Other names use the service loader if one has been built, otherwise this class's own
            // loader; an override found above skips loading entirely.
            c = Class.forName(name, true, controlClassLoader != null ? controlClassLoader : FCClassBroker.class.getClassLoader());
        }
        return c;
    }

    public static FCClassBroker getClassBroker() {
        return curClassBroker;
    }

    /**
     * Get default instance
     *
     * @param name the name of the service
     * @throws FCException
     * @return the default service instance
     */
    public static Object getInstance(String name) throws FCException {
        Class c;

        try {
            c = findClass(name);
            // Needs an accessible no-argument constructor; any failure other than FCException is
            // reported as FCCLASS_CREATION.
            return c.newInstance();
        } catch (Exception e) {
            if (e instanceof FCException) {
                throw (FCException) e;
            }
            throw new FCException(FCErrors.FCCLASS_CREATION);
        }
    }

    /**
     * Get an instance, passing the given object to a one-argument
     * constructor taking exactly its class if there is one
     *
     * @param name the name of the service
     * @param o the constructor argument
     * @throws FCException
     * @return the new object
     */
    public static Object getInstance(String name, Object o) throws FCException {
        Object[] oa = new Object[1];
        Class c = null;
        Class[] ca = null;
        Constructor[] cs = null;

        oa[0] = o;

        try {
            c = findClass(name);
            cs = c.getConstructors();
            // Uses the first public one-parameter constructor whose type is exactly o's runtime
            // class, so a constructor declared with a supertype or interface does not match and
            // the no-argument constructor is used instead. A null o fails here and is reported as
            // FCCLASS_CREATION.
            for (int i = 0; i < cs.length; i++) {
                ca = cs[i].getParameterTypes();
                if (ca.length == 1) {
                    if (ca[0] == o.getClass()) {
                        return cs[i].newInstance(oa);
                    }
                }
            }
            return c.newInstance();
        } catch (Exception e) {
            if (e instanceof FCException) {
                throw (FCException) e;
            }
            throw new FCException(FCErrors.FCCLASS_CREATION);
        }
    }

    /**
     * Set up class overrides
     */
    public synchronized void setup(Map ovmap) {
        String supername = null;
        String childname = null;
        Class c = null;
        try {
            Iterator iter = ovmap.keySet().iterator();
            while (iter.hasNext()) {
                supername = (String) iter.next();
                childname = (String) ovmap.get(supername);
                try {
                    // Entries with a null or empty key are skipped; a child class that fails to
                    // load is logged and left out while the remaining entries are still added, and
                    // a key already present is overwritten.
                    if ((supername != null) && (!supername.equals(""))) {
                        c = Class.forName(childname);
                        overrides.put(supername, c);
                    }
                } catch (Exception er) {
                    logger.error("Error brokering class: " + childname + "\r\n\t" + er);
                }
            }
        } catch (Exception ex) {
        }
    }
}
