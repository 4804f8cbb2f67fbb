/*
 * Outcome of one check run, never changed after construction: whether it failed, the check type
 * that log prints by name, and the message shown after it.
 */
package tk.wellalix.plugins.vac.checks;

public class CheckResult {

    private boolean failed;
    private CheckType type;
    private String message;

    public CheckResult(boolean failed, CheckType type, String message) {
        this.failed = failed;
        this.type = type;
        this.message = message;
    }

    public boolean failed() {
        return failed;
    }

    public CheckType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }
}
