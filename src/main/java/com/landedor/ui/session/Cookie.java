/*
 * Minimal holder for a cookie's name and expiry date, filled when saved cookie strings are parsed;
 * both fields stay null until set.
 */
package com.landedor.ui.session;

import java.util.Date;

public class Cookie {
    private String name;
    private Date expires;

    public Date getExpires() {
        return expires;
    }

    public String getName() {
        return name;
    }

    public void setExpires(Date expires) {
        this.expires = expires;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDomain(String domainUrl) {

    }
}
