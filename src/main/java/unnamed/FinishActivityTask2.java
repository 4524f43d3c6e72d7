package unnamed;

/**
 * Finishes Activity task
 *
 */
final class FinishActivityTask2 implements Runnable {
	private AdImageView owner;

	/**
	 * Constructor
	 * @param owner Owner view (AdImageView)
	 */
	FinishActivityTask2(AdImageView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		owner.activity.finish();
	}
}
