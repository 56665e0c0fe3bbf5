/*
 * Holds a custom permission name as a string constant, so code can refer to it without repeating
 * the literal.
 */
package io.agora.tutorials1v1vcall;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "io.agora.tutorials1v1vcall.permission.JPUSH_MESSAGE";
    }
}
