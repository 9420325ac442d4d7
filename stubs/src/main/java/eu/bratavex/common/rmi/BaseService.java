package eu.bratavex.common.rmi;

/**
 * Stand-in for the outside framework's base interface of every published service.
 */
public interface BaseService {

}
