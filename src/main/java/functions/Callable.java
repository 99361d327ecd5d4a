/*
 * Declares one method that returns an Object and throws no checked exceptions.
 */
package functions;

public interface Callable {
    Object call();
}
