/*
 * Contract for objects that watch a BUObject and a named field of it.
 */
package wdf.util;

import wdf.dataobject.BUObject;

public interface FCObjectSubscriber
{
    public void subscriptionChanged(BUObject subscriptionObject);

    public BUObject getSubscriptionObject();

    public void setSubscriptionObject(BUObject bo);

    public void setObjectField(String field);

    public String getObjectField();
}
