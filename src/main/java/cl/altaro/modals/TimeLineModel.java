/*
 * Holds one timeline entry: a title, a detail text and three status flags that start as pending,
 * not complete and not in process. Each flag is set on its own and nothing here keeps them
 * mutually exclusive, so callers decide which combination to show.
 */
package cl.altaro.modals;

public class TimeLineModel {
    private String detail;
    private String title;
    private boolean isPending=true;
    private boolean isComplete=false;
    private boolean isProcress=false;

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public boolean isComplete() {
        return isComplete;
    }

    public boolean isPending() {
        return isPending;
    }

    public boolean isProcress() {
        return isProcress;
    }

    public void setComplete(boolean complete) {
        isComplete = complete;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setPending(boolean pending) {
        isPending = pending;
    }

    public void setProcress(boolean procress) {
        isProcress = procress;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
