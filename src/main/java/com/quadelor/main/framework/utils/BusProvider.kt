package com.quadelor.main.framework.utils

import android.os.Handler
import android.os.Looper
import com.squareup.otto.Subscribe
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.IdentityHashMap

/**
 * The app's event bus. Methods marked with Otto's @Subscribe receive the posted events of their parameter's type,
 * those declared in superclasses too; events are delivered on the main thread; unregistering an object that is not
 * registered does nothing.
 */
object BusProvider {

    private val subscribers = IdentityHashMap<Any, List<Method>>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @Synchronized
    fun register(obj: Any) {
        if (subscribers.containsKey(obj)) return
        val methods = LinkedHashMap<String, Method>()
        var type: Class<*>? = obj.javaClass
        while (type != null && type != Any::class.java) {
            for (method in type.declaredMethods) {
                val key = method.name + method.parameterTypes.joinToString()
                if (method.isAnnotationPresent(Subscribe::class.java) && method.parameterTypes.size == 1 && key !in methods) {
                    method.isAccessible = true
                    methods[key] = method
                }
            }
            type = type.superclass
        }
        subscribers[obj] = methods.values.toList()
    }

    @Synchronized
    fun unregister(obj: Any) {
        subscribers.remove(obj)
    }

    fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) dispatch(event) else mainHandler.post { dispatch(event) }
    }

    private fun dispatch(event: Any) {
        val targets = synchronized(this) { subscribers.entries.map { it.key to it.value } }
        for ((subscriber, methods) in targets) {
            for (method in methods) {
                if (!method.parameterTypes[0].isInstance(event)) continue
                // An object unregistered by an earlier handler of this event gets no more events.
                if (synchronized(this) { !subscribers.containsKey(subscriber) }) break
                try {
                    method.invoke(subscriber, event)
                } catch (e: InvocationTargetException) {
                    throw RuntimeException("Could not dispatch event: ${event.javaClass} to $method", e.cause)
                }
            }
        }
    }
}
