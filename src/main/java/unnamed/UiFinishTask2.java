package unnamed;

/**
 * UI/Main thread task to finish Activity
 *
 */
final class UiFinishTask2 implements Runnable {
	private TimerFinishTask task;

	/**
	 * Constructor
	 * @param task Timer task that posted this runnable
	 */
	UiFinishTask2(TimerFinishTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		this.task.owner.activity.finish();
	}
}
