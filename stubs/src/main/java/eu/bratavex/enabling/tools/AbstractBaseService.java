package eu.bratavex.enabling.tools;

import eu.bratavex.common.rmi.BaseService;

/**
 * Stand-in for the outside framework's base class of the service implementations.
 */
public abstract class AbstractBaseService implements BaseService {

}
