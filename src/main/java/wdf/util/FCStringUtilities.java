package wdf.util;

/**
*
* This class provides the String Utilities;
*
*/
public class FCStringUtilities {

	protected static String TOKEN = "[#";
	protected static String TOKEN_END = "]";
	protected static String TOKEN_VALUE_START = " ";
	protected static java.util.Hashtable fieldLengthHash = null;
    protected static final String BASE_NAME = "resources/DatabaseFieldlength";

	/**
	 * Returns the index at which to cut data so its display width stays within len. A char below
	 * 256 counts as width 1 and any other char as width 2. For example, "ab가" with len 3 gives
	 * widths 1, 2, 4, so the cut is at index 2. The result is data.length() when everything fits,
	 * and -1 if data is null.
	 */
	public static int getSubStringKrIndex(String data, int len) {
	   	try {
	   		int i;
	    	String temp = data;
	    	int ln = 0;
	    	int templength = temp.length();
	    	for(i = 0; i < templength; i++) {
	    		if (temp.charAt(i) < 256)
	    			ln++;
	    		else
	    			ln += 2;
	    		if (ln > len)
	    			break;
	    	}
	    	return i;
	   	} catch (Exception e) {
	   		return -1;
	   	}

	}

	/**
	 * ret[0] is the head that fits within width index and ret[1] is the rest. ret[1] is "" when
	 * the whole string fits, never null.
	 */
	public static String[] getSubStringKr(String data, int index) {
		String[] ret = new String[2];
		int len = getSubStringKrIndex(data, index);
		if (len == data.length()) {
			ret[0] = data;
			ret[1] = "";
		} else {
			ret[0] = data.substring(0, len);
			ret[1] =data.substring(len);
		}
		return ret;
	}

	/**
	 * Each element is the text before one occurrence of token, and is "" when src starts with
	 * token or two tokens are adjacent. A null src or token returns null rather than an empty
	 * Vector.
	 */
	public static java.util.Vector createVectorAtToken(String src, String token)
	{
		java.util.Vector v=new java.util.Vector();
		int idx=0;
	
		if(src==null || token==null) return null;
		while((idx=src.indexOf(token))>=0){
			//if empty string!
			if(idx==0){
				v.addElement("");
			}else{
				v.addElement(src.substring(0,idx));
			}
			// A token at the very end of src ends the scan here, because substring would otherwise
			// leave an empty remainder.
			if ((idx+token.length())>=src.length()){
				return v;
			}
	
			src=src.substring(idx+token.length());
		}
		return v;
	}

	public static String findSubstring(String base, int start, String targ)
	{
		int idx=start;
	
		// Returns base from start up to the first targ at or after start, or null when targ does
		// not occur there.
		if((idx=base.indexOf(targ,idx))<0) return null;
	
		return(base.substring(start,idx));
	}


	/**
	 * Keeps only chars for which Character.isLetterOrDigit is true, so "AB-12 3" becomes "AB123".
	 * Non-ASCII letters and digits are kept too.
	 */
	public static String generateAdjustedPartNumber(String partnumber)
	{
		String s="";
		
		char ai;
		int ni=0;
		for(int i=0;i<partnumber.length(); i++){
			ai=partnumber.charAt(i);
	
			if(Character.isLetterOrDigit(partnumber.charAt(i))){
				s+=partnumber.charAt(i);
			}
		}
		return s;
	}

	public static String generateRandomString(int length)
	{
		String s="";

		java.util.Random r=new java.security.SecureRandom();
		
		char nc;
		int ni=0;
		while(s.length()<length){
			// nextInt() % 62 lies in -61..61, and the negation below folds it into 0..61. 0-25
			// maps to 'A'-'Z', 26-51 to 'a'-'z' and 52-61 to '0'-'9'; for example, 27 gives 'b'. A
			// length of 0 or less returns "".
			ni=(char)(r.nextInt() % 62);
			if(ni<0)
			{
				ni=0-ni;
			}
			if(ni<90)
			{
				if (ni<=25)
				{
					nc=(char)(65+ni);
				}
				else if(ni>25 && ni<=51)
				{
					nc=(char)(97+(ni-26));
				}
				else
				{
					nc=(char)(48+(ni-52));
				}
				s+=nc;
			}
		}
		return s;
	}

	public static String getRandomString(int len) {
	        java.math.BigDecimal bd = new java.math.BigDecimal("1");
	        bd = bd.movePointRight(len - 1);
	
	        String fn = "";
	        // The pattern has len zeros and the multiplier is 10^len, so the result is always
	        // exactly len digits, zero-padded. For example, with len 3 a value of 42 formats as
	        // "042".
	        for (int i=0; i<len; i++) {
	            fn += "0";
	        }
	        java.text.DecimalFormat df = new java.text.DecimalFormat(fn);
	        java.math.BigDecimal res = new java.math.BigDecimal(new java.security.SecureRandom().nextDouble() * Long.parseLong("1" + fn));
	        res = res.setScale(0,java.math.BigDecimal.ROUND_DOWN);
	            return df.format(res);
	}

    /*
     * Hash algorithm using prime-number multiplication.
     */
    public static long hashString(String s)
    {
        // Same 31-multiplier recurrence as String.hashCode, but accumulated in a long, so short
        // strings do not wrap at 32 bits. For example, "ab" gives 31*97+98 = 3105. An empty string
        // gives 0.
        long hash = 0;
        int off = 0;
        char val[] = s.toCharArray();
        int len = s.length();

        for (int i = 0; i < len; i++)
        {
            hash = 31 * hash + val[off++];
        }
        return hash;
    }
    
	/**
	 * Strips only leading, then trailing, CR (13) and LF (10) chars; line breaks inside the text
	 * are kept. An empty or all-CR/LF string returns "".
	 */
	public static String removeCRLF(String s){
		
		if (s.length()<1) return s;
		
		do{
			if(s.charAt(0) == 13 || s.charAt(0) == 10)
			{
				s = s.substring(1);
				if (s.length() < 1) return s;
			}else
				break;
		}while (true);
		
		do{
			if(s.charAt(s.length()-1) == 13 || s.charAt(s.length()-1) == 10)
			{
				s = s.substring(0, s.length()-1);
				if (s.length() < 1) return s;
			}else
				break;
		}while (true);
		
		return s;
	}
	
	/**
	 * Same filter as generateAdjustedPartNumber: only Character.isLetterOrDigit chars survive.
	 */
	public static String removeNonAlphaNumerics(String sp)
	{
		String s="";
		
		char ai;
		int ni=0;
		for(int i=0;i<sp.length(); i++){
			ai=sp.charAt(i);
	
			if(Character.isLetterOrDigit(sp.charAt(i))){
				s+=sp.charAt(i);
			}
		}
		return s;
	}
	
	//Replace Single quotes with a single quotes and a quote.(Used in passing string into the database)
	public static String replaceQuotes(String src)
	{
		int idx= -1;
		String s1;
		String s2;
		
		if(src==null) return null;
		
		// Each quote is doubled, so "it's" becomes "it''s". The search resumes past the inserted
		// quote, so every original quote is doubled exactly once. A null src returns null.
		while((idx=src.indexOf("'",idx + 1))>=0){
	
			if(idx==0){ //Quote at first index
				src="'" + src;
			}else if(idx==src.length()-1){ //Quote at end
				src=src + "'";
			}else{ //Quote in middle
				s1=src.substring(0,idx);
				s2=src.substring(idx,src.length());
				src=s1 + "'"+s2;
			}
			// Steps over the quote just inserted so it is not doubled again.
			idx++;
		}
		return src;
	}

	/**
	*
	* This method removes "token" keys from the source and
	* only keeps the contents of certain of its tokens.
	*
	* Tokens look like:
	*
	*	[#TOKEN1 The contents of the token]
	*
	* This will remove the "[TOKEN1" and "]" characters leaving
	* just the content between these two.
	*
	*
	* @param src String source
	* @param keepers List contains String words of tokens to keep
	*
	* @return String with only keepers are in it
	*/

	public final static String replaceTokens(String src, java.util.List keepers)
	{
		int idx = 0;
		int eidx = 0;
		int xidx;
		String useToken = null;
		boolean keep = false;

		// The scan restarts at idx because the token text has just been cut out and later text has
		// shifted into that position.
		while ((idx = src.indexOf(TOKEN, idx)) >= 0)
		{
			eidx = src.indexOf(TOKEN_END, idx);
			xidx = src.indexOf(TOKEN_VALUE_START, idx);

			// prepare string
			keep = false;

			// string before token
			String s1 = src.substring(0,idx);

			// string after token
			String s2 = "";
			if (eidx < src.length())
			{
				s2 = src.substring(eidx + 1);
			}

			// string inside token
			String val = src.substring(xidx, eidx);

			// The name checked against keepers is the upper-cased text between "[#" and the first
			// space. Keepers must hold upper-case strings.
			String token = src.substring(idx + TOKEN.length(), xidx).toUpperCase();

			// If token is allowed, bring in its value
			if (useToken != null)
			{
				// If this is same token as already in use, include it
				if (token.equals(useToken))
				{
					keep = true;
				}
			}
			// Check to see if in keepers list, also keepers should only contain uppercase!!
			else if (keepers.contains(token))
			{
				keep = true;
				useToken = token;
			}

			if (keep)
			{
				src = s1 + val.trim() + s2;
			}
			else
			{
				src = s1 + s2;
			}
		}
		return src;
	}

	/**
	*
	* This method just replaces part of a string with the
	* replacement string, like a search and replace function.
	*
	* @param src String source
	* @param targ String target String for replacement
	* @param repl String replacement String
	*
	* @return String with target String replaced by repl
	*/

	public static String replaceText(String src, String targ, String repl)
	{
	 	int idx=0;
	 	int tlen=targ.length();
		String s = null;
	
		if(src==null || targ==null) return null;
		if(repl==null) repl="";
	
		// Starting at -repl.length() makes the first search begin at 0. Every later search begins
		// just after the inserted repl, so a repl that contains targ is never rescanned. For
		// example, replaceText("aXa","a","aa") gives "aaXaa".
		idx -= repl.length();
		while((idx=src.indexOf(targ,idx+repl.length()))>=0){
			if(idx>0){
				s=src.substring(0,idx);
			}else{
				s="";
			}
	
			src=s+repl+src.substring(idx+tlen,src.length());
		}
		return src;
	}

	/**
	*
	*validate field length from resource bundle for the value of each field
	*
	* @param columnname String source
	* @param fieldvalue String which has to be validated for length
	*
	* @throws FCException if the value is longer than the configured length
	*/
	public static void validateFieldlength(String columnname,String fieldvalue) throws FCException
	{
		// Lengths are counted in chars (String.length), not bytes. A column with no configured
		// length always passes.
		if (fieldvalue == null)
			return;
		// An empty table means the bundle held no entries or failed to load, and validation is
		// then skipped for the rest of the run. The bundle is read only once.
		if(fieldLengthHash != null)
		{
			if(fieldLengthHash.isEmpty())
				return;
		}
		if(fieldLengthHash == null)
		{
			fieldLengthHash = new java.util.Hashtable();
			loadfieldLengthHash();
		}
		String columnlength = null;
		try {
			columnlength = (String)fieldLengthHash.get(columnname);
		} catch (Exception ex) {
		}
		// A non-numeric configured length throws NumberFormatException to the caller.
		if(columnlength != null && (fieldvalue.length() > Integer.parseInt(columnlength)))
		{
			throw new FCException(" The field is " + columnname,-20083);
		}
		return;
	}

	protected static void loadfieldLengthHash()
    {
        try
        {
            // A load failure is only printed. It leaves the table empty, which turns off
            // validation (see validateFieldlength).
            java.util.ResourceBundle resource = java.util.ResourceBundle.getBundle(BASE_NAME);

            java.util.Enumeration enumeration = resource.getKeys();
            while ( enumeration.hasMoreElements() )
            {
                    String key = (String)enumeration.nextElement();

                    FCStringUtilities.addTofieldLengthHash(key, resource.getString(key));
            }

        }
        catch ( Exception ignore )
        {
            System.err.println("Unable to load property file " + BASE_NAME);
        }
    }

	 protected static void addTofieldLengthHash(String key, String value)
     {
		 try
		 {
			 // Hashtable rejects null keys and values; such entries are dropped silently.
			 fieldLengthHash.put(key,value);
		 }catch(Exception ignore){}	
	}

}
