package wdf.util;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * FCFormat.java
 *
 */
public class FCFormat implements Serializable
{
    //~ Static fields/initializers -----------------------------------------------------------------
    
    public static final int CHARACTER = 0;
    public static final int NUMBER = 1;
    public static final int DATE = 2;
    public static final int TIME = 3;
    public static final int DATE_TIME = 4;
    public static final int CHARNUMBER = 5;
    public static final int PERCENT = 6;
	public static final int DOUBLE = 7;
    public static final String[] TYPES =
        {
            "CHARACTER", "NUMBER", "DATE", "TIME", "DATE_TIME", "CHARNUMBER",
            "PERCENT", "DOUBLE"
        };
    protected int type = CHARACTER;
    protected String mask = null;
    protected String precision = "0";
    protected String localizedPattern = null;
    protected TimeZone timeZoneDefault = null;
    protected DateFormat df = null;
    protected DecimalFormat dc = null;
    protected Locale formatLocale = null;
    protected boolean localizedInput = false;

    //~ Constructors -------------------------------------------------------------------------------

    public FCFormat()
    {
        this(CHARACTER);
    }

    public FCFormat(Locale loc)
    {
        this(CHARACTER, loc);
    }

    public FCFormat(int fType)
    {
        this(fType, (String) null);
    }

    public FCFormat(int fType, Locale loc)
    {
        this(fType, null, loc);
    }

    public FCFormat(int fType, String msk)
    {
        type = fType;
        mask = msk;
    }

    public FCFormat(int fType, String msk, Locale loc)
    {
        type = fType;
        mask = msk;
        setLocale(loc);
    }

    // Replaces '-' with '/' in a date made up only of digits
    // and dashes.
    public String fixDate(String s)
    {
        boolean doReplace = true;

        if (s == null)
        {
            return s;
        }

        if (s.indexOf("-") < 0)
        {
            return s;
        }

        try
        {
            char[] temp = new char[s.length()];

            s.getChars(0, s.length(), temp, 0);

            for (int i = 0; i < temp.length; i++)
            {
                if ((temp[i] != '-') && !Character.isDigit(temp[i]))
                {
                    doReplace = false;

                    break;
                }
            }

            if (!doReplace)
            {
                return s;
            }

            s = FCStringUtilities.replaceText(s, "-", "/");

            return s;
        }
        catch (Exception e)
        {
            System.err.println("Error occurred:  " + e);

            return s;
        }
    }

    public boolean fixValue(String s, Double db)
    {
        Double db2 = null;

        try
        {
            db2 = new Double(s);

            if (!db2.equals(db))
            {
                return false;
            }

            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**  This function is used to fix a 123.0000 int to
     *   be only 123.
     * @param s string with decimal double that will be converted to an integer
     * @return int represented as a string
     */
    public String fixIntFormat(String s)
    {
        String decimal = ".";
        int idx = 0;

        if (s == null)
        {
            return s;
        }

        if (formatLocale != null)
        {
            DecimalFormatSymbols dfs = new DecimalFormatSymbols(formatLocale);

            decimal = "" + dfs.getDecimalSeparator();
        }

        // check for a decimal (1.00).  If it has a decimal (.),
        // then remove everything from the decimal on.
        if ((idx = s.indexOf(decimal)) > 0)
        {
            // chop off the string from the decimal on up.
            s = s.substring(0, idx); // this code is correct even though it looks as though it isn't
        }

        return s;
    }

    public String formatString(String s)
    {
        Double db;
        Date dt = null;
        int precisionIs = new Integer(precision).intValue();
        String ret = null;
        Locale lc = null;

        if (s == null)
        {
            return null;
        }

        try
        {
            double myDouble;

            switch (type)
            {
                case CHARNUMBER:
                    myDouble = new Double(
                            FCUtilities.convertSymbolsToLocalizedDecimal(s,
                                localizedInput)).doubleValue();

                    if (precisionIs == 0) // whole integer...
                    {
                        ret = new Integer((int) myDouble).toString();
                    }
                    else
                    {
                        ret = new Double(myDouble).toString();
                    }

                    return ret;

                case PERCENT:
                case NUMBER:

                    if (s.length() < 1)
                    {
                        s = "0";
                    }

                    try
                    {
                        db = new Double(
                                FCUtilities.convertSymbolsToLocalizedDecimal(s,
                                    localizedInput));
                    }  
                    catch ( Exception e )
                    {
                        return "";
                    }

                    // A percent is stored as a fraction (see getOutputString) and shown times 100.
                    ret = type == PERCENT ? this.formatDoubleToPercentString(db.doubleValue() * 100)
                            : this.formatDoubleToNumberString(db.doubleValue());

                    return ret;

                case DATE:

                    if ( s == null || s.trim().length() == 0 )
                    {
                        return "";
                    }

                    // Create date object
                    // get the locale of the user
                    lc = FCUtilities.getSessionUserLocale();

                    // make a client date format with that locale
                    DateFormat clientDF = 
                    DateFormat.getDateInstance(DateFormat.MEDIUM, lc );

                    // create a date from the session string
                    Date tmpdt = new Date(Long.parseLong(s));
                    // turn it into a client string
                    s = clientDF.format(tmpdt);

                    return s;

                case CHARACTER:
                    // Mask field are not supported
                    return s;

                case DOUBLE:
               		if (s.length() < 1)
                       s = "0";
               		try {
               		
                   			db = new Double(FCUtilities.convertSymbolsToLocalizedDecimal(s,
                                	localizedInput));
               		}
               		catch (Exception e)
               		{
                   		break;
               		}
					ret = this.formatDoubleToNumberString(db.doubleValue());
                	return ret;

                default:
                	return s;
            }

            return "";
        }
        catch (Exception e)
        {
            System.err.println("Format error " + e);
            e.printStackTrace();

            return "";
        }
    }

    public String formatDoubleToNumberString(double s)
    {
        int prec = new Integer(precision).intValue();
        NumberFormat nf = null;
        String ret = null;

        s = FCUtilities.roundDouble(s, prec);

        if (formatLocale != null)
        {
            nf = NumberFormat.getNumberInstance(formatLocale);
        }
        else // use default
        {
            nf = NumberFormat.getNumberInstance();
        }

        nf.setMaximumFractionDigits(prec);
        nf.setMinimumFractionDigits(prec);
        nf.setMinimumIntegerDigits(1);

        ret = nf.format(s);
        return ret;
    }

    public String formatDoubleToPercentString(double s)
    {
        int prec = new Integer(precision).intValue();
        NumberFormat nf = null;
        String ret = null;

        s = FCUtilities.roundDouble(s, prec);

        if (formatLocale != null)
        {
            nf = NumberFormat.getNumberInstance(formatLocale);
        }
        else // use default
        {
            nf = NumberFormat.getNumberInstance();
        }

        nf.setMaximumFractionDigits(prec);
        nf.setMinimumFractionDigits(prec);

        ret = nf.format(s);
        return ret;
    }

    public int getIType()
    {
        return type;
    }

    public String getMask()
    {
        return ( mask );
    }

    public String getPrecision()
    {
        return ( precision );
    }

    /**
     * This method must be called to update the members that must be changed
     * prior to returning a value to the session. Oututstring can happen even
     * after formatString has been called ( ie when just the output is wanted -

     * no user input is taking place... )
     *
     * Use this method to update chosen bean variables such as NUMBER and
     * CHARNUMBER
     */
    public String getOutputString(String s)
    {
        Double db = new Double(0);
        String result = null;
        String myDate = null;
        long longBits = 0;
        String stringDecimal;

		BigDecimal bd;
        if ( s == null )
        {
            return s;
        }

        switch (type)
        {
            // Generic number; with precision 0 the value goes through BigDecimal
            case NUMBER:

                try
                {
                    db = new Double(FCUtilities.convertSymbolsToDecimal(s));

                    if ( ! precision.equals( "0" ) )
                    { 
                        longBits = Double.doubleToLongBits(db.doubleValue());
                        result = String.valueOf(longBits);
                    }
                    else 
                    {    
                        stringDecimal = db.toString();
                        
                        if ( stringDecimal.indexOf('E') != -1 )
                        {	
							bd = new BigDecimal( db.doubleValue() );
						}	
						else
						{
							bd = new BigDecimal(stringDecimal);
						}	
							
                         result = bd.toString();
                    }

                }
                catch (NumberFormatException e)
                {
                    db = new Double("0");
                }
				return result;

            case DATE_TIME:
                break;

            case DATE:

                Date dt = FCUtilities.parseDate(s);
                myDate = (new Long( dt.getTime() ) ).toString();

                return myDate;
            case TIME:
                break;

            case CHARACTER:
                break;

            case CHARNUMBER:
                try
                {
                    db = new Double(FCUtilities.convertSymbolsToDecimal(s));

                    if ( ! precision.equals( "0" ) )
                    {
                        longBits = Double.doubleToLongBits(db.doubleValue());
                        result = String.valueOf(longBits);
                    }
                    else // whole integer
                    {
                        result = new Integer((int) db.doubleValue()).toString();
                    }
                }
                catch (NumberFormatException e)
                {
                    db = new Double("0");
                }
				return result;
				
            case DOUBLE:
                try
                {
                    db = new Double(FCUtilities.convertSymbolsToDecimal(s));
                    longBits = Double.doubleToLongBits(db.doubleValue());
                    result = String.valueOf(longBits);
                }
                catch (NumberFormatException e)
                {
                    db = new Double("0");
                }
				return result;
            case PERCENT:
	            double percent = 0;
                try
                {
					percent = new Double( FCUtilities.convertSymbolsToDecimal(s) ).doubleValue();
					percent = percent / 100;
                }
                catch (NumberFormatException e)
                {
					return new Double("0").toString();
                }
				return new Double( percent ).toString();
				
			
			default:
				return s;
        }
        return s;
    }

    public String getType()
    {
        return ( TYPES[type] );
    }

    public void setIType(int i)
    {
        type = i;
    }

    public void setLocale(Locale loc)
    {
        if (loc != null)
        {
            formatLocale = loc;
        }
    }

    public void setLocalizedInput()
    {
        localizedInput = true;
    }

    public void setMask(String msk)
    {
        mask = msk;
    }

    public void setPrecision(String s)
    {
        precision = s;
        dc = null;
    }

    public void setPrecision(int s)
    {
        precision = "" + s;
        dc = null;
    }

    public void setType(String s)
    {
        s = s.trim().toLowerCase();
        type = CHARACTER;

        // From the last type down, so DATE_TIME is matched before its prefix DATE.
        for (int i = TYPES.length - 1; i >= 0; i--)
        {
            if (s.startsWith(TYPES[i].toLowerCase()))
            {
                type = i;
                break;
            }
        }
    }

    /**
     * Removes every char in unwanted thrpugh source string. If source is null,
     * returns null.
     */
    public static String stripCharsFromString(String source, String unwanted)
    {
        StringTokenizer st = null;
        StringBuffer sb = new StringBuffer();

        if (source == null)
        {
            return null;
        }

        st = new StringTokenizer(source, unwanted);

        while (st.hasMoreElements())
        {
            sb.append(st.nextToken());
        }

        return sb.toString();
    }

    /**
     * strips grouping symbol -- probably ',' ( or '.'? ) from source string.
     */
    protected String stripGroupingSymbols(String source, DecimalFormat dc)
    {
        String separator = null;

        if (source == null)
        {
            return null;
        }

        separator = String.valueOf(
                dc.getDecimalFormatSymbols().getGroupingSeparator());

        return stripCharsFromString(source, separator);
    }

    /**
     * strips grouping symbol -- probably ',' ( or '.'? ) from source string.
     * SHOULD ONLY BE USED AFTER ENTIRE STRING HAS BEEN FORMATTED... can't be
     * certain that any grouping symbol is found in a partial string
     */
    public static String stripSymbols(String source)
    {
        DecimalFormat dc = null;
        String separator = null;

        if (source == null)
        {
            return null;
        }

        dc = new DecimalFormat(); // sets to current default locale

        separator = String.valueOf(
                dc.getDecimalFormatSymbols().getGroupingSeparator());

        return stripCharsFromString(source, separator);
    }

    // Build a 'localized' pattern - but is there an interface that knows about this?
    public String createLocalizedPattern(Locale loc)
    {
        DecimalFormat df = null;
        DecimalFormatSymbols dfs = null;
        NumberFormat nf = null;
        int prec = new Integer(precision).intValue();

        nf = NumberFormat.getNumberInstance(loc);

        if (nf instanceof DecimalFormat)
        {
            df = (DecimalFormat) NumberFormat.getNumberInstance(loc);
        }
        else // no pattern available ... so we'll create one.
        {
            dfs = new DecimalFormatSymbols(loc);
            df = new DecimalFormat();
            df = new DecimalFormat(df.toPattern(), dfs);
        }

        df.setMaximumFractionDigits(prec);
        df.setMinimumFractionDigits(prec);

        return df.toLocalizedPattern();
    }

    // Build a 'localized' pattern - but is there an interface that knows about this?
    public String createLocalizedPattern()
    {
        DecimalFormat df = null;
        DecimalFormatSymbols dfs = null;
        NumberFormat nf = null;
        int prec = new Integer(precision).intValue();

        nf = NumberFormat.getNumberInstance();

        if (nf instanceof DecimalFormat)
        {
            df = (DecimalFormat) NumberFormat.getNumberInstance();
        }
        else // no pattern available ... so we'll create one.
        {
            dfs = new DecimalFormatSymbols();
            df = new DecimalFormat();
            df = new DecimalFormat(df.toPattern(), dfs);
        }

        df.setMaximumFractionDigits(prec);
        df.setMinimumFractionDigits(prec);

        return df.toLocalizedPattern();
    }
}
