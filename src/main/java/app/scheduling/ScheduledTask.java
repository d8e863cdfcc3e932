package app.scheduling;

import rx.Scheduler;

import app.async.BaseScheduledTask;

public final class ScheduledTask<T, K> extends BaseScheduledTask
{
	public ScheduledTask()
	{
		// The cast picks the Scheduler constructor for the null argument.
		super((Scheduler) null);
	}
	
	public ScheduledTask(Scheduler scheduler)
	{
		super(scheduler);
	}
}
