package com.welvotia.util.contentinstruction;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;

/**
 * This object is a wrapper for HTTP parameters and provides a simple interface
 * layer which facilitate the building of the POST request body and GET query
 * string.
 * 
 *
 */
public class HTTPParameters {

    /**
     * Keeps insertion order and duplicate names, so repeated keys are all sent.
     */
    private final List<NameValuePair> params = new ArrayList<NameValuePair>();

    /**
     * @param name
     *          the parameter name.
     * @param value
     *          the value that is associated with the {@link String}
     *          <code>name</code> argument.
     */
    public void add(String name, String value) {
        if (value == null) {
            // A null value becomes an empty string, so the pair is still sent as name with an
            // empty value.
            value = "";
        }
        params.add(new NameValuePair(name, value));
    }

    /**
     * @return {@link HTTPParameters} list of parameters as an array.
     */
    public NameValuePair[] toArray() {
        // Returns a new array on each call; the pairs themselves are shared with this list.
        int slot = 0;
        NameValuePair[] result = new NameValuePair[params.size()];
        for (NameValuePair p : params) {
            result[slot++] = p;
        }
        return result;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        StringBuilder res = new StringBuilder();
        for (NameValuePair p : params) {
            // Values are not escaped, so the output is for logging only.
            res.append(p.getName() + "=" + p.getValue() + ";");
        }
        return res.toString();
    }
}
