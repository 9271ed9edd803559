/*
 * Shows subscription values and emits the full array on each change.
 */
package com.obdevex.kids.ui.subscribe;

import com.obdevex.kids.base.ViewDelegate;

import io.reactivex.Observable;

public interface PipiNoticeSubscribeViewDelegate extends ViewDelegate {

    void setSubscribeInfo(int[] input);

    Observable<int[]> onChange();
}
