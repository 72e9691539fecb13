package com.umeng.fb.model;

import java.util.Map;

/**
 * Stand-in for the contact info sent with Umeng feedback (Umeng feedback is not served by a
 * registry).
 */
public class UserInfo {
    private Map<String, String> contact;

    public Map<String, String> getContact() {
        return contact;
    }

    public void setContact(Map<String, String> contact) {
        this.contact = contact;
    }
}
