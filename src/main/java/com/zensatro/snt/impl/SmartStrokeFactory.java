/*
 * Builds SmartStroke objects from raw point arrays or from existing strokes, copying the ink item
 * and attaching user params bound to one UserParamsListener registry created per factory.
 * createStrokeOfType and duplicateStroke first call the source's applyUserParams with that
 * registry; these two and shiftStroke then ask the optional UserParamsCombiner to combine new and
 * old strokes and carry over the source wrapper's label. Every method that receives an IStroke
 * casts it to SmartStroke.
 */
package com.zensatro.snt.impl;

import com.evtatec.atk.styluscore.InkItem;
import com.zensatro.snt.IStroke;
import com.zensatro.snt.IUserParams;
import com.zensatro.snt.StrokeFactory;
import com.zensatro.snt.UserParamsCombiner;
import com.zensatro.snt.hwr.UserParamsListener;

/**
 * Stroke factory implementation creating SmartStroke instances.
 */
public final class SmartStrokeFactory implements StrokeFactory
{
	/**
	 * One registry per factory, passed to every attachUserParams call.
	 */
	UserParamsListener registry;
	/**
	 * Optional; while null, copied strokes get null params.
	 */
	private UserParamsCombiner paramsProvider;

	public SmartStrokeFactory()
	{
		this.registry = new UserParamsListener();
	}

	public UserParamsListener getRegistry()
	{
		return this.registry;
	}

	public void setParamsProvider(UserParamsCombiner provider)
	{
		this.paramsProvider = provider;
	}

	public UserParamsCombiner getParamsProvider()
	{
		return this.paramsProvider;
	}

	@Override
	public IStroke createStroke(float[] x, float[] y, long timeStamp, long currentTimeMillis, IUserParams userParams, IStroke.StrokeType strokeType)
	{
		// Fully qualified because the imported StrokeFactory name refers to the interface this
		// class implements.
		InkItem item = com.zensatro.snt.hwr.field.StrokeFactory.fromPoints(x, y, timeStamp, currentTimeMillis);
		SmartStroke smartStroke = new SmartStroke(item, strokeType);
		// Freshly drawn strokes get the empty label.
		smartStroke.attachUserParams(userParams, "", this.registry);
		return smartStroke;
	}

	@Override
	public IStroke createStrokeOfType(IStroke stroke, IStroke.StrokeType type)
	{
		((SmartStroke)stroke).applyUserParams(this.registry);
		// A new InkItem is built from the source's through its copy constructor, so the new stroke
		// does not hold the source's InkItem object.
		SmartStroke smartStroke = new SmartStroke(new InkItem(((SmartStroke)stroke).getInkItem()), type);

		// Params come from the combiner when one is set, else null; the label is the source
		// wrapper's label, or null when the source has no wrapper.
		smartStroke.attachUserParams((this.paramsProvider != null) ? this.paramsProvider.combineStrokes(smartStroke, stroke) : null, (((SmartStroke)stroke).getUserParamsWrapper() != null) ? ((SmartStroke)stroke).getUserParamsWrapper().getLabel() : null, this.registry);
		return smartStroke;
	}

	/**
	 * Same steps as createStrokeOfType, offered outside the StrokeFactory interface.
	 */
	public IStroke duplicateStroke(IStroke stroke, IStroke.StrokeType type)
	{
		((SmartStroke)stroke).applyUserParams(this.registry);
		InkItem inkItem = new InkItem(((SmartStroke)stroke).getInkItem());
		SmartStroke smartStroke = new SmartStroke(inkItem, type);

		smartStroke.attachUserParams((this.paramsProvider != null) ? this.paramsProvider.combineStrokes(smartStroke, stroke) : null, (((SmartStroke)stroke).getUserParamsWrapper() != null) ? ((SmartStroke)stroke).getUserParamsWrapper().getLabel() : null, this.registry);
		return smartStroke;
	}

	@Override
	public IStroke createStrokeWithParams(IStroke stroke, IUserParams userParams)
	{
		// Keeps the source's type and replaces its params with the given ones under the empty
		// label, without the combiner.
		SmartStroke smartStroke = new SmartStroke(new InkItem(((SmartStroke)stroke).getInkItem()), stroke.getType());
		smartStroke.attachUserParams(userParams, "", this.registry);
		return smartStroke;
	}

	public SmartStroke wrapStroke(InkItem item, IStroke.StrokeType strokeType)
	{
		// Wraps the given item as is: no copy and no params attached.
		return new SmartStroke(item, strokeType);
	}

	public SmartStroke shiftStroke(SmartStroke stroke, long timeDelta)
	{
		InkItem item = stroke.getInkItem();
		InkItem copy = new InkItem(item);
		// The copy gets the source timestamp shifted by timeDelta; the source item keeps its own.
		copy.setTimeStamp(item.timeStamp().shifted(timeDelta));

		SmartStroke smartStroke = new SmartStroke(copy, stroke.getType());
		// Unlike createStrokeOfType, no applyUserParams call on the source happens first.
		smartStroke.attachUserParams((this.paramsProvider != null) ? this.paramsProvider.combineStrokes(smartStroke, stroke) : null, (stroke.getUserParamsWrapper() != null) ? stroke.getUserParamsWrapper().getLabel() : null, this.registry);
		return smartStroke;
	}
}
