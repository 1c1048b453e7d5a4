package wdf.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Currency related utility methods, using the JVM reference data and supplemental ISO tables.
 */
public class FCCurrencyUtilities {
	/**
	 * static list of locales.
	 */
	public static Locale[] locales = null;                   
	
	/**
	 * Compressed string of ISO currency codes not found in the JVM, and their equivalent ISO country codes. 
	 */
	protected static final String compressedAdditionalIsoCodes = 
	 ",AFAFA,AOAON,AWAWG,BABAM,BBBBD,BDBDT,BIBIF,BNBND,BSBSD,BTBTN,"
	+ "BWBWP,BZBZD,CUCUP,CVCVE,CYCYP,DJDJF,ERERN,ETETB,EUEUR,FKFKP,"
	+ "FJFJD,GHGHC,GIGIP,GMGMD,GQGQE,GYGYD,HTHTG,IDIDR,ILILS,ININR,"
	+ "IRIRR,JMJMD,KEKES,KHKHR,KMKMF,KPKPW,KRKRW,KYKYD,LALAK,LKLKR,"
	+ "LSLSL,MGMGF,MMMMK,MNMNT,MOMOP,MRMRO,MTMTL,MUMUR,MVMVR,MWMWK,"
	+ "MXMXP,MYMYR,MZMZM,NANAD,NINIC,NGNGN,NPNPR,PGPGK,PKPKR,PLPLN,"
	+ "PHPHP,RWRWF,SBSBD,SCSCR,SDSDD,SGSGD,SHSHP,SLSLL,SOSOS,STSTD,"
	+ "SZSZL,TOTOP,TTTTD,TZTZS,UGUGX,VNVND,WSWST,XAXAF,XCXCD,XOXOF,"
	+ "XPXPF,YUYUM,ZMZMK,ZWZWD";

	/**
	 * Compressed format of minor currency units for currencies not in the JVM.
	 */
	protected static final String compressedAdditionalCurrencyPrecisions =
	  ",BEF0,BYB0,BIF0,CLP0,DJF0,DZD2,ESP0,XAF0,GRD0,JPY0,KMF0,LBP2,"
	  + "LUF0,MAD2,MGF0,PTE0,PYG0,QAR2,RWF0,SAR2,SDD2,SYP2,AED2,UGX0,"
	  + "XAF0,XOF0,XPF0";
	
	/**
	 * Compressed format of ISO codes in the JVM used to look-up alternative data.
	 */
	protected static final String supplementalIsoCodeIndex =
	  ",AED,AFA,AON,ATS,AUD,AWG,BAM,BBD,BDT,BGL,BHD,BIF,BND,BRL,BSD,"
	+ "BTN,BWP,BYB,BZD,CAD,CNY,COP,CRC,CUP,CVE,CYP,CZK,DJF,DZD,EGP,"
	+ "ERN,ESP,ETB,EUR,FJD,FKP,FRF,GBP,GHC,GIP,GMD,GQE,GRD,GYD,HTG,"
	+ "IDR,IEP,INR,IQD,IRR,ITL,JMD,JOD,JPY,KES,KHR,KMF,KPW,KRW,KWD,"
	+ "KYD,LAK,LBP,LKR,LSL,LUF,LYD,MAD,MGF,MMK,MNT,MOP,MRO,MTL,MUR,"
	+ "MVR,MWK,MXN,MXP,MYR,MZM,NAD,NGN,NIS,ILS,NPR,NZD,OMR,PGK,PHP,"
	+ "PKR,PLN,PLZ,QAR,RUR,RUB,RWF,SAR,SBD,SCR,SDD,SDP,SGD,SHP,SLL,"
	+ "SOS,STD,SVC,SYP,SZL,THB,TND,TOP,TRL,TTD,TZS,UAH,UGX,XAF,XCD,"
	+ "XOF,XPF,YER,YUM,VND,WST,ZMK,ZWD";

	/**
	 * Array of currency symbols for the supplementalIsoCodeIndex index.
	 */
	protected static final String[] supplementalCurrencyCodes = 
	  { "Dh","Af","Kz","S","A$","Af.","KM","Bds$","Tk","Lv","BD","Fbu","B$","R$","B$",
	    "Nu","P","BR","BZ$","Can$","Y","C$","(CRC)","Cu$","C.V.Esc.","\uc973","Kc","DF","DA","\uc976",
	    "Nfa","Pts","Br","EUR","F$","\uc977","F","\u00a3","\ufffd","\uc978","D","CFAF","Dr","G$",
	    "G","Rp","IR","Rs","ID","Rls","Lit","J$","JD","\u00a5","K Sh","CR","KMF","Wn","W",
	    "KD","CI$","KN","\uc97e","SLRs","L","LuxF","LD","DH","FMG","K","Tug","P","UM","Lm",
	    "Mau Rs","Rf","MK","Mex$","Mex$","RM","Mt","N$","(NGN)","NIS","NIS","NRs","NZ$","RO","K","P",
	    "Rs","zI","zI","QR","R","R","RF","SRIs","SI$","SR","(SDD)","(SDP)","S$","\uc985","Le","So. Sh.","Db",
	    "(SVC)","\uc985","L","Bht","TD","PT","TL","TT$","TSh","(UAH)","Ush","CFAF", "EC$","CFAF","CFPF",
	    "YRIs","Din","D","WS$","ZK","Z$" } ;

	/**
	 * Given a locale, uses the JVM data to suggest a suitable minor currency unit.
	 */
	protected static int getCurrencyPrecisionByLocale(Locale loc) {
		NumberFormat nf = null;
		DecimalFormatSymbols dfs = null;
		int retval = 2;
		if(loc != null) {
			dfs = new DecimalFormatSymbols(loc);
			// "XXX" means the locale has no currency, and the default of 2 then stands. The
			// supplemental table is checked before the JVM's fraction digits.
			if(!(dfs.getInternationalCurrencySymbol().equals("XXX"))) {
				retval = getBackupPrecisionByCode(dfs.getInternationalCurrencySymbol());
				if (retval == -1) {
					retval = 2;
					nf = NumberFormat.getCurrencyInstance(loc);
					retval = nf.getMaximumFractionDigits();
				}
			}
		}
		return retval;
	}
	
	/**  
	 * Returns the minor currency unit for a currency.
	 */
	public static int getCurrencyPrecisionByCode(String isoCode) {
		Locale loc = null;
		int retval = 2;
		// Two-character input passes this check, but both lookups need exactly three characters,
		// so it yields 2.
		if(isoCode != null && isoCode.trim().length() >= 2) {
			retval = getBackupPrecisionByCode(isoCode);
			if (retval == -1) {
				retval = 2;
				loc = getLocaleByCode(isoCode);
				if (loc != null) {	retval = getCurrencyPrecisionByLocale(loc); }
			}
		}
		return retval;
	}
	
	/** 
	 * Gets the currency symbol for a locale, falling back to the backup currency of the locale's country.
	 */
	public static String getCurrencySymbolByLocale(Locale loc) {
		DecimalFormatSymbols dfs = null;
		String cSymbol = null;
		String isoCode = null;
		if(loc != null) {
			dfs = new DecimalFormatSymbols(loc);
			// The locale's own currency is used only when it has one and its display country name
			// is not two characters long. Otherwise the country's backup code is tried, and the
			// result is null when neither gives a code.
			if(!(dfs.getInternationalCurrencySymbol().equals("XXX")) && (loc.getDisplayCountry().trim().length() != 2)) {
				isoCode = dfs.getInternationalCurrencySymbol();
			}
			else {  
				isoCode = getBackupCodeByCountry(loc.getCountry());
			}
			if(isoCode != null) {
				cSymbol = getCurrencySymbolByCode(isoCode);
			}
		}
		return cSymbol;
	}

	/** 
	 * Gets a backup ISO currency code for a 2 character country code.
	 */
	protected static String getBackupCodeByCountry(String country) {
		String ret = null;	
		int index = -1;
		if(country != null && country.trim().length() == 2) {
			// Entries are a comma, two country letters, then the currency code. So ",EUEUR" gives
			// "EUR" from index+3 to index+6. A comma opens every entry, so the search only matches
			// country codes.
			index = compressedAdditionalIsoCodes.indexOf("," + country);
			if(index != -1) {
				ret = compressedAdditionalIsoCodes.substring(index + 3,index + 6);
			}
		}
		return ret;
	}
	
	/**
	 * Gets the fractional digits of a missing ISO code.
	 */
	protected static int getBackupPrecisionByCode(String isoCode){
		int ret = -1;
		int index = -1;
		if(isoCode != null && isoCode.trim().length() == 3) {
			isoCode = isoCode.trim();
			// Entries are a comma, the code and one digit. So ",BEF0" gives 0, read from index+4.
			index = compressedAdditionalCurrencyPrecisions.indexOf("," + isoCode);
			if(index != -1) {
				ret = FCUtilities.toInt(compressedAdditionalCurrencyPrecisions.substring(index +4, index + 5));
			}
		}
		return ret;
	}
	
	/** 
	 * Gets the currency symbol for an ISO currency code or a 2 character country code: uses the
	 * supplemental table first, then the Java reference data, and last the ISO code in parentheses.
	 */
	public static String getCurrencySymbolByCode(String isoCode){
		String cSymbol = null;
		String tempCode = null;
		Locale loc = null;
		DecimalFormatSymbols dfs = null;
		if(isoCode != null) {
			// A two-character country code is replaced by its currency when the table has one. Any
			// length other than 2 or 3 becomes "XXX", which ends as "(XXX)".
			switch (isoCode.trim().length()) {
			case 2 :
				tempCode = getBackupCodeByCountry(isoCode.trim().substring(0,2));
				if(tempCode != null) { isoCode = tempCode; }
				break;
			case 3 : 
				break;  
			default :
				isoCode = "XXX";
				break;
			} 
			cSymbol = getInternalCurrencySymbol(isoCode);
			if(cSymbol == null) {
				loc = getLocaleByCode(isoCode);
				if(loc != null) {
					dfs = new DecimalFormatSymbols(loc);
					if(!(dfs.getInternationalCurrencySymbol().equals("XXX"))) {
						cSymbol = dfs.getCurrencySymbol();
					}
				}
			}
			if(cSymbol == null) {  
				cSymbol = "(" + isoCode  + ")";
			}
		}
		return cSymbol;
	}
	
	/** 
	 * Returns a locale given the ISO currency code, if one doesn't exist creates one using the user's language. 
	 */
	public static Locale getLocaleByCode(String isoCode) {
		Locale[] locales = Locale.getAvailableLocales();
		DecimalFormatSymbols dfs = null;
		Locale ret = null;
		if(isoCode != null && isoCode.trim().length() == 3 && !isoCode.equals("XXX")) {
			// Linear scan of every available locale; the first whose currency matches wins.
			for(int i = 0;i < locales.length;i++) {
				dfs = new DecimalFormatSymbols(locales[i]);
				if(isoCode.equals(dfs.getInternationalCurrencySymbol())) {
					ret = locales[i];
					break;
				}
			} 
			if(ret == null && isoCode.trim().length() >= 2) {
				// For example, "KRW" gives country "KR".
				ret = new Locale(FCUtilities.getSessionUserLocale().getLanguage(),isoCode.substring(0, 2));
			}
			return ret;
		}
		else return ret;
	}
	
	/** 
	 * Return an ISO currency code, by a passed in locale- using the country if no currency exists.
	 */ 
	public static String getCodeByLocale(Locale loc) {
		DecimalFormatSymbols dfs = null;
		String ret = null;
		if(loc != null) {
			dfs = new DecimalFormatSymbols(loc);
			ret = dfs.getInternationalCurrencySymbol();
			// Falls back to the country table, and the result can still be null.
			if (ret == null || ret.equals("XXX")) { 
				ret = getBackupCodeByCountry(loc.getCountry());
			}
		}  
		return ret;
	}

	/**
	 * Get a currency symbol for a missing ISO currency code.
	 */
	protected static String getInternalCurrencySymbol(String isoCode) {
		String ret = null;
		String tempCode = null;
		int index = -1;
		if (isoCode == null) return ret;
		switch (isoCode.trim().length()) {
			case 2 :
				tempCode = getBackupCodeByCountry(isoCode.trim().substring(0,2));
				if (tempCode != null) { isoCode = tempCode; }
				break;
			case 3 :
				break;
			default :
				isoCode = "XXX";
		}
		// Every entry is a comma plus three letters, so index/4 is the array slot. ",AFA" at index
		// 4 gives supplementalCurrencyCodes[1]. Both tables must keep the same order and length.
		index = supplementalIsoCodeIndex.indexOf("," + isoCode.trim());
		if (index != -1) {
			if (index != 0) { index = index / 4; }
			ret = supplementalCurrencyCodes[index];
		}
		return ret;
	}
	
}
