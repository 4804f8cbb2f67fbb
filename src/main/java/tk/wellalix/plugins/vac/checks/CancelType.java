/*
 * Four cancellation modes a check may carry; Heuristics picks NOTHING.
 */
package tk.wellalix.plugins.vac.checks;

public enum CancelType {
    EVENT,
    PULLDOWN,
    PULLDOWN2,
    NOTHING;
}
