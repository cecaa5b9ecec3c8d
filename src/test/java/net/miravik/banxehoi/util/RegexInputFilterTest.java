/*
 * Checks that a RegexInputFilter built with a phone pattern keeps a dashed, bracketed number and
 * rejects a trailing letter.
 */
package net.miravik.banxehoi.util;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RegexInputFilterTest {

    /** The phone filter of the test-drive form keeps a phone number and drops letters. */
    @Test
    public void phoneFilterKeepsDigitsAndDropsLetters() {
        EditText phone = new EditText(RuntimeEnvironment.getApplication());
        // The pattern takes an optional "+84-", an optional "(24)-" and a digit run that may hold
        // dashes but must start and end with a digit, here "1234".
        phone.setFilters(new InputFilter[]{new RegexInputFilter(
                "(\\+[0-9]+[\\-]*)?(\\([0-9]+\\)[\\-]*)?([0-9][0-9\\-]+[0-9])")});
        phone.append("+84-(24)-1234");
        // "+84-(24)-1234x" cannot match, since the last group must end in a digit, so the
        // assertion expects the letter dropped.
        phone.append("x");
        assertEquals("+84-(24)-1234", phone.getText().toString());
    }
}
