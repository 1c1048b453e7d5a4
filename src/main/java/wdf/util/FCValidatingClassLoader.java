/*
 * Loads classes from .class files under a directory and remembers, for each class it defines, the
 * file it came from and that file's modification time. findClass reads and defines the bytes and
 * records the entry; isValid later compares every recorded timestamp with the file's current one,
 * and a false result means some loaded class file has changed on disk.
 */
package wdf.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public class FCValidatingClassLoader extends ClassLoader {

	private static final String CONTROL_DIRECTORY = "classloader.control.path";
	
	
	/**
	 * The timestamp is captured once in the constructor, so any later write to the file makes
	 * isFileModified true.
	 */
	class TableEntry {
		Class c;
		File file;
		long lastModified;
			
		public TableEntry(Class c, File file) {
            this.c            = c;
            this.file         = file;
            this.lastModified = file.lastModified();
        }
		
		

		public boolean isFileModified() {
            return lastModified != file.lastModified();
        }
		
	}
	
	
	
	protected Hashtable classTable = new Hashtable();
    protected String    classdir;

    public FCValidatingClassLoader(String aClassDir) {
        super();
        this.classdir = aClassDir;
    }

    public FCValidatingClassLoader(ClassLoader aParentClassLoader, String aClassDir) {
        super(aParentClassLoader);
        this.classdir = aClassDir;
    }
    
    protected Class findClass(String aClassName) throws ClassNotFoundException {
        // classdir is joined without a separator, so it must end with one: "/app/classes/" and
        // "a.b.C" give "/app/classes/a/b/C.class".
        String filename = classdir + aClassName.replace('.','/') + ".class";
        BufferedInputStream inStream = null; 
        try {
            File file = new File(filename);
            inStream = new BufferedInputStream(new FileInputStream(file));
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);

            inStream.close();

            Class c = defineClass(aClassName,buffer, 0, buffer.length);
            // Only classes defined here are recorded; classes supplied by the parent loader never
            // enter classTable, so isValid does not watch them.
            classTable.put(aClassName, new TableEntry(c, file));
            return c;
        } catch (IOException e) {
            throw new ClassNotFoundException("Error loading Class using this ClassLoader: " + aClassName, e);
        } catch(Exception ee){
        	System.err.println("FCValidatingClassLoader-----"+ee);
        	throw new ClassNotFoundException("Error loading Class using this ClassLoader Exception: " + aClassName, ee);
        }
        finally{
        	try {
                if (inStream != null) {
                	inStream.close();
                	inStream = null;
                }
			} catch (IOException e) {
				// ignore
				inStream = null;
			}
        }
    }

    /**
     * Returns true while no class has been loaded, because the table is empty.
     */
    public synchronized boolean isValid() {
        Enumeration e = classTable.elements();

        while (e.hasMoreElements()) {
            TableEntry te = (TableEntry) e.nextElement();
            if (te.isFileModified()) return false;
        }
        return true;
    }
    
}
