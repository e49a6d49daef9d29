/*
 * Unchecked exception type that only adds the usual message and cause constructors.
 */
package app.glass;

public final class AppException extends RuntimeException {
    public AppException() {}

    public AppException(String message) {
        super(message);
    }

    public AppException(Throwable cause) {
        super(cause);
    }

}
