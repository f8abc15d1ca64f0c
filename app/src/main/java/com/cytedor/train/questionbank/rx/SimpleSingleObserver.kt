/*
 * Single-value version of the same base: it stores the Disposable handed to onSubscribe for
 * dispose(). Subclasses must supply onError and getDataSuccess, and may override the three empty
 * hooks.
 */
package com.cytedor.train.questionbank.rx

import com.torvomex.citybrain.network.ResStatus
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

abstract class SimpleSingleObserver<T : ResStatus> : SingleObserver<T> {
    private var disposable: Disposable? = null

    override fun onSubscribe(d: Disposable) {
        disposable = d
    }

    override fun onSuccess(t: T) {
        t.code
    }

    abstract fun getDataSuccess(t: T)

    open fun getDataError() {

    }

    open fun getRedBagMoreThanLimit() {

    }

    open fun getOutHandle() {

    }

    protected fun dispose() {
        disposable?.dispose()
    }
}
