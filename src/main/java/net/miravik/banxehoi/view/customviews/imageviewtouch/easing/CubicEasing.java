/*
 * Cubic curves: easeOut starts fast and slows, easeInOut speeds up then slows, each going from 0
 * at time 0 to end at duration.
 */
package net.miravik.banxehoi.view.customviews.imageviewtouch.easing;

public final class CubicEasing implements Easing {

	@Override
	public final double easeOut(double time, double end, double duration) {
		// time becomes progress minus 1, so at time equal to duration the cube is 0 and the result
		// is end.
		return end * ((time = time / duration - 1) * time * time + 1) + 0;
	}

	@Override
	public final double easeInOut(double time, double end, double duration) {
		if ((time /= duration / 2) < 1)
			return end / 2 * time * time * time + 0;
		return end / 2 * ((time -= 2) * time * time + 2) + 0;
	}
}
