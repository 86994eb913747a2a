/*
 * Tests bit flags: isAttributeSet is true only when every bit of attribute is also set in
 * attributes.
 */
package com.valvoro.client.j2me.helpers;

public final class PIMHelper {

    private PIMHelper() {
    }

    public static boolean isAttributeSet(int attributes, int attribute) {
        return (attributes & attribute) == attribute;
    }
}
