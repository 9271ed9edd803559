/*
 * Polls the server for the stored user's pending messages every INTERVAL_SECONDS on an RxJava io
 * thread, and relays what the pulls report to registered listeners on the main thread. The listed
 * subject gates the start: start waits for the first true it sees, and since the subject begins at
 * true, pulling starts at once unless waitForTerminals was called first. Each tick builds a fresh
 * AppDefault, so a user change is seen on the next tick, and runs the single-chat and Taobao pulls
 * in turn. The onNew* methods are the way back in: each posts one main-thread pass over a copy of
 * its listener list.
 */
package com.obdevex.kids.logic;

import android.os.Handler;
import android.os.Looper;

import com.obdevex.kids.entities.TaobaoMessage;
import com.obdevex.kids.utils.AppDefault;
import com.obdevex.kids.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Pulls the stored user's pending messages at an interval, once the terminals are listed; listeners
 * hear on the main thread.
 */
public class PushManager {

    /**
     * Called on the main thread from onNewSingleMessage with a terminal id and its count.
     */
    public interface SingleMessageListener {
        void onNewSingleMessage(String terminalid, int count);
    }

    /**
     * The register and unregister methods for this type keep nothing, so no instance of it is ever
     * called from here.
     */
    public interface GroupMessageListener {
        void onNewGroupMessage(String terminalid, int count);
    }

    public interface EiotMessageListener {
        /** array: the count of each kind (see GetSingleChatMessage) */
        void onNewEiotMessage(String terminalid, int count, int[] array);
    }

    public interface TaobaoMessageListener {
        void onNewTaobaoMessage(ArrayList<TaobaoMessage> messages);
    }

    /**
     * Seconds between pull rounds; the first round has no delay, so rounds run at 0, 20, 40 s and
     * so on.
     */
    static final long INTERVAL_SECONDS = 20;

    /**
     * Static lists that live as long as the process and hold each listener until it is
     * unregistered; they are read only through copies in the onNew* methods.
     */
    private static final List<SingleMessageListener> singleListeners = new ArrayList<>();
    private static final List<EiotMessageListener> eiotListeners = new ArrayList<>();
    private static final List<TaobaoMessageListener> taobaoListeners = new ArrayList<>();
    private static Disposable pulling;
    /**
     * Starts at true, so a start with no earlier waitForTerminals pulls at once; a BehaviorSubject
     * hands its latest value to each new subscriber.
     */
    private static final BehaviorSubject<Boolean> listed = BehaviorSubject.createDefault(true);

    public static synchronized void start() {
        // A repeated start while the chain is still live is ignored; once the chain has ended or
        // been disposed, start builds a new one.
        if (pulling != null && !pulling.isDisposed()) {
            return;
        }
        // firstElement takes only the first true, then switches to the interval; a false seen
        // first keeps the interval from starting until terminalsListed sends true.
        pulling = listed.filter(ready -> ready).firstElement()
                .flatMapObservable(ready -> Observable.interval(0, INTERVAL_SECONDS, TimeUnit.SECONDS, Schedulers.io()))
                .subscribe(tick -> {
                    AppDefault appDefault = new AppDefault();
                    String userid = appDefault.getUserid();
                    // With no stored user the round is skipped, but the interval keeps ticking, so
                    // pulling begins once a user id exists.
                    if (userid != null) {
                        // Both pulls run synchronously on the io thread, one after the other,
                        // within the same tick.
                        new GetSingleChatMessage(appDefault.getUserkey(), userid).run();
                        new GetTaobaoMessage(appDefault.getUserkey(), userid).run();
                    }
                }, throwable -> Logger.i("push pull ended: " + throwable));
    }

    /** The home model holds the pulls until it has the terminal list, so that no message comes before its watch. */
    public static void waitForTerminals() {
        listed.onNext(false);
    }

    public static void terminalsListed() {
        listed.onNext(true);
    }

    /**
     * The appDefault argument is used only for the log line; after stop, start may begin pulling
     * again.
     */
    public static synchronized void stop(AppDefault appDefault) {
        Logger.i("push stop for " + appDefault.getUserid());
        if (pulling != null) {
            pulling.dispose();
            pulling = null;
        }
    }

    public static void registerSingleMessageListener(SingleMessageListener listener) {
        // contains relies on equals, so registering the same listener twice still gives one
        // callback per event.
        if (!singleListeners.contains(listener)) singleListeners.add(listener);
    }

    public static void unRegisterSingleMessageListener(SingleMessageListener listener) {
        singleListeners.remove(listener);
    }

    /** No group messages are pulled, so none is kept. */
    public static void registerGroupMessageListener(GroupMessageListener listener) {
    }

    public static void unRegisterGroupMessageListener(GroupMessageListener listener) {
    }

    public static void registerEiotMessageListener(EiotMessageListener listener) {
        if (!eiotListeners.contains(listener)) eiotListeners.add(listener);
    }

    public static void unRegisterEiotMessageListener(EiotMessageListener listener) {
        eiotListeners.remove(listener);
    }

    public static void registerTaobaoMessageListener(TaobaoMessageListener listener) {
        if (!taobaoListeners.contains(listener)) taobaoListeners.add(listener);
    }

    public static void unRegisterTaobaoMessageListener(TaobaoMessageListener listener) {
        taobaoListeners.remove(listener);
    }

    public static void onNewEiotMessage(String terminalid, int count, int[] array) {
        // A new main-looper Handler per call; posted passes run in the order they were posted.
        new Handler(Looper.getMainLooper()).post(() -> {
            // Iterating a copy lets a listener unregister itself inside its callback without a
            // ConcurrentModificationException on the live list.
            for (EiotMessageListener listener : new ArrayList<>(eiotListeners)) {
                listener.onNewEiotMessage(terminalid, count, array);
            }
        });
    }

    public static void onNewSingleMessage(String terminalid, int count) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (SingleMessageListener listener : new ArrayList<>(singleListeners)) {
                listener.onNewSingleMessage(terminalid, count);
            }
        });
    }

    public static void onNewTaobaoMessage(ArrayList<TaobaoMessage> messages) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TaobaoMessageListener listener : new ArrayList<>(taobaoListeners)) {
                listener.onNewTaobaoMessage(messages);
            }
        });
    }
}
