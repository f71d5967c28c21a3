/*
 * Part of the stand-in for the app's cloud server (see CloudServer): a refused call, answered with
 * its status and the error body {"err_code","err_message"} that the app reads.
 */
package stubserver.cloud;

final class Fail extends RuntimeException {

    final int status;
    final String code;

    Fail(int status, String code, String message) {
        super(message);
        this.status = status;
        this.code = code;
    }

    /** The usual refusal: 400 with an error code. */
    static Fail of(String code, String message) {
        return new Fail(400, code, message);
    }
}
