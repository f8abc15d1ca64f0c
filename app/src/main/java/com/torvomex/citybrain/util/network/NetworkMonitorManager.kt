/*
 * A single shared instance, reached through getInstance, tracks the network state. init reads the
 * current state once and registers a default-network callback whose events all lead into onChange.
 * onChange reads the state again on the main thread. Only if it differs from the last one kept in
 * state does it store it through update and hand it to dispatch for each registered object.
 * Observers are called in registration order, and registering the same object twice makes it
 * receive every change twice.
 */
package com.torvomex.citybrain.util.network

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.torvomex.citybrain.util.network.enums.NetworkState
import com.torvomex.citybrain.util.network.interfaces.NetworkMonitor
import com.torvomex.citybrain.util.network.util.NetworkStateUtils

/**
 * Watches the default network. When its state changes, AppRuntime.NET_TYPE is updated and every
 * @NetworkMonitor method of the registered objects is called with the new state on the main thread.
 */
class NetworkMonitorManager private constructor() {
    private val observers = ArrayList<Any>()
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Starts as NONE and is first set by init, which stores the reading without dispatching, so
     * observers hear only later changes.
     */
    private var state = NetworkState.NONE

    /**
     * Must run before any change can be reported; until it does, no callback is registered,
     * nothing is ever dispatched and AppRuntime.NET_TYPE keeps its default.
     */
    fun init(application: Application) {
        update(NetworkStateUtils.getNetworkState(application))
        val cm = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Available, lost and capability-change events are not told apart; each one only triggers
        // a fresh reading of the active network.
        cm.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                onChange(application)
            }

            override fun onLost(network: Network) {
                onChange(application)
            }

            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                onChange(application)
            }
        })
    }

    fun register(obj: Any) {
        observers.add(obj)
    }

    fun unregister(obj: Any) {
        observers.remove(obj)
    }

    private fun onChange(context: Context) {
        // Posting to the main looper serialises each reading and its comparison with state, and
        // runs observer methods on the main thread; if two events yield the same state, e.g. WIFI
        // after a Wi-Fi capability change, the second dispatches nothing.
        handler.post {
            val newState = NetworkStateUtils.getNetworkState(context)
            if (newState != state) {
                update(newState)
                // Iterates over a copy, so an observer may register or unregister during dispatch
                // without disturbing the loop.
                for (obj in ArrayList(observers)) dispatch(obj, newState)
            }
        }
    }

    private fun update(newState: NetworkState) {
        state = newState
        AppRuntime.NET_TYPE = when (newState) {
            NetworkState.WIFI -> NetTypeEnum.NETTYPE_WIFI
            NetworkState.CELLULAR -> NetTypeEnum.NETTYPE_MOBILE
            NetworkState.NONE -> NetTypeEnum.NETTYPE_NONETWORK
        }
    }

    private fun dispatch(obj: Any, newState: NetworkState) {
        for (method in obj.javaClass.methods) {
            if (method.isAnnotationPresent(NetworkMonitor::class.java)
                && method.parameterTypes.size == 1
                && method.parameterTypes[0] == NetworkState::class.java
            ) {
                method.invoke(obj, newState)
            }
        }
    }

    companion object {
        /**
         * Created eagerly with the companion; the private constructor leaves this as the only
         * instance.
         */
        private val instance = NetworkMonitorManager()

        @JvmStatic
        fun getInstance(): NetworkMonitorManager = instance
    }
}
