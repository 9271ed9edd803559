/*
 * Process-wide event bus on a PublishSubject: subscribers get only items posted after they
 * subscribe, filtered by class through ofType. toSerialized lets several threads call post at the
 * same time.
 */
package com.obdevex.kids.base;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static final RxBus instance = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void post(Object o) {
        bus.onNext(o);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
