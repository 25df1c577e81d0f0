/*
 * Declares two calls that each return an ObjectAnimator for a given Fragment, named down and up.
 */
package com.melvevio.common;

import android.animation.ObjectAnimator;
import android.app.Fragment;

public interface IAnimateExternalElementNavigationMenu {
    public ObjectAnimator animateDown(Fragment menu);

    public ObjectAnimator animateUp(Fragment menu);
}
