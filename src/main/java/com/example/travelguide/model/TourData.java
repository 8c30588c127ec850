/*
 * A TourDataBase that also holds a list of TourGuideBase entries, exposed as tour_guide.
 */
package com.example.travelguide.model;

import java.util.List;

public class TourData extends TourDataBase {
	List<TourGuideBase> tour_guide;

	public List<TourGuideBase> getTour_guide() {
		return tour_guide;
	}

	public void setTour_guide(List<TourGuideBase> tour_guide) {
		this.tour_guide = tour_guide;
	}
}
