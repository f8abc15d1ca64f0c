/*
 * Base RxJava Observer for ResStatus results that keeps the Disposable from onSubscribe so
 * subclasses can cancel through dispose(). Subclasses must implement onError and getDataSuccess,
 * and may override getRedBagMoreThanLimit.
 */
package com.cytedor.train.questionbank.rx

import com.torvomex.citybrain.network.ResStatus
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

abstract class SimpleObserver<T : ResStatus> : Observer<T> {
    private var disposable: Disposable? = null

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onNext(t: T) {
        t.code
    }

    abstract fun getDataSuccess(t: T)

    open fun getRedBagMoreThanLimit() {

    }

    protected fun dispose() {
        disposable?.dispose()
    }
}
