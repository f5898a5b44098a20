package com.pelnovik.DanceInBreeze;

import android.view.Display;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDisplay;

/**
 * The host's display, switched on: Robolectric reports its state as unknown, and a wallpaper
 * engine then never counts as visible.
 */
@Implements(Display.class)
public class HostDisplay extends ShadowDisplay {

    @Implementation
    protected int getCommittedState() {
        return Display.STATE_ON;
    }
}
