package eu.bratavex.common.rmi;

/**
 * Stand-in for the outside framework's checked exception of the published services.
 */
public class RMIException extends Exception {

	private static final long serialVersionUID = 1L;

	public RMIException(final Throwable e) {
		super(e);
	}

	public RMIException(final String message, final Throwable e) {
		super(message, e);
	}

	public RMIException(final String message) {
		super(message);
	}

}
