package wdf.util;

import java.util.EventObject;

/**
 * Its source is the cached object that changed; it is passed to CacheListener.cacheChanged.
 */
public class CacheEvent extends EventObject
{

    /**
     * @param   source  the cached object which has changed
     */
    public CacheEvent(Object source)
    {
        super(source);
    }
}
