/*
 * Acts as a list of SavedAccount entries and carries blanks and errors string lists bound by @Key,
 * the same shape PaymentHistoryList uses. Both getters return the stored references, or null if
 * never set.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class SavedPaymentList extends ArrayList<SavedAccount> {
    private static final long serialVersionUID = 1L;

    @Key
    private List<String> blanks;

    @Key
    private List<String> errors;

    /**
     * @return the blanks
     */
    public List<String> getBlanks()
    {
        return blanks;
    }

    /**
     * @return the errors
     */
    public List<String> getErrors()
    {
        return errors;
    }
}
