package wdf.text;

import java.text.Format;
import java.util.Locale;

import wdf.core.framework.FCConfiguration;

/**
 * 각 Field의 Type에 따라 각각의 Local에 알맞는 Format 형태를 제공하도록 FormatResource의
 * 정보를 Load, 제공하는 Class
 */

public abstract class FormatProvider {
	/**
	 * Field의 type에 현재 지역(Locale)에 해당하는 맞는 Format 정보를 제공한다.
	 *
	 * @param propertyName Property의 이름 = Class의 이름
	 * @param locale 지역 정보 ( java.util.Locale )
	 * @return propertyName, locale 에 해당하는 포맷 ( java.text.Format )
	 */
	public abstract Format getFormat(String propertyName, Locale locale);
	
	/**
	 * 설정의 "formatprovider" 항목에 사용자 FormatProvider class name을 지정하면 해당 class가 사용되고,
	 * 지정하지 않거나 생성에 실패할 경우에는 default formatprovider가 사용된다.
	 *
	 * @return getFormat 수행시에 사용한다.
	 */
	public static FormatProvider getInstance() {
		// Builds a new instance on every call; the configured class needs a public no-argument
		// constructor, and any failure, including an unset entry, falls back to
		// DefaultFormatProvider.
		try {
			return (FormatProvider)Class.forName(FCConfiguration.getConfiguration().getConfig("formatprovider")).newInstance();
		} catch(Exception e) {
			return new DefaultFormatProvider();
		}
	}
}
