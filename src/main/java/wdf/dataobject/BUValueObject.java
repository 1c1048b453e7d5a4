/*
 * A Flex ObjectProxy that stores whole-number Double values as Integer, so 3.0 is kept as 3.
 */
package wdf.dataobject;

import flex.messaging.io.ObjectProxy;

public class BUValueObject extends ObjectProxy {
    
    @Override
    public Object put( Object key, Object value)
    {    
        if( value instanceof Double) {
            Double dValue = (Double)value;
            int iValue = dValue.intValue();
            // Values beyond the int range, and NaN, fail this test and stay Double.
            if( iValue == dValue.doubleValue() ) {
                return super.put( key, iValue );
            } else {
                return super.put( key, dValue );
            }

        } else {
            return super.put( key, value );            
        }
    }
    
}
