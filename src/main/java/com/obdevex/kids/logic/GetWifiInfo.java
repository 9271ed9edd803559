/*
 * Runs a remote Wi-Fi scan on a child's terminal as an Observable. scan fails at once when there
 * is no network; otherwise it serializes the request and subscribes RemoteWifiScan. RemoteWifiScan
 * opens a secure socket of its own, sends the request and reads replies until the terminal reports
 * a final state or a countdown cuts the link. The countdown is a timer on the shared
 * RemoteWifiScan object, and both disposal and termination stop it.
 */
package com.obdevex.kids.logic;

import com.obdevex.kids.components.MyApplication;
import com.obdevex.kids.network.NetworkClient;
import com.obdevex.kids.network.NetworkException;
import com.obdevex.kids.network.codec.CoderFactory;
import com.obdevex.kids.network.request.GetWifiInfoParams;
import com.obdevex.kids.network.request.HeartParams;
import com.obdevex.kids.network.response.GetWifiInfoResult;
import com.obdevex.kids.network.socket.SecureStringSocketEngine;
import com.obdevex.kids.utils.IOUtil;
import com.obdevex.kids.utils.NetUtil;
import com.obdevex.kids.utils.ThreadTransformer;
import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class GetWifiInfo {

    public Observable<GetWifiInfoResult.Result> scan(final String userkey, final String userid, final String terminalid) {
        if (!NetUtil.checkNet(MyApplication.getInstance())) {
            return Observable.error(new NetworkException());
        }

        final NetworkClient networkClient = MyApplication.getInstance().getNetworkClient();
        // The params are serialized when scan is called, not when the Observable is subscribed.
        final String json = networkClient.getGson().toJson(new GetWifiInfoParams(userkey, userid, terminalid));
        final String heart = networkClient.getGson().toJson(new HeartParams(userkey, userid));
        // The object is kept in a local so the two actions below can reach the timer it creates in
        // subscribe.
        final RemoteWifiScan request = new RemoteWifiScan(json, heart);
        return Observable.create(request)
                .doOnDispose(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (request.timer != null) {
                            request.timer.dispose();
                            request.timer = null;
                        }
                    }
                })
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (request.timer != null) {
                            request.timer.dispose();
                            request.timer = null;
                        }
                    }
                })
                .compose(new ThreadTransformer<GetWifiInfoResult.Result>());
    }

    /**
     * Each subscription builds a new socket engine, so one scan never shares a connection with
     * NetworkClient's own requests.
     */
    static class RemoteWifiScan implements ObservableOnSubscribe<GetWifiInfoResult.Result> {
        /**
         * The value is lowered once a second on the interval's thread and raised by the read loop,
         * which is why it is an AtomicLong.
         */
        private final AtomicLong timeout = new AtomicLong(15); //wifi扫描15秒超时
        Disposable timer;

        private final String heart;
        private final String json;

        public RemoteWifiScan(String json, String heart) {
            this.json = json;
            this.heart = heart;
        }

        @Override
        public void subscribe(final ObservableEmitter<GetWifiInfoResult.Result> e) throws Exception {
            CoderFactory coderFactory = MyApplication.getInstance().getNetworkClient().getCoderFactory();
            final SecureStringSocketEngine engine = new SecureStringSocketEngine(NetworkClient.HOST, NetworkClient.PORT, coderFactory, true);
            try {
                engine.connect();
            } catch (IOException ioe) {
                engine.disconnect();
                // The error is emitted only while the subscriber is still attached; if it has
                // gone, a failed connect just returns.
                if (!e.isDisposed()) {
                    e.onError(new NetworkException());
                }
                return;
            }
            // The link is cut on the first tick that takes the value below zero. Starting from 15,
            // that is the sixteenth tick, about 16 seconds after connecting, and every later tick
            // disconnects again.
            timer = Observable.interval(1, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                @Override
                public void accept(@NonNull Long aLong) throws Exception {
                    if (timeout.decrementAndGet() < 0) {
                        engine.disconnect();
                    }
                }
            });
            // Disposing drops the link too, so a read still waiting for the terminal returns.
            e.setCancellable(engine::disconnect);
            // The request is written once; everything after it is read from the terminal's
            // replies.
            IOUtil.write(engine, json);
            Gson gson = MyApplication.getInstance().getNetworkClient().getGson();
            while (true) {
                String response = IOUtil.read(engine);
                // A null reply ends the scan with a NetworkException, unless the subscriber has
                // already gone.
                if (response == null) {
                    engine.disconnect();
                    if (!e.isDisposed()) {
                        e.onError(new NetworkException());
                    }
                    break;
                }
                // A reply that arrives after disposal is dropped without being parsed.
                if (e.isDisposed()) {
                    engine.disconnect();
                    break;
                }
                GetWifiInfoResult result = gson.fromJson(response, GetWifiInfoResult.class);
                // A nonzero code or any state other than 0, 10 or 13 sends the loop back to read
                // again, still bounded by the countdown.
                if (result.code == 0) {
                    switch (result.result.state) {
                        case 0:
                            engine.disconnect();
                            if (!e.isDisposed()) {
                                e.onNext(result.result);
                                e.onComplete();
                            }
                            return;
                        // State 10 is delivered as a normal completion with isPowerOff set, not as
                        // an error.
                        case 10:
                            engine.disconnect();
                            result.result.isPowerOff = true;
                            if (!e.isDisposed()) {
                                e.onNext(result.result);
                                e.onComplete();
                            }
                            return;
                        case 13:
                            // Each state 13 reply adds 10 seconds to the remaining time; for
                            // example, 4 seconds left becomes 14.
                            timeout.addAndGet(10);
                            break;
                    }
                }
            }
        }
    }
}
