/*
 * TimerTask fired by AdView's auto-close timer on a background thread; it posts UiFinishTask so
 * that the activity is finished on the UI thread.
 */
package unnamed;

import java.util.TimerTask;

final class ScheduledFinishTask extends TimerTask {

	AdView owner;
	
	ScheduledFinishTask(final AdView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.runOnUiThread(new UiFinishTask(ScheduledFinishTask.this));
	}

}
