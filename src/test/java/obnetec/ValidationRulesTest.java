package obnetec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Rules of the cell and class-name validation: a class name is a Java identifier, a class list is
 * identifiers separated by exactly one comma with optional spaces or newlines around it, and empty
 * text is always valid.
 */
class ValidationRulesTest {

    /**
     * In CsvSource, '' gives an empty string, while an unquoted empty field would give null.
     */
    @ParameterizedTest
    @CsvSource(delimiter = '|', value = {
        "''         | true",   // empty text
        "Order_2$   | true",   // identifier characters only
        "2Order     | false",  // bad first character
        "Ord er     | false",  // bad later character
    })
    void classNameMustBeAnIdentifier(String text, boolean valid) {
        assertEquals(valid, ValidationCheck.validationCheck(ValidationCheck.TYPE_CLASS, text));
    }

    @ParameterizedTest
    @ValueSource(strings = {
        "",                                  // empty text
        "Order",                             // one name
        "Order , Customer,\nRushOrder",      // spaces and newline around single commas
        "Order,Customer \n",                 // trailing delimiters are skipped
    })
    void classListAccepted(String text) {
        assertTrue(ValidationCheck.validationCheck(ValidationCheck.TYPE_MULTI_CLASS, text));
    }

    @ParameterizedTest
    @ValueSource(strings = {
        "Order Customer",  // names separated by a space only
        "AB C,D",          // a good separator, then a separator without comma
        "A A,A",           // the same, with the bad separator at index 1, where the scan ends
        "Order,,Customer", // two commas
        "Order, ,Customer",// two commas with a space between
        "Order,Customer,", // trailing comma
        ",Order",          // leading comma
        " Order",          // leading space
        "Order;Customer",  // a character that is neither part of a name nor a delimiter
        "Order;",          // the same character after the last name
    })
    void classListRefused(String text) {
        assertEquals(false, ValidationCheck.validationCheck(ValidationCheck.TYPE_MULTI_CLASS, text));
    }

    @Test
    void noTypeAcceptsAnything() {
        // With TYPE_NONE no check is made. A leading space, a leading digit, doubled commas and
        // ';' all pass.
        assertTrue(ValidationCheck.validationCheck(ValidationCheck.TYPE_NONE, " 2 x,,;"));
    }
}
