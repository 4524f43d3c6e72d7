/*
 * Runs on the UI thread and finishes the activity of the AdView that owns the scheduling task.
 */
package unnamed;

final class UiFinishTask implements Runnable {

	private ScheduledFinishTask task;
	
	UiFinishTask(final ScheduledFinishTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.owner.activity.finish();
	}

}
