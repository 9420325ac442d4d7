package eu.bratavex.enabling.tools;

/**
 * Stand-in for the outside framework's service locator: hands out the service it was given.
 */
public class ServiceLocator<T> {

	private T service;

	public T getService() {
		return service;
	}

	public void setService(final T service) {
		this.service = service;
	}

}
