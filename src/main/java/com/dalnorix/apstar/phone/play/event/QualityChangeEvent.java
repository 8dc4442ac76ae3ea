/*
 * Carries the chosen MediaParams.QualityType in a public field that receivers read directly and
 * can reassign.
 */
package com.dalnorix.apstar.phone.play.event;

import com.dalnorix.apstar.phone.play.bean.MediaParams;

public class QualityChangeEvent {
	public MediaParams.QualityType qualityType;

	public QualityChangeEvent(MediaParams.QualityType qualityType) {
		this.qualityType = qualityType;
	}
}
