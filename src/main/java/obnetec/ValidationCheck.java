package obnetec;

import obnetec.model.CRCModelConstants;

public class ValidationCheck {
    
    public static final int TYPE_NONE = 0;
    public static final int TYPE_CLASS = 1;
    public static final int TYPE_MULTI_CLASS = 2;

    /**
     * Unknown types, including TYPE_NONE, accept any text.
     */
    public static boolean validationCheck(int type, String source) {
        switch (type) {
        case TYPE_CLASS: return classValidationCheck(source);
        case TYPE_MULTI_CLASS: return multiClassValidationCheck(source);
        default: return true;
        }
    }

    /**
     * Empty text is valid. Otherwise the first character must be able to start a Java identifier
     * and every later character must be able to continue one.
     */
    private static boolean classValidationCheck(String source) {
        if (source.length () == 0) return true;
        char[] array = source.toCharArray ();
        for (int x = array.length - 1; x >= 1; x--) {
            if (!Character.isJavaIdentifierPart (array[x])) return false;
        }
        if (!Character.isJavaIdentifierStart (array[0]) ) return false;
        return true;
    }
    
    /**
     * Accepts one or more class names separated by exactly one comma plus optional delimiter
     * characters, for example "A, B". The text is scanned from the end toward index 1, and index 0
     * is checked separately as an identifier start. Empty text is valid.
     */
    private static boolean multiClassValidationCheck(String source) {
        if (source.length() == 0) {
            return true;
        }
        char[] array = source.toCharArray();
        boolean classNameEntered = false;
        int commaCount = 0;
        boolean separatorFound = false;
        char c;
        char[] delimitersList = CRCModelConstants.STRING_DELIMITER_SPACE;
        for (int x = array.length - 1; x >= 1; --x) {
            c = array[x];
            if (!Character.isJavaIdentifierPart(c)) {
                if (classNameEntered) {
                    // check the separator between the previous class name and the next one.
                    // it may consist of spaces and exactly one comma.
                    commaCount = 0;
                    // The separator loop consumes characters backwards until it reaches an
                    // identifier character. It breaks once the index passes 0, so the separator
                    // run never reads before the array start.
                    c = array[x--];
                    while (!Character.isJavaIdentifierPart(c)) {
                        if (c != ',') {
                            boolean spaceFound = false;
                            for (int i = delimitersList.length - 1; i >= 0; --i) {
                                if (c == delimitersList[i]) {
                                    spaceFound = true;
                                    separatorFound = true;
                                    break;
                                }
                            }
                            if (!spaceFound) {
                                return false;
                            }
                        } else {
                            commaCount++;
                        }
                        if (x < 0) {
                            break;
                        }
                        c = array[x--];
                    }
                    // The loop has read the identifier character that ended the separator: step
                    // back so the for loop next checks the character just before it.
                    x++;
                    
                    if (commaCount != 1) {
                        // exactly one comma is allowed.
                        return false;
                    }
                } else {
                    // Trailing text before any class name has been seen is rejected, a comma
                    // included; only trailing delimiter characters are skipped.
                    if (String.valueOf(delimitersList).indexOf(c) < 0) {
                        return false;
                    }
                }
            } else {
                // sequence of classnames only allowed if valid separators
                // are found.
                if (separatorFound && commaCount != 1) {
                    return false;
                }
                classNameEntered = true;
            }
        }
        
        if (!Character.isJavaIdentifierStart(array[0])) {
            return false;
        } else {
            return true;
        }
    }
    
}
