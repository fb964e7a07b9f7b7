package com.pridavo.studio.builder.core.figures;

/** 
 * Factory interface for creating call flow element IFigures.
 */
public interface ICallflowFigureFactory extends ICallflowFigureConstants 
{
	/**
	 * Creates an ICallflowFigure.
	 * 
	 * @param figureType type of an ICallflowFigure to create
	 * @return an ICallflowFigure
	 */
	public ICallflowFigure createCallflowFigure(int figureType);

	/**
	 * Specifies whether a BendPointConnectionRouter is to be used.
	 * 
	 * @return true if a BendPointConnectionRouter is to be used, otherwise false.
	 */
	public boolean useBendPointConnectionRouter();
}
