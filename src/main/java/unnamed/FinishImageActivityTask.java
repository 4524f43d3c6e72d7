/*
 * Finishes the owner AdImageView's activity when run. It does not switch threads itself, so the
 * caller decides where it runs.
 */
package unnamed;

/**
 * Finishes Activity task
 *
 */
final class FinishImageActivityTask implements Runnable {
	private AdImageView owner;

	/**
	 * Constructor
	 * @param owner Owner view (AdImageView)
	 */
	FinishImageActivityTask(AdImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.finish();
	}
}
