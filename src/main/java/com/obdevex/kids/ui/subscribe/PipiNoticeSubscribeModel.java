/*
 * Reads a watch's subscription values as an int array and saves a new array, emitting whether the
 * save succeeded.
 */
package com.obdevex.kids.ui.subscribe;

import com.obdevex.kids.base.Model;
import com.obdevex.kids.entities.Terminal;

import io.reactivex.Observable;

public interface PipiNoticeSubscribeModel extends Model {

    Observable<int[]> querySubscribeInfo(Terminal terminal);

    Observable<Boolean> update(Terminal terminal, int[] input);
}
