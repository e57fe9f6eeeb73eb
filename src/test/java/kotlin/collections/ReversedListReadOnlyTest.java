/*
 * Checks a reversed read-only view: reverse order, backward iteration from the end, live tracking
 * of the backing list, and an out-of-range error that carries a message.
 */
package kotlin.collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class ReversedListReadOnlyTest {
    @Test
    public void readsForwardsAndBackwardsOverTheLiveDelegate() {
        List<String> delegate = new ArrayList<>(Arrays.asList("a", "b", "c"));
        List<String> reversed = new ReversedListReadOnly<>(delegate);

        assertEquals(Arrays.asList("c", "b", "a"), new ArrayList<>(reversed));
        // Position 3 is past the end of the three-element view, so previous() yields view index 2
        // ("a"), then index 1 ("b").
        ListIterator<String> it = reversed.listIterator(3);
        assertEquals(2, it.previousIndex());
        assertEquals("a", it.previous());
        assertEquals("b", it.previous());
        assertEquals(1, it.nextIndex());

        // The backing list is now a,b,c,d, so view index 0 is "d" and index 4 equals the size.
        delegate.add("d");
        assertEquals("d", reversed.get(0));
        try {
            reversed.get(4);
            throw new AssertionError("index 4 accepted");
        } catch (IndexOutOfBoundsException expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }
}
