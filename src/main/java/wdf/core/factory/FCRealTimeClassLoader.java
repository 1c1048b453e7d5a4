package wdf.core.factory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This provides a Class Loader that will help in the instant loading capability
 * control class. This loader class is similar to a JVM class loader but tracks
 * and validates the file in the secondary storage. If the .class file has been
 * modified, this will return invalid and let the FactoryClass use a new instance
 * of the class loader. Otherwise, it will attempt to load a class it has not
 * previously loaded. Only classes whose name contains 'service.implementation'
 * are loaded from the class directories.
 */
public class FCRealTimeClassLoader extends ClassLoader {

    protected Hashtable classTable = new Hashtable();

    class TableEntry {

        Class c;
        File file;
        long lastModified;

        public boolean isFileModified() {
            return (lastModified != file.lastModified());
        }

        public TableEntry(Class c, File file) {
            this.c = c;
            this.file = file;
            this.lastModified = file.lastModified();
        }
    }
    protected String classdir;
    protected StringTokenizer st;

    public FCRealTimeClassLoader(String classdir) {
        super();
        this.classdir = classdir;
        st = new StringTokenizer(this.classdir, ";");
    }

    public FCRealTimeClassLoader(ClassLoader parent, String classdir) {
        super(parent);
        this.classdir = classdir;
        st = new StringTokenizer(this.classdir, ";");
    }

    protected synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
        Class c = findLoadedClass(name);
        if (c == null) {
            c = findClass(name);
        }
        if (c == null) {
            c = super.loadClass(name, resolve);
        }
        return c;
        
    }

    /**
     * Loads the class from the first ';'-separated class directory that
     * contains its .class file and records the file for validation.
     * Returns null if the class is not a service implementation or
     * cannot be found or read.
     */
    protected Class findClass(String name) throws ClassNotFoundException {
        if (name.indexOf("service.implementation") < 0) {
            return null;
        }
        st = new StringTokenizer(classdir, ";");
        while (st.hasMoreTokens()){
            String cladir = st.nextToken();
            String filename = cladir + name.replace('.', '/') + ".class";
            BufferedInputStream inStream = null;
            File file = new File(filename);
            if (file.exists()) {
                try {
                    inStream = new BufferedInputStream(new FileInputStream(file));
                    byte data[] = new byte[inStream.available()];
                    inStream.read(data);
                    inStream.close();

                    Class c = defineClass(name, data, 0, data.length);
                    classTable.put(name, new TableEntry(c, file));
                    return c;
                } catch (java.io.IOException e) {
                    return null;
                } finally {
                    try {
                        if (inStream != null) {
                            inStream.close();
                            inStream = null;
                        }
                    } catch (java.io.IOException ioexception) {
                        inStream = null;
                    }
                }
            }
                        
        }
        return null;
    }

    /**
     * Use this method to check if the loader is still valid.
     * This will return false if the .class file of any loaded
     * class has been modified.
     */
    public synchronized boolean isValid() {
        Enumeration e = classTable.elements();

        while (e.hasMoreElements()) {
            if (((TableEntry) e.nextElement()).isFileModified()) {
                return false;
            }
        }
        return true;
    }
}
