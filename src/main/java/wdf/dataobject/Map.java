/*
 * Before the inherited put, Double values that are whole numbers within the int range become
 * Integer: 4.0 is stored as 4, while 4.5 stays a Double.
 */
package wdf.dataobject;

public class Map extends BUMapObject {
    
    @Override
    public Object put( Object key, Object value)
    {    
        if( value instanceof Double) {
            Double dValue = (Double)value;
            int iValue = dValue.intValue();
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
