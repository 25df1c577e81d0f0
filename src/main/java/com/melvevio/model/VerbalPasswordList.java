/*
 * Holds CommonPassword entries as a list plus two @Key string lists, blanks and errors; this class
 * never assigns either, so their getters return null until something outside fills them.
 */
package com.melvevio.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;
import java.util.List;

public class VerbalPasswordList extends ArrayList<CommonPassword>
{

    private static final long serialVersionUID = -5342319682273715112L;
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
