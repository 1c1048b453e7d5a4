/*
 * Converts between typed values and locale-specific strings, for single values and for the
 * properties of a BUObject addressed by parameter name. Each path first asks the shared
 * FormatProvider for a Format, keyed either by an explicit type name or by "java.sql.Types[n]"
 * built from the type the BUObject reports for the name. It then reads or writes the property
 * reflectively through getParameter and setParameter. The request-level methods run every request
 * parameter, or every String attribute, through parse, so one call can fill many properties of the
 * same object.
 */
package wdf.util;

import java.lang.reflect.Method;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

import wdf.dataobject.BUObject;
import wdf.text.FormatProvider;

public class Formatter {

    /**
     * One provider instance serves every call; a null Format from it means no formatter is
     * registered, and callers return DEFAULT_FORMAT_RESULT or null instead of failing.
     */
    private static final FormatProvider formatProvider = FormatProvider.getInstance();
    /**
     * The value returned when the formatting process has some errors.
     */
    public static final String DEFAULT_FORMAT_RESULT = "";
    /**
     * Shared monitor for parse(BUObject, ...), so only one such parse runs at a time across all
     * threads.
     */
    private static Object lock = new Object();

    private Formatter() {}

    /**
     * Formats the specified value for the specified type.
     *
     * @param value         the value to be formatted.
     * @param parameterType the type of the value.
     */
    public static String format(Object value, String parameterType, Locale locale)
            throws ParseException {
        // When no Format is registered for parameterType, the value is not converted and the empty
        // string is returned.
        Format format = formatProvider.getFormat(parameterType, locale);
        if (format != null) {
            return format.format(value);
        } else {
            return DEFAULT_FORMAT_RESULT;
        }
    }

    public static String format(BUObject eco, String parameter, String parameterType, Locale locale)
            throws ParseException {
        //모  두  대문자 처리 한다.
        parameter = parameter.toUpperCase().trim();
        // The protected overload returns the empty result if the provider has no Format for this
        // type.
        Format format = formatProvider.getFormat(parameterType, locale);
        return format(eco, parameter, format);
    }

    public static String format(BUObject eco, String parameter, Locale locale) throws ParseException {
        //모  두  대문자 처리 한다.
        parameter = parameter.toUpperCase().trim();
        // -1 means the BUObject does not know the name, in which case nothing is looked up or
        // formatted.
        int namedParameter = eco.getNamedParameter(parameter);
        if (namedParameter != -1) {
            int parameterType = eco.getParameterType(namedParameter);
            // The key is built from the java.sql.Types code the object reports, e.g. 12 for
            // VARCHAR gives "java.sql.Types[12]".
            Format format = formatProvider.getFormat("java.sql.Types[" + parameterType + "]", locale);
            return format(eco, parameter, format);
        } else {
            return DEFAULT_FORMAT_RESULT;
        }
    }

    protected static String format(BUObject eco, String parameter, Format format) throws ParseException {
        if (format != null) {
            // A property with no matching getter, or whose getter throws, comes back as "" and is
            // still handed to the format; only a null from the getter returns early.
            Object value = getParameter(eco, parameter);
            if (value == null) {
                return DEFAULT_FORMAT_RESULT;
            } else {
                return format.format(value);
            }
        } else {
            return DEFAULT_FORMAT_RESULT;
        }
    }

    /**
     * Parses the string representation of a value of the specified type into an object.
     *
     * @param value         the string to be parsed.
     * @param parameterType the type.
     */
    public static Object parse(String value, String parameterType, Locale locale) throws ParseException {
        // A null value or a missing Format both yield null instead of throwing.
        Format format = formatProvider.getFormat(parameterType, locale);
        if (format != null && value != null) {
            return format.parseObject(value);
        } else {
            return null;
        }
    }

    /**
     * Writes the parsed value back as a String through the property's setter and returns the same
     * object; an unknown name or a missing Format leaves it unchanged. Any failure, including a
     * null value or name, is rethrown as a ParseException whose message is the name (upper-cased
     * if that step succeeded) and whose offset is 0.
     */
    public static BUObject parse(BUObject eco, String parameter, String value, Locale locale)
            throws ParseException {
        synchronized (lock) {
            try {
                //모  두  대문자 처리 한다.
                parameter = parameter.toUpperCase().trim();
                int namedParameter = eco.getNamedParameter(parameter);
                if (namedParameter != -1) {
                    int parameterType = eco.getParameterType(namedParameter);
                    NumberFormat nformat = NumberFormat.getInstance(locale);
                    nformat.setMinimumFractionDigits(4);
                    Format format = formatProvider.getFormat("java.sql.Types[" + parameterType + "]", locale);
                    if (format != null) {
                        // A blank value is stored as given rather than parsed, so clearing a field
                        // does not raise a parse error.
                        if (value.trim().length() == 0) {
                            setParameter(eco, parameter, value);
                        } else if (parameterType == 8) {
                            setParameter(eco, parameter, nformat.parseObject(value).toString());
                        } else {
                            setParameter(eco, parameter, format.parseObject(value).toString());
                        }
                    }
                }
            } catch (Exception e) {
                throw new ParseException(parameter, 0);
            }
        }
        return eco;
    }

    /**
     * Delegates to parseParameters and returns the same object.
     */
    public static BUObject parse(BUObject eco, HttpServletRequest request, Locale locale) throws ParseException {
        parseParameters(eco, request, locale);
        return eco;
    }

    public static BUObject parseParameters(BUObject eco, HttpServletRequest request, Locale locale)
            throws ParseException {
        // Only the most recently failing name is kept, since each failure overwrites it, but every
        // parameter is still attempted, so a ParseException at the end means the object may
        // already be partly filled.
        String parseExceptionMessage = null;
        String parameter = null;
        String value = null;
        Enumeration e = request.getParameterNames();
        while (e.hasMoreElements()) {
            parameter = (String) e.nextElement();
            value = request.getParameter(parameter);
            try {
                parse(eco, parameter, value, locale);
            } catch (Exception ex) {
                parseExceptionMessage = parameter;
            }
        }
        if (parseExceptionMessage != null) {
            throw new ParseException(parseExceptionMessage, 0);
        }
        return eco;
    }

    public static BUObject parseAttributes(BUObject eco, HttpServletRequest request, Locale locale)
            throws ParseException {
        String parseExceptionMessage = null;
        String parameter = null;
        String value = null;
        Enumeration e = request.getAttributeNames();
        while (e.hasMoreElements()) {
            parameter = (String) e.nextElement();
            // Non-String attributes are skipped, since parse takes the value as text.
            if (request.getAttribute(parameter) instanceof String) {
                value = (String) request.getAttribute(parameter);
                try {
                    parse(eco, parameter, value, locale);
                } catch (Exception ex) {
                    parseExceptionMessage = parameter;
                }
            }
        }
        if (parseExceptionMessage != null) {
            throw new ParseException(parseExceptionMessage, 0);
        }
        return eco;
    }

    /**
     * Finds a public no-argument method whose upper-cased name equals "GET" plus the upper-cased
     * name without underscores, e.g. "CUST_NO" matches getCustNo, and returns its result; the
     * first match in getMethods order wins.
     */
    protected static Object getParameter(Object object, String parameter) {
        Method[] methods = object.getClass().getMethods();
        parameter = FCStringUtilities.replaceText(parameter, "_", "");
        String parameterMethodName = "GET" + parameter.toUpperCase();
        Method method = null;
        try {
            for (int i = 0; i < methods.length; i++) {
                method = methods[i];
                if (method.getName().toUpperCase().equals(parameterMethodName) && method.getParameterTypes().length == 0) {
                    return method.invoke(object, null);
                }
            }
            // A missing getter and a failed invocation both return "", so callers cannot tell
            // either apart from a property whose value is "".
            return "";
        } catch (Exception e) {
            return "";
        }
    }

    protected static void setParameter(Object object, String parameter, String value) {
        Method[] methods = object.getClass().getMethods();
        // As in getParameter, underscores are removed, so "CUST_NO" matches a method named
        // setCustNo.
        parameter = FCStringUtilities.replaceText(parameter, "_", "");
        String parameterMethodName = "SET" + parameter.toUpperCase();
        Method method = null;
        try {
            for (int i = 0; i < methods.length; i++) {
                method = methods[i];
                if (method.getName().toUpperCase().equals(parameterMethodName) && method.getParameterTypes().length == 1) {
                    // Every one-argument method with a matching name is invoked with the String
                    // value, not just the first; a setter whose parameter does not accept a String
                    // makes invoke throw.
                    method.invoke(object, new Object[]{value});
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so later matching setters are not called, and the
            // failure is only printed, never passed to the caller.
            System.err.println(
                    "IN EXCEPTION INVOKING MEHTOD IN Formatter.setParameter(Object object, String parameter, String value)");
        }
    }
}
