package unnamed;

/**
 * Answered by whoever waits for a ServerPoller: called once a request's reply is in.
 */
public interface Callback {

	/**
	 * The waiting side reads the poller's result, such as its resultCode, from within this call.
	 */
	public abstract void onComplete();

}
