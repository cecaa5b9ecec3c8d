/*
 * Maps elapsed time within a duration to eased progress toward end.
 */
package net.miravik.banxehoi.view.customviews.imageviewtouch.easing;

public interface Easing {

	public double easeOut(double time, double end, double duration);

	public double easeInOut(double time, double end, double duration);
}
