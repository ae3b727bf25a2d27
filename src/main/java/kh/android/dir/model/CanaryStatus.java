/*
 * Value object for the canary-rule program: a status code, an optional reason text and a join
 * flag. Each factory method pairs one status constant with a fixed join value.
 */
package kh.android.dir.model;

@SuppressWarnings("unused")
public class CanaryStatus {

    /**
     * Status codes held in the status field, as returned by getStatus.
     */
    public static final int STATUS_READY_JOIN = 0;
    public static final int STATUS_DENY_JOIN = 1;
    public static final int STATUS_DENY_FULL = 2;
    public static final int STATUS_ALREADY_IN = 3;

    /**
     * Does not check the values, so any status int can be stored.
     */
    public CanaryStatus(String reason, boolean join, int status) {
        this.reason = reason;
        this.join = join;
        this.status = status;
    }

    private String reason;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isJoin() {
        return join;
    }

    public void setJoin(boolean join) {
        this.join = join;
    }

    private int status;

    private boolean join;

    public static CanaryStatus createReadyJoin() {
        return new CanaryStatus(null, false, STATUS_READY_JOIN);
    }

    public static CanaryStatus createFull() {
        return new CanaryStatus(null, false, STATUS_DENY_FULL);
    }

    /**
     * The only factory that sets a reason; it uses STATUS_DENY_JOIN.
     */
    public static CanaryStatus createCustom(String reason) {
        return new CanaryStatus(reason, false, STATUS_DENY_JOIN);
    }

    /**
     * The only factory that sets join to true, paired with STATUS_ALREADY_IN.
     */
    public static CanaryStatus createAlradyIn() {
        return new CanaryStatus(null, true, STATUS_ALREADY_IN);
    }
}
