/*
 * Converts strings to and from Base64 text. encode takes the string's bytes in the platform
 * default charset, turns each three-byte group into four characters with '=' padding, and breaks
 * the output with CRLF every 60 characters. decode feeds six bits per recognised character into an
 * accumulator and emits a byte whenever eight bits are pending. Empty input gives an empty string,
 * and any exception is caught.
 */
package com.zalrorix.rdbase.message.util;

public class Base64 {
    /**
     * The 64 Base64 characters followed by the '=' padding character.
     */
    private static char[] alphabet 
        = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=".toCharArray();
    
    /**
     * Maps a character's low eight bits to its six-bit value. Every other entry stays -1,
     * including '=', CR and LF, so decode skips those characters.
     */
    private static byte[] codes = new byte[256];
    static {
        for (int i=0; i<256; i++) codes[i] = -1;
        for (int i='A'; i<='Z'; i++) codes[i] = (byte)(i-'A');
        for (int i='a'; i<='z'; i++) codes[i] = (byte)(26+i-'a');
        for (int i='0'; i<='9'; i++) codes[i] = (byte)(52+i-'0');
        codes['+'] = 62;
        codes['/'] = 63;
    }

    // 编码
    public static String encode(String strSrc) {
    	if( strSrc.equals("") )
    		return "";
    	
    	String	strData = "";
    	try
    	{
    		byte[] data = strSrc.getBytes();
	        // The output needs four characters per full or partial three-byte group, plus two per
	        // 60 characters for CRLF; for example, 45 bytes give 60 + 2 = 62.
	        int nLenDest = data.length/3*4;
	        if(data.length%3 > 0)
	        	nLenDest += 4;
	        nLenDest += (nLenDest/60) * 2;	// 回车换行
	        int nChars = 0;
	        int nIndex = 0;
	        char[] out = new char[nLenDest];
	        for (int i=0; i<data.length;) {
	            boolean quad = false;
	            boolean trip = false;
	            int val =  (0xFF & (int) data[i]);
	            val <<= 8;
	            
	            if ((i+1) < data.length) {
	            	val |= (0xFF & (int) data[i+1]);
	                trip = true;
	            }
	            
	            val <<= 8;
	            if ((i+2) < data.length) {
	            	val |= (0xFF & (int) data[i+2]);
	                quad = true;
	            }
	            // A missing second or third byte selects index 64, which is the '=' character. For
	            // example, "Ma" gives 0x4D6100, which yields indices 19, 22 and 4 plus padding, so
	            // "TWE=".
	            out[nIndex+3] = alphabet[(quad ? (val & 0x3F) : 64)];
	            val >>= 6;
	            out[nIndex+2] = alphabet[(trip ? (val & 0x3F) : 64)];
	            val >>= 6;
	            out[nIndex+1] = alphabet[val & 0x3F];
	            val >>= 6;
	            out[nIndex+0] = alphabet[val & 0x3F];
	            nIndex += 4;
	            nChars += 4;
	            i += 3;
	            if( nChars == 60)
	            {
	            	out[nIndex++] = '\r';
	            	out[nIndex++] = '\n';
	            	nChars = 0;
	            }
	        }
	        
	        strData = new String( out );
	        // trim removes the CRLF that is written when the data ends exactly on a 60-character
	        // line.
	        return strData.trim();
    	}
    	catch( Exception e )
    	{
    	}
        return strData;
    }
    
    // 解码
    public static String decode(String strSrc)
    {
    	if( strSrc.equals("") )
    		return "";
    	
    	byte[] out = new byte[strSrc.length()];
    	String strData = "";
    	try
    	{
    		int shift = 0; // # of excess bits stored in accum
    		int accum = 0; // excess bits
    		int index = 0;
    		// go through the string and decode the base64 data
    		for(int i=0;i<strSrc.length();i++) {
    			if( strSrc.charAt(i) == '\r' )
    				continue;
    			if( strSrc.charAt(i) == '\n')
    				continue;
    		    // get the numeric equivalent of the base64 character
    			int value = codes[strSrc.charAt(i) & 0xff];
    		    // skip over non-translatable characters
    		    if (value < 0) continue;
    		    // accum the bits into the accumulator register
    		    accum <<= 6;
    		    shift += 6;
    		    accum |= value;
    		    // whenever there are 8 or more bits available
    		    // then we can pull them off
    		    if (shift >= 8) {
    		        shift -= 8;
    		        out[index++] =
    		            (byte) ((accum >> shift) & 0xff);
    		    }
    		}
    		
    		// 拷贝数据到返回值
    		if( index <= 0 )
    			return "";
    		byte[] data = new byte[index];
    		System.arraycopy(out, 0, data, 0, index);
    		strData = new String( data );
    		
    		return strData;
    	}
    	catch( Exception e )
    	{
    	}
    	
    	return "";
    }
}
