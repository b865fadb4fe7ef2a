/*
 * Returns a new PictorialVisualization finder for the given VizType: WIDGET, LINE, COMBO, PIE,
 * BAR, AREA and BULLET each map to their own finder class, and a fresh instance is built on every
 * call, so callers share no state.
 */
package com.zoho.nlp.visualization.pictorialvisualization;

import com.zoho.nlp.visualization.pictorialvisualization.viztype.VizType;

public class PictorialVisualizationFactory {

	public static PictorialVisualization getInstance(VizType vizType) {
		if (vizType != null) {
			if (vizType.equals(VizType.WIDGET)) {
				return new WidgetVisualizationFinder();
			} else if (vizType.equals(VizType.LINE)) {
				return new LineVisualizationFinder();
			} else if (vizType.equals(VizType.COMBO)) {
				return new ComboVisualizationFinder();
			} else if (vizType.equals(VizType.PIE)) {
				return new PieVisualizationFinder();
			} else if (vizType.equals(VizType.BAR)) {
				return new BarVisualizationFinder();
			} else if (vizType.equals(VizType.AREA)) {
				return new AreaVisualizationFinder();
			} else if (vizType.equals(VizType.BULLET)) {
				return new BulletVisualizationFinder();
			}
		}
		// A null vizType, or any VizType not checked above, ends up here, so callers must be ready
		// for a null result.
		return null;
	}

}
