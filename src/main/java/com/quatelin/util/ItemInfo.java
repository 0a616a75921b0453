/*
 * Serializable holder for one wheel entry's index, name and description.
 */
package com.quatelin.util;

import java.io.Serializable;

/**
 * Wheel Item Info
 */
public final class ItemInfo implements Serializable {
	public int index;
	public String name;
	public String description;
}
