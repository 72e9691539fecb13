/*
 * Declares the app's custom push-message permission name as a string constant for code to
 * reference.
 */
package com.landedor.ui;

public final class Manifest {

    public final static class permission {

        /**
         * Value: "com.landedor.ui.permission.JPUSH_MESSAGE"
         */
        public final static java.lang.String JPUSH_MESSAGE = "com.landedor.ui.permission.JPUSH_MESSAGE";
    }
}
