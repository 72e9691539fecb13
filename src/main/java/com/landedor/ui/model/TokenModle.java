/*
 * Holds a single token string, null until set.
 */
package com.landedor.ui.model;

public class TokenModle {
    String token;

    public String getToken() {
        return token;
    }

    public void setToken(final String token) {
        this.token = token;
    }
}
