/*
 * Empty class with no members or behaviour.
 */
package com.quatelin.drawables;

public final class Placeholder {
}
