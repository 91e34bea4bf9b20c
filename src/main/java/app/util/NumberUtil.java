/*
 * Tells whether a string, once trimmed, parses as a Java int; blank or out-of-range text gives
 * false.
 */
package app.util;

public class NumberUtil {
	public static boolean isNumeric(String s){
	    s = s.trim();
	    if(s.length() > 0){
	        try {
	            Integer.parseInt(s);
	            return true;
	        } catch(NumberFormatException e) {
	            return false;
	        }
	    } else {
	        return false;
	    }
	} 
}
