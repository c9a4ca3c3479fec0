/*
 * Wraps each of three PageController cancel operations in a Runnable so a cancellation can be
 * passed to code that expects a task. Nothing is cancelled until run() is called, and it acts on
 * the controller captured when the task was created.
 */
package com.zensatro.notesmobile.export;

import com.zensatro.notesmobile.controller.page.PageController;

public abstract class ControllerTasks
{
	public static Runnable cancelBatchTask (final PageController controller)
	{
		return new Runnable ()
		{
			@Override
			public void run ()
			{
				controller.cancelBatch ();
			}
		};
	}
	public static Runnable cancelDeletionTask (final PageController controller)
	{
		return new Runnable ()
		{
			@Override
			public void run ()
			{
				controller.cancelDeletion ();
			}
		};
	}
	public static Runnable cancelMoveTask (final PageController controller)
	{
		return new Runnable ()
		{
			@Override
			public void run ()
			{
				controller.cancelMove ();
			}
		};
	}

}
