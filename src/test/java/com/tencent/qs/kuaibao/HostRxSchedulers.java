/*
 * Replaces RxJava 1's computation, IO and new-thread schedulers with the immediate scheduler, so
 * no scheduler thread pools are built and anything scheduled on them runs on the calling thread.
 */
package com.tencent.qs.kuaibao;

import rx.Scheduler;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

/**
 * Host part: RxJava 1 asks the system class loader for android.os.Build to build its thread
 * schedulers, and there it finds the android-all jar that Robolectric has not instrumented, whose
 * Build fails to load. The app only reads the scheduler's clock (throttleFirst), so the host hands
 * RxJava schedulers that need no threads of their own. Named in surefire's system properties.
 */
public class HostRxSchedulers extends RxJavaSchedulersHook {

    @Override
    public Scheduler getComputationScheduler() {
        // The immediate scheduler runs an action at once on the caller's thread; a delayed action
        // holds that thread until its time, so a delay on any of these schedulers blocks the
        // caller.
        return Schedulers.immediate();
    }

    @Override
    public Scheduler getIOScheduler() {
        return Schedulers.immediate();
    }

    @Override
    public Scheduler getNewThreadScheduler() {
        return Schedulers.immediate();
    }
}
