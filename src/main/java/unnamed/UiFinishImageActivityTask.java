/*
 * Reaches the activity through the TimerFinishTask's owner and finishes it when run.
 */
package unnamed;

/**
 * UI/Main thread task to finish Activity
 *
 */
final class UiFinishImageActivityTask implements Runnable {
	private TimerFinishTask task;

	/**
	 * Constructor
	 * @param task Timer task that posted this runnable
	 */
	UiFinishImageActivityTask(TimerFinishTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.owner.activity.finish();
	}
}
