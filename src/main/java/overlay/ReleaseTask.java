package overlay;

/**
 * Removes the controller's overlay view from the window manager.
 */
public class ReleaseTask implements Runnable {
    public final BrightnessController controller;

    public ReleaseTask(BrightnessController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.callback.getWindowManager().removeView(controller.view);
    }
}
