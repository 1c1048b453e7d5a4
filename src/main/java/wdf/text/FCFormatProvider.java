package wdf.text;

import java.text.Format;
import java.util.Enumeration;
import java.util.Locale;

/**
 *  field에 대해 locale에 따른 포맷을 제공
 */

public interface FCFormatProvider 
{

	/**
	 *  parameter값에 따라서 field의 locale에 따른 format값을 지정해준다.
	 *  
	 *  @param propertyName 포맷을 찾을 property 이름
	 *  @param locale 값에 해당되는 locale 값
	 *  @return Format propertyName, locale에 맞는 Format
	 */       
	public Format getFormat (String propertyName, Locale locale);

	/**
	 * Looks up by class; the default provider uses the class name as the property name.
	 */
	public Format getFormat (Class c,Locale locale);

	public Enumeration getKeys(Locale locale);
}
