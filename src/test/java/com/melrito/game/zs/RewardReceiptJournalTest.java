/*
 * Tests the journal against an in-memory Store without the bridge. Covers the validators' boundary
 * lengths, insertion order and duplicate handling in add, and acknowledge. Also covers both
 * failure modes, a refused commit and stored text that will not parse, checking in each case what
 * remains stored.
 */
package com.melrito.game.zs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class RewardReceiptJournalTest {

    /** A store in memory that can be told to refuse its next commits. */
    private static final class MemoryStore implements RewardReceiptJournal.Store {
        String value;
        boolean refuse;

        @Override
        public String read() {
            return value;
        }

        @Override
        public boolean commit(String value) {
            // A refused commit leaves value untouched, just as a store whose write failed would.
            if (refuse) return false;
            this.value = value;
            return true;
        }
    }

    private static RewardReceiptJournal.Receipt receipt(String requestId, long verifiedAt) {
        // Placement and context are fixed, so only requestId and verifiedAt vary between receipts.
        return new RewardReceiptJournal.Receipt(requestId, "revive", "level-3", verifiedAt);
    }

    @Test
    public void validationAcceptsBoundedValuesOnly() {
        assertFalse(RewardReceiptJournal.validRequestId(null));
        assertFalse(RewardReceiptJournal.validRequestId(""));
        // The bound is inclusive: exactly 128 characters is accepted and 129 is not.
        assertTrue(RewardReceiptJournal.validRequestId("r".repeat(128)));
        assertFalse(RewardReceiptJournal.validRequestId("r".repeat(129)));
        assertTrue(RewardReceiptJournal.validPlacement("unknown"));
        assertFalse(RewardReceiptJournal.validPlacement(""));
        assertFalse(RewardReceiptJournal.validPlacement("p".repeat(65)));
        assertFalse(RewardReceiptJournal.validContext(null));
        // An empty context would also pass. Only null and over-long values are refused.
        assertTrue(RewardReceiptJournal.validContext("c".repeat(1024)));
        assertFalse(RewardReceiptJournal.validContext("c".repeat(1025)));
    }

    @Test
    public void addKeepsTheFirstReceiptOfARequestInOrder() {
        RewardReceiptJournal journal = new RewardReceiptJournal(new MemoryStore());
        journal.add(receipt("a", 1));
        journal.add(receipt("b", 2));
        // Same id with a later time: the first receipt comes back, so verifiedAt stays 1.
        RewardReceiptJournal.Receipt again = journal.add(receipt("a", 3));
        assertEquals(1, again.verifiedAt);
        assertEquals("a", journal.list().get(0).requestId);
        assertEquals("b", journal.list().get(1).requestId);
        assertEquals("level-3", journal.find("a").context);
        journal.acknowledge("a");
        // An unknown id is a silent no-op and performs no commit.
        journal.acknowledge("unknown");
        assertNull(journal.find("a"));
        // Only "b" remains after "a" is acknowledged.
        assertEquals(1, journal.list().size());
    }

    @Test
    public void aFailedCommitThrowsAndLeavesWhatIsStored() {
        MemoryStore store = new MemoryStore();
        RewardReceiptJournal journal = new RewardReceiptJournal(store);
        journal.add(receipt("a", 1));
        store.refuse = true;
        // A new id reaches commit, which is refused, so add throws.
        assertThrows(RuntimeException.class, () -> journal.add(receipt("b", 2)));
        // Removing "a" succeeds in memory, but the refused commit throws, so "a" is still stored
        // afterwards.
        assertThrows(RuntimeException.class, () -> journal.acknowledge("a"));
        assertEquals(1, journal.list().size());
        assertEquals("a", journal.list().get(0).requestId);
    }

    @Test
    public void anUnreadableStoreFailsEveryCallAndIsNeverOverwritten() {
        MemoryStore store = new MemoryStore();
        // A truncated array that JSONArray cannot parse.
        store.value = "[{\"requestId\":";
        RewardReceiptJournal journal = new RewardReceiptJournal(store);
        assertThrows(RuntimeException.class, journal::list);
        assertThrows(RuntimeException.class, () -> journal.find("a"));
        assertThrows(RuntimeException.class, () -> journal.add(receipt("a", 1)));
        assertThrows(RuntimeException.class, () -> journal.acknowledge("a"));
        // No call reached commit, so the broken text is exactly as it was.
        assertEquals("[{\"requestId\":", store.value);
    }
}
