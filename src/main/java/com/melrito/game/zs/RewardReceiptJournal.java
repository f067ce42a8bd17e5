/*
 * Stores rewarded-ad receipts as one JSON array behind a pluggable Store, with at most one receipt
 * per requestId. Callers check inputs with the static validators, record with add, look up with
 * find or list, and remove with acknowledge. add and acknowledge rebuild the whole array and
 * replace it through a single commit. Parse and commit failures surface as IllegalStateException,
 * and the text already stored is left as it was.
 */
package com.melrito.game.zs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every verified reward until the page acknowledges it, so a reward survives a crash or a
 * restart. The store holds one JSON array, oldest receipt first. Every call reads the store
 * afresh, so after a failed commit the journal shows what is really stored. A stored text that
 * can't be read makes every call throw and is never overwritten.
 */
final class RewardReceiptJournal {

    /**
     * Inclusive upper bounds for the validators. A requestId of 128 characters passes and one of
     * 129 fails.
     */
    private static final int MAX_REQUEST_ID_LENGTH = 128;
    private static final int MAX_PLACEMENT_LENGTH = 64;
    private static final int MAX_CONTEXT_LENGTH = 1024;

    interface Store {
        /** The stored text, or null when nothing is stored. */
        String read();

        /** Whether the write succeeded. */
        boolean commit(String value);
    }

    static final class Receipt {
        final String requestId;
        final String placement;
        final String context;
        final long verifiedAt;

        Receipt(String requestId, String placement, String context, long verifiedAt) {
            this.requestId = requestId;
            this.placement = placement;
            this.context = context;
            this.verifiedAt = verifiedAt;
        }
    }

    private final Store store;

    RewardReceiptJournal(Store store) {
        this.store = store;
    }

    static boolean validRequestId(String requestId) {
        return requestId != null && !requestId.isEmpty() && requestId.length() <= MAX_REQUEST_ID_LENGTH;
    }

    static boolean validPlacement(String placement) {
        return placement != null && !placement.isEmpty() && placement.length() <= MAX_PLACEMENT_LENGTH;
    }

    /**
     * Unlike the other two fields, context may be empty. Only null and lengths over 1024 are
     * rejected.
     */
    static boolean validContext(String context) {
        return context != null && context.length() <= MAX_CONTEXT_LENGTH;
    }

    /**
     * Linear scan over a fresh parse of the store. Returns null when no receipt has that id, and
     * throws like list when the stored text is unreadable.
     */
    Receipt find(String requestId) {
        for (Receipt receipt : list()) {
            if (receipt.requestId.equals(requestId)) return receipt;
        }
        return null;
    }

    List<Receipt> list() {
        String stored = store.read();
        List<Receipt> receipts = new ArrayList<>();
        // Nothing stored yet means an empty journal, so the first add writes a one-element array.
        if (stored == null) return receipts;
        try {
            JSONArray array = new JSONArray(stored);
            for (int index = 0; index < array.length(); index++) {
                // getJSONObject, getString and getLong throw on a missing key or a wrong type. A
                // single malformed entry therefore makes the whole store unreadable; it is not
                // skipped.
                JSONObject json = array.getJSONObject(index);
                receipts.add(new Receipt(
                    json.getString("requestId"),
                    json.getString("placement"),
                    json.getString("context"),
                    json.getLong("verifiedAt")
                ));
            }
        } catch (JSONException exception) {
            // Nothing is written on this path, so broken text stays in the store for inspection.
            throw new IllegalStateException("Stored reward receipts are unreadable", exception);
        }
        return receipts;
    }

    /** Returns the receipt already kept under the same requestId, else stores and returns this one. */
    Receipt add(Receipt receipt) {
        // A duplicate id returns the stored receipt unchanged and skips the write. For example,
        // adding "a" at 1 and then "a" at 3 returns the receipt with verifiedAt 1.
        List<Receipt> receipts = list();
        for (Receipt existing : receipts) {
            if (existing.requestId.equals(receipt.requestId)) return existing;
        }
        // Appending at the end keeps the array oldest first.
        receipts.add(receipt);
        write(receipts);
        return receipt;
    }

    void acknowledge(String requestId) {
        List<Receipt> receipts = list();
        // Commits only when a receipt was actually removed, so acknowledging an unknown id
        // performs no write and cannot fail on commit.
        if (receipts.removeIf(receipt -> receipt.requestId.equals(requestId))) write(receipts);
    }

    private void write(List<Receipt> receipts) {
        JSONArray array = new JSONArray();
        try {
            for (Receipt receipt : receipts) {
                array.put(new JSONObject()
                    .put("requestId", receipt.requestId)
                    .put("placement", receipt.placement)
                    .put("context", receipt.context)
                    .put("verifiedAt", receipt.verifiedAt));
            }
        } catch (JSONException exception) {
            throw new IllegalStateException("Reward receipt could not be written", exception);
        }
        // On a refused commit the list built in memory is dropped and the stored text is
        // untouched, so the next read still shows the old state.
        if (!store.commit(array.toString())) {
            throw new IllegalStateException("Reward receipts could not be saved");
        }
    }
}
