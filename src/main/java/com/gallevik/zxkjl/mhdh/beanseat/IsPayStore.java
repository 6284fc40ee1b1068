/*
 * Holds two String flags, in_cotisation and in_whitelist. The fields are package-private, so code
 * in the same package can read or write them without the accessors.
 */
package com.gallevik.zxkjl.mhdh.beanseat;

public class IsPayStore {
    String in_cotisation;
    String in_whitelist;

    public String getIn_cotisation() {
        return in_cotisation;
    }

    public void setIn_cotisation(String in_cotisation) {
        this.in_cotisation = in_cotisation;
    }

    public String getIn_whitelist() {
        return in_whitelist;
    }

    public void setIn_whitelist(String in_whitelist) {
        this.in_whitelist = in_whitelist;
    }
}
