package app.glass;

/**
 * The tab switch a freeze-frame covers: the app's own tab is clicked, then the finished listener
 * drops the blur state and redraws the bar.
 */
public final class TabSwitch {
    public final ActionRunnable click;
    public final TabBarTask finished;

    public TabSwitch(ActionRunnable click, TabBarTask finished) {
        this.click = click;
        this.finished = finished;
    }

    public final void invoke() {
        this.click.run();
        this.finished.run();
    }
}
