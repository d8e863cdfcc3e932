package app.scheduling;

import rx.Scheduler;

import app.async.BaseScheduledTask;

public final class PooledScheduledTask extends BaseScheduledTask
{
	public PooledScheduledTask()
	{
		// Passes 2 to the base class's int constructor, not a scheduler.
		super(2);
	}
	
	public PooledScheduledTask(Scheduler scheduler)
	{
		super(scheduler);
	}
}
