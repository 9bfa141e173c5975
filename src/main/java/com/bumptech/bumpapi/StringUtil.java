package com.bumptech.bumpapi;

import java.util.Vector;

class StringUtil {
	
	/**
	 * Cuts a string into multiple strings around every incidence of a chosen separator
	 * @param stringValue: the string to be cut 
	 * @param splitValue: separator to be used as the "cut" 
	 * @return the pieces between the separators
	 */
	public static String [] split(String stringValue, String splitValue) {
		
		Vector<String> vector = new Vector<String>();
		splitContent(vector, stringValue, splitValue);
		
		String [] values;
		if (vector.size()>0) {
			values = new String[vector.size()];
			vector.copyInto(values);
		}
		else {
			values = new String[]{stringValue};
		}
		
		return values;
	}
	
	private static void splitContent(Vector<String> vector, String stringValue, String splitValue) {
		if (stringValue==null) {
			stringValue="";
		}
		
		int splitIndex = stringValue.indexOf(splitValue);
		
		if (splitIndex != -1) { 
			String content = stringValue.substring(0, splitIndex);
			vector.addElement(content);
			String subString = stringValue.substring(splitIndex + splitValue.length());
			splitContent(vector, subString, splitValue);
		}
		else {
			vector.addElement(stringValue);
		}

	}	
	
    public static String encode(String url) {
    	return encode(url,"UTF-8");
    }
    
   	public static String encode(String url, String encoding) {
		return MobileUrlEncoder.urlEncode(url);
	}

	public static String replaceAll(String source, String toReplace, String replacement) {
		StringBuffer ret = new StringBuffer(source);
		int idx = source.indexOf(toReplace);
		while(idx != -1) {
			ret.delete(idx, idx + toReplace.length());
			ret.insert(idx, replacement);
			idx = ret.indexOf(toReplace, idx + replacement.length());
		}
		return ret.toString();
	}
	
	
	/*
	 * Trims the value and cuts it to at most two fractional digits, adding
	 * ".00" when it has no decimal point. Non-numeric values are returned trimmed.
	 */
	
	public static String getFormatedDecimalValue(String value)
	{
		String dec = value;
		
		try
		{
			if(value!=null)
			{
				value = value.trim();
				dec = value;
				Float.parseFloat(value);
		
				int start = value.indexOf(".");
				if(start==-1)
	       			dec = value +".00";
				else
				{
					if( (value.length() - start)>3)
						dec = value.substring(0,(start+3));
				}	
				
			}
			
		}
		catch(Exception e)
		{
			// Just return the trimmed value.
		}
		
		return dec;
		
	}
	
	public static String getTrimmedValue(String value)
	{
		if(value != null)
			return value.trim();
		return value;
	}
	
	// Converts a number in "1.23E4" notation to plain decimal notation
	public static String scientificToNormal(String sciNotationString)
	{
		String res = null;
		// Separate the mantissa and the exponent
		String[] withECoeff = StringUtil.split(sciNotationString,"E");
		if(withECoeff.length == 2)
		{
			String baseArt = withECoeff[0];
			String coeff = withECoeff[1];
			
			// Get the location of decimal separator
			String[] withDecSep = StringUtil.split(baseArt,".");
			if(withDecSep.length == 2)
			{
				// Find the length of whole number
				int lenWhole = withDecSep[0].length();
				int lenFraction = withDecSep[1].length();
				
				// Remove decimal separator
				String whole = withDecSep[0] + withDecSep[1];
				StringBuffer resBuf = new StringBuffer(whole);
				
				int tmpCoeff = Integer.parseInt(coeff);
				if(tmpCoeff > 0)
				{
					// Put 0 at end
					int adjustedLength = 0;
					if(lenFraction < tmpCoeff)
					{
						adjustedLength = (tmpCoeff - lenFraction);
					}
					for(int i = 0; i <adjustedLength ; i++)
					{
						resBuf.insert(whole.length(), "0");
					}
					// re-insert the decimal point if fractional digits remain
					if(adjustedLength <= 0)
					{
						if(lenFraction != tmpCoeff)
						{
							resBuf.insert(lenWhole + tmpCoeff, ".");
						}
					}
					
				}
				else
				{
					// Put 0 at beginning
					int signLen = whole.startsWith("-") ? 1 : 0;
					int adjustedLength = Math.abs(tmpCoeff) - (lenWhole - signLen);
					for(int i = 0; i <adjustedLength ; i++)
					{
						resBuf.insert(signLen, "0");
					}
					if(adjustedLength > 0)
					{
						resBuf.insert(signLen, "0.");
					}
					else
					{
						resBuf.insert(lenWhole + tmpCoeff, ".");
					}

				}
				
				res = resBuf.toString();
			}
			else
			{
				res = sciNotationString;
			}
		}
		else
		{
			res = sciNotationString;
		}
		
		return res;
	}
	
	public static String format(double d)
	{
		String retDouble;
		if(Math.abs(d) < 0.001)
		{
			retDouble = "0.000";
		}
		else
		{
			// Add and subtract 0.0005 to the double value for rounding 
			double dRound;
			if(d > 0)
			{
				dRound = d + 0.0005;
			}
			else
			{
				dRound = d - 0.0005;
			}
			retDouble = Double.toString(dRound);
			retDouble = scientificToNormal(retDouble);
			
			int periodLoc = retDouble.indexOf('.');
			// Add extra 0s at end. This is useful in case of 4.115 gives 4.115000000000001
			if(periodLoc > 0)
			{
				retDouble = retDouble + "000";
				retDouble = retDouble.substring(0, periodLoc + 4);
			}
			else
			{
				retDouble = retDouble + ".000";
			}
		}
		
		return retDouble;
	}
}
