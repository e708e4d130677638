package com.lormevio.accounting.utils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 应用内事件总线：post 发出事件，toUIObserverable 在主线程收到事件。
 */
public class RxBus {
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toUIObserverable() {
        return bus.observeOn(AndroidSchedulers.mainThread());
    }

    public <T> Observable<T> toUIObserverable(Class<T> eventType) {
        return bus.ofType(eventType).observeOn(AndroidSchedulers.mainThread());
    }

    /** 旧页面用的 RxJava 1 形式：在发出事件的线程收到 eventType 的事件 */
    public <T> rx.Observable<T> toObservable(Class<T> eventType) {
        return rx.Observable.create(emitter -> {
            io.reactivex.disposables.Disposable d = bus.ofType(eventType).subscribe(emitter::onNext);
            emitter.setCancellation(d::dispose);
        }, rx.Emitter.BackpressureMode.BUFFER);
    }
}
