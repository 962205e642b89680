// Stand-in of the platform: the unchecked exception for a business error.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message);
    }
}
