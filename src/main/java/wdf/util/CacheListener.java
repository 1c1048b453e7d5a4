/*
 * Callback interface that receives a CacheEvent when a cached object changes.
 */
package wdf.util;

import java.util.EventListener;

public interface CacheListener extends EventListener
{
    public void cacheChanged(CacheEvent event);
}
