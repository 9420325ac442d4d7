package eu.bratavex.miscutils.functional;

/**
 * Stand-in for the functional interface of the outside miscutils library: a function of one
 * argument.
 */
public interface UnaryFunction<T, K> {

	K evaluate(T arg);

}
