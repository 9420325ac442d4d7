/*
 * Signals PID assignment failures within the RMIException hierarchy; each constructor only
 * forwards its message and cause to the superclass.
 */
package eu.bratavex.pid.service.rmi;

import eu.bratavex.common.rmi.RMIException;

public class PIDAssignerException extends RMIException {
	private static final long serialVersionUID = -7889315488590536918L;

	public PIDAssignerException(Throwable e) {
        super(e);
    }

    public PIDAssignerException(String message, Throwable e) {
        super(message, e);
    }

    public PIDAssignerException(String message) {
        super(message);
    }

}
