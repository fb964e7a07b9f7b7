package com.pridavo.studio.builder.core.views;

import org.eclipse.ui.views.markers.MarkerSupportView;

/**
 * The problem view of the validation: the com.pridavo.studio.core.AudiumProblemMarker markers, listed by the
 * marker content generator that plugin.xml declares for that type alone.
 */
public class AudiumProblemView extends MarkerSupportView {

	public AudiumProblemView() {
		super("com.pridavo.studio.builder.core.problemsGenerator"); //$NON-NLS-1$
	}
}
