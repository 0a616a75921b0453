/*
 * Easing curves that each map elapsed time within a duration to a value moving toward end.
 */
package com.galbeto.app.util.imagezoom.easing;

public abstract interface Easing {
	
	public abstract double easeInOut(double time, double end, double duration);
	
	public abstract double easeOut(double time, double end, double duration);

}
