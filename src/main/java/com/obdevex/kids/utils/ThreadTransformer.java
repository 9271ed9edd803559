/*
 * Applied with compose: runs the upstream subscription on the IO scheduler and delivers items on
 * the Android main thread.
 */
package com.obdevex.kids.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ThreadTransformer<T> implements ObservableTransformer<T, T> {
    @Override
    public ObservableSource<T> apply(Observable<T> upstream) {
        // subscribeOn affects the upstream source wherever it is placed. observeOn moves only the
        // steps below it, so subscribers run on the main thread.
        return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
