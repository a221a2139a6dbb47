/*
 * Declares the drag contract that the curve's sliders share. Through the boolean results, the
 * implementer decides per call whether a drag begins and whether a position changed anything.
 */
package tasty.ui.orderentry.curve;

/**
 * A slider the user can drag along the ruler: the screen asks whether it may, starts the drag,
 * reports each position (the pixel offset on the ruler) and ends it.
 */
public interface CurveDraggableSlider {
    boolean isDraggable();

    /**
     * @return whether a drag started
     */
    boolean onDragStart();

    /**
     * @return whether the position moved the slider's leg or price
     */
    boolean onDragging(double layoutX);

    void onDragEnd();
}
