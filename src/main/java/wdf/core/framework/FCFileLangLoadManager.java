/*
 * Builds language records from the configured Language*.properties files, one record per key,
 * tagged with a locale taken from the file name. Each line is read as key=value; lines without '='
 * continue the previous value.
 */
package wdf.core.framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

import wdf.dataobject.BUMapObject;
import wdf.dataobject.BUObjectCache;

/**
 * This is FileLangLoadManager used to load language resource
 * from the language file.
 * 
 */
public class FCFileLangLoadManager
        extends FCLangLoadManager {

    static Logger logger = Logger.getLogger(FCFileLangLoadManager.class);

    /**
     * Files are read in the order getLangFiles lists them, each as UTF-8, and all records go into
     * one cache in file order.
     */
    public BUObjectCache getLangResourceData()
            throws Exception {
        FCConfiguration config = FCConfiguration.getConfiguration();
        List resourcefileList = config.getLangFiles();
        String resourceFile = null;
        String line = null;
        String key = null;
        String value = null;
        String localeid = null;
        BUMapObject mapObject = null;

        BUObjectCache objectCache = new BUObjectCache();

        Iterator iter = resourcefileList.iterator();
        while (iter.hasNext()) {
            resourceFile = (String) iter.next();

            String fileName = new File(resourceFile).getName();
            int underidx = fileName.indexOf("_");
            int dotidx = fileName.lastIndexOf(".");
            // The locale is the text between the first '_' and the last '.', e.g.
            // "Language_en.properties" gives "en". With no '_' the index is -1 and the whole stem,
            // "Language", is used.
            localeid = fileName.substring(underidx + 1, dotidx);

            BufferedReader bw = new BufferedReader(new InputStreamReader(new FileInputStream(resourceFile), "UTF8"));
            // Reset for each file, so a continuation line can never attach to a key from the
            // previous file.
            String lastkey = null;
            BUMapObject lastMapObject = null;
            while ((line = bw.readLine()) != null) {
                mapObject = new BUMapObject();
                line = line.trim();
                // Skip empty lines and those starting with hash (#)
                if ((line.length() != 0) && (line.charAt(0) != '#')) {

                    // Only the first '=' splits, e.g. "a=b=c" gives key "a" and value "b=c"; a
                    // line starting with '=' gives an empty key.
                    int idx = line.indexOf('=');
                    if (idx > -1) {
                        // take the first = sign as the delimiter and anything that follows even if it has another '='
                        key = line.substring(0, idx).trim();
                        value = line.substring(idx + 1).trim();

                        mapObject.put("lang_cd", localeid);

                        mapObject.put(FCLangLoadManager.MSG_CD, key);
                        mapObject.put(FCLangLoadManager.MSG_VAL, value);
                        objectCache.add(mapObject);

                        lastkey = key;
                        lastMapObject = mapObject;

                    } else {
                        // no '='
                        if (lastkey != null) {
                            // Process a key with multiple lines
                            lastMapObject.put("lang_cd", localeid);

                            // A continuation is trimmed and joined with a newline, so "msg=Hello"
                            // followed by "World" yields "Hello\nWorld".
                            lastMapObject.put(FCLangLoadManager.MSG_VAL, lastMapObject.get(FCLangLoadManager.MSG_VAL) + "\n" + line);
                        }
                    }
                }
            }
            bw.close();

        }

        return objectCache;

    }
}
