// Replacement of outside code (the core library's preferences): how order tickets behave on screen.
package com.dough.preference.ui;

import com.dough.boule.BouleObject;
import com.dough.boule.ChangeEvent;
import com.dough.boule.Key;
import com.dough.orderEntry.model.OptionExpirationFilterType;

/**
 * The pause, in milliseconds, during which a ticket under review keeps its confirm button
 * disabled (none until the host sets one), the price range the option tables overlay, the
 * kinds of expiration that rolls offer (all until the host sets a kind), and whether the curve
 * flags positions and working orders (both until the host turns one off).
 */
public class OrderEntryViewPreferences extends BouleObject {
    public enum Property implements Key {
        rangeOverlayType,
        showPositionView,
        showWorkingView
    }

    /**
     * No range, or the expected move of the underlying by the expiration.
     */
    public enum RangeOverlayType {
        NONE,
        EXPECTED_MOVE
    }

    private int confirmationPauseLength;
    private RangeOverlayType rangeOverlayType = RangeOverlayType.EXPECTED_MOVE;
    private OptionExpirationFilterType optionExpirationTypeFilter = OptionExpirationFilterType.ALL;
    private boolean showPositionView = true;
    private boolean showWorkingView = true;

    public int getConfirmationPauseLength() {
        return confirmationPauseLength;
    }

    public void setConfirmationPauseLength(int confirmationPauseLength) {
        this.confirmationPauseLength = confirmationPauseLength;
    }

    public RangeOverlayType getRangeOverlayType() {
        return rangeOverlayType;
    }

    public void setRangeOverlayType(RangeOverlayType rangeOverlayType) {
        ChangeEvent event = willTrigger(Property.rangeOverlayType, this.rangeOverlayType, rangeOverlayType);
        this.rangeOverlayType = rangeOverlayType;
        trigger(event);
    }

    public OptionExpirationFilterType getOptionExpirationTypeFilter() {
        return optionExpirationTypeFilter;
    }

    public void setOptionExpirationTypeFilter(OptionExpirationFilterType optionExpirationTypeFilter) {
        this.optionExpirationTypeFilter = optionExpirationTypeFilter;
    }

    public boolean getShowPositionView() {
        return showPositionView;
    }

    public void setShowPositionView(boolean showPositionView) {
        ChangeEvent event = willTrigger(Property.showPositionView, this.showPositionView, showPositionView);
        this.showPositionView = showPositionView;
        trigger(event);
    }

    public boolean getShowWorkingView() {
        return showWorkingView;
    }

    public void setShowWorkingView(boolean showWorkingView) {
        ChangeEvent event = willTrigger(Property.showWorkingView, this.showWorkingView, showWorkingView);
        this.showWorkingView = showWorkingView;
        trigger(event);
    }
}
