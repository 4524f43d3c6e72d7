/*
 * Runnable that AdView posts to the UI thread when its close area is touched; it finishes the
 * owning activity.
 */
package unnamed;

final class FinishActivityTask implements Runnable {

	private AdView owner;
	
	FinishActivityTask(final AdView owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void run() {
		this.owner.activity.finish();
	}

}
