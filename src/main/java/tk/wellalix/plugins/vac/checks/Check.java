package tk.wellalix.plugins.vac.checks;

/**
 * Base of every check: its type and what a failure does to the move.
 */
public abstract class Check {

    private CheckType type;
    protected CancelType cancelType;

    public Check(CheckType type) {
        this.type = type;
    }

    public CheckType getType() {
        return type;
    }

    public CancelType getCancelType() {
        return cancelType;
    }
}
