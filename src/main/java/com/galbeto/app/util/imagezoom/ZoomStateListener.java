/*
 * Declares no methods, so it is only a marker type.
 */
package com.galbeto.app.util.imagezoom;

public interface ZoomStateListener {

}
