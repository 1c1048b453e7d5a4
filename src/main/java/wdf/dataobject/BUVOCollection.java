/*
 * A Flex ArrayCollection under this package's name, adding no behaviour.
 */
package wdf.dataobject;

import flex.messaging.io.ArrayCollection;

public class BUVOCollection extends ArrayCollection {
	public BUVOCollection() {
		super();
	}
}
