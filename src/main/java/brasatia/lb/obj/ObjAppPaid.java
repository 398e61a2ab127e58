/*
 * One paid-app record as Payment parses it from server JSON; only limit_usage and today can be
 * read back, and the other fields are write-only here.
 */
package brasatia.lb.obj;

public final class ObjAppPaid {
    private long id;
    private long app_id;
    private String device_id;
    /**
     * Kept as the raw server string; Payment turns it into a date.
     */
    private String limit_usage;
    private String today;
    private int status;

    public ObjAppPaid() {
    }

    public final void setId(long value) {
        id = value;
    }

    public final void setApp_id(long value) {
        app_id = value;
    }

    public final void setDevice_id(String value) {
        device_id = value;
    }

    public final String getLimit_usage() {
        return limit_usage;
    }

    public final void setLimit_usage(String value) {
        limit_usage = value;
    }

    public final void setStatus(int value) {
        status = value;
    }

    public final String getToday() {
        return today;
    }

    public final void setToday(String toDay) {
        this.today = toDay;
    }
}
