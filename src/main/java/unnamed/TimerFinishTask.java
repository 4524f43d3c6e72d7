/*
 * Timer task that moves the auto-close of an AdImageView off the timer thread and onto the UI
 * thread.
 */
package unnamed;

import java.util.TimerTask;

/**
 * Task scheduled to finish activity
 *
 */
final class TimerFinishTask extends TimerTask {
	AdImageView owner;

	/**
	 * Constructor
	 * @param owner Owner view(AdImageView)
	 */
	TimerFinishTask(AdImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.runOnUiThread(new UiFinishImageActivityTask(this));
	}
}
