/*
 * Cubic easing curves that give 0 at time 0 and end when time equals duration.
 */
package com.galbeto.app.util.imagezoom.easing;

public final class CubicEasing implements Easing {
	@Override
	public double easeOut(double time, double end, double duration) {
		// At half the duration with end 100, time becomes -0.5 and the result is 87.5.
		time = time / (duration) - 1;
		return end * (time * time * time + 1) + 0.0;
	}

	@Override
	public double easeInOut(double time, double end, double duration) {
		time = time / (duration / 2);
		
		if (time < 1) {
			return end / 2 * time * time * time + 0.0;
		}
		
		time = time - 2;
		return end / 2 * (time * time * time + 2) + 0.0;
	}

}
